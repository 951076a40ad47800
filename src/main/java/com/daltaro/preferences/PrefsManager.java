package com.daltaro.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;

import com.creator.mattsteffanina.R;
import com.daltaro.AppConfig;
import com.daltaro.application.VictoriousApp;
import com.daltaro.model.DormantStatementImageList;
import com.daltaro.model.Preview;
import com.daltaro.model.PreviewAsset;
import com.daltaro.model.UserLogin;
import com.daltaro.net.ApiRequest;
import com.daltaro.net.BackendEndpoint;
import com.daltaro.parsers.Parsers;
import com.sileria.util.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Central class for preferences storage.
 */
public class PrefsManager {

    private static final String TAG = PrefsManager.class.getName();
    static final String PREF_FILE = "prefs key";

    /**
     * The holder class is loaded on the first getInstance call, so construction is lazy and runs
     * once without explicit locking.
     */
    private static class SingletonHolder {
        private static final PrefsManager INSTANCE = new PrefsManager();
    }

    /**
     * Gets the singleton instance of this class.
     *
     * @return Singleton instance
     */
    public static PrefsManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private final SharedPreferences prefs;
    private final String uuid;
    private boolean newInstall;
    private boolean versionChanged;
    private BackendEndpoint backendEndpoint;

    @Deprecated
    private final String decryptKey;

    /**
     * Every first-run write goes into one editor that is applied at the end. The fields therefore
     * describe the state before this launch, even though the stored values are already updated.
     */
    private PrefsManager() {
        prefs = VictoriousApp.getAppContext().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);

        decryptKey = VictoriousApp.getAppResources().getString(R.string.decrypt_key);

        final SharedPreferences.Editor edit = prefs.edit();

        // Stays true for this whole process even though the stored flag is set to false now.
        newInstall = prefs.getBoolean("new_install", true);
        if (newInstall) {
            edit.putBoolean("new_install", false);
        }

        // Default backend endpoint
        try {
            // buildType must exactly match a BackendEndpoint constant name, otherwise valueOf
            // throws and PROD is used.
            backendEndpoint = BackendEndpoint.valueOf(AppConfig.buildType);

            // Use stored backend endpoint, if available
            final String name = prefs.getString("backend", null);
            // A stored endpoint overrides buildType. A stored name that no longer matches a
            // constant also lands in the catch and is replaced by PROD.
            if (name != null) {
                backendEndpoint = BackendEndpoint.valueOf(name);
            } else {
                edit.putString("backend", backendEndpoint.toString());
            }
        } catch (IllegalArgumentException e) {
            backendEndpoint = BackendEndpoint.PROD;
            edit.putString("backend", backendEndpoint.toString());
        }

        // Generate and store new uuid, if necessary
        String string = prefs.getString("uuid", null);
        // A new id also clears gcm_registration, because putString with null removes the key.
        if (string == null) {
            string = UUID.randomUUID().toString();
            edit.putString("uuid", string);
            edit.putString("gcm_registration", null);
        }
        uuid = string;

        final int versionCode = getVersionCode(VictoriousApp.getAppContext());
        // True only when the code increases. For example, stored 41 and current 42 gives true and
        // stores 42. On first run the stored value defaults to 0, so any positive code counts as
        // changed. A downgrade, or a lookup failure returning 0, leaves it false.
        versionChanged = prefs.getInt("version_code", 0) < versionCode;
        if (versionChanged) {
            edit.putInt("version_code", versionCode);
        }

        // apply writes to disk asynchronously, but the in-memory values are visible at once.
        edit.apply();
    }

    /**
     * These helpers open and apply a separate editor per call, so successive calls are not
     * batched.
     */
    private void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    private void putStringSet(String key, Set<String> value) {
        prefs.edit().putStringSet(key, value).apply();
    }

    private void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /**
     * Returns whether the app is being run for the first time.
     * <p>
     * This will return true when the app is first installed and will change to false after the
     * app has been run for the first time.
     *
     * @return True if first time running the app, otherwise false
     */
    public boolean isNewInstall() {
        return newInstall;
    }

    /**
     * Returns whether the welcome should be played.
     *
     * @return True if the welcome should be played, otherwise false
     */
    public boolean isPlayWelcome() {
        return prefs.getBoolean("play_welcome", true);
    }

    /**
     * Sets whether the welcome should be played.
     *
     * @param play True to play the welcome, false to skip playing it
     */
    public void setPlayWelcome(final boolean play) {
        putBoolean("play_welcome", play);
    }

    /**
     * Returns whether the version code of the app has changed since the last time the app was
     * run, indicating that the app was updated.
     *
     * @return True if version code changed in the manifest, otherwise false
     */
    public boolean isVersionChanged() {
        return versionChanged;
    }

    /**
     * Returns the backend endpoint used by this app.
     *
     * @return Backend endpoint used
     */
    public BackendEndpoint getBackend() {
        return backendEndpoint;
    }

    /**
     * Returns the uuid for this device.
     *
     * @return Unique identifier for this device
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * Returns the registration id used for google cloud messaging with this device.
     *
     * @return Registration id required for google cloud messaging
     */
    public String getGcmRegistration() {
        return prefs.getString("gcm_registration", null);
    }

    /**
     * Sets the registration id used for google cloud messaging with this device.
     *
     * @param registration Registration id required for google cloud messaging
     */
    public void setGcmRegistration(final String registration) {
        putString("gcm_registration", registration);
    }

    /**
     * Removes the registration id used for google cloud messaging with this device.
     */
    public void clearGcmRegistration() {
        prefs.edit().remove("gcm_registration").apply();
    }

    /**
     * Returns the referrer string.
     *
     * @return Stored referrer, or an empty string if none is stored
     */
    public String getReferrer() {
        return prefs.getString("referrer", "");
    }

    /**
     * Sets the referrer string.
     *
     * @param referrer Referrer to store
     */
    public void setReferrer(final String referrer) {
        putString("referrer", referrer);
    }

    /**
     * Returns the timestamp for when the auth token began expiring.
     * The value must be explicitly cleared with the {@link #clearTokenInit()} method.
     *
     * @return Timestamp for when auth token began expiring, or 0 if none is stored
     */
    public long getTokenInit() {
        return prefs.getLong("token_init", 0);
    }

    /**
     * Clears the timestamp for when the auth token began expiring.
     */
    public void clearTokenInit() {
        final SharedPreferences.Editor edit = prefs.edit();
        edit.remove("token_init");
        edit.apply();
    }

    /**
     * Sets the timestamp for when the auth token began expiring to the current time.
     */
    public void setTokenInit() {
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putLong("token_init", System.currentTimeMillis());
        edit.apply();
    }

    /**
     * Sets the Twitter friends token.
     *
     * @param value Twitter friends token
     */
    public void setTwitterFriendsToken(final String value) {
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putString("twitter_friends_token", value);
        edit.apply();
    }

    /**
     * Sets the friends secret token.
     *
     * @param value Friends secret token
     */
    public void setFriendsSecretToken(final String value) {
        putString("friends_secret_token", value);
    }

    /**
     * Sets the Twitter token.
     *
     * @param value Twitter token
     */
    public void setTwitterToken(final String value) {
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putString("twitter_token", value);
        edit.apply();
    }

    /**
     * Sets the secret token.
     *
     * @param value Secret token
     */
    public void setSecretToken(final String value) {
        putString("secret_token", value);
    }

    /**
     * Returns the account type used by this user.
     *
     * @return Account type used by this user
     */
    public String getAccountType() {
        // Lowercases using the default locale. The stored value keeps its original case.
        return prefs.getString("account_type", "default").toLowerCase();
    }

    /**
     * Sets the account type used by this user.
     *
     * @param value Account type used by this user
     */
    public void setAccountType(final String value) {
        putString("account_type", value);
    }

    /**
     * Returns whether this user should be automatically logged in.
     *
     * @return True if user should be automatically logged in, false otherwise
     */
    public boolean isAutoLogin() {
        return prefs.getBoolean("auto_login", true);
    }

    /**
     * Sets whether this user should be automatically logged in.
     *
     * @param value True to auto-login user, false otherwise
     */
    public void setAutoLogin(final boolean value) {
        putBoolean("auto_login", value);
    }

    /**
     * Returns notifications associated with the current user.
     *
     * @return Set of stored notification identifiers
     */
    public Set<String> getNotifications() {
        // Copied because the set returned by getStringSet must not be modified. Callers may change
        // the copy freely.
        return new HashSet<>(prefs.getStringSet("notifications", new HashSet<>()));
    }

    /**
     * Sets notifications associated with the current user.
     *
     * @param notifications Set of notification identifiers, or null to store an empty set
     */
    public void setNotifications(@Nullable final Set<String> notifications) {
        // null is stored as an empty set, so the key stays present.
        if (notifications == null) {
            putStringSet("notifications", new HashSet<>());
        } else {
            putStringSet("notifications", notifications);
        }
    }

    /**
     * Clears notifications associated with the current user.
     */
    public void clearNotifications() {
        putStringSet("notifications", new HashSet<String>());
    }

    /**
     * Returns the set of enabled experiment identifiers.
     *
     * @return Set of enabled experiment identifiers
     */
    public Set<String> getEnabledExperiments() {
        return new HashSet<>(prefs.getStringSet("enabled_experiments", new HashSet<>()));
    }

    /**
     * Generic method for returning a long preference value.
     *
     * @param key Pref Key
     * @return Pref value
     */
    public long getLongPref(String key) {
        // Returns 0 for a missing key, so 0 cannot be told apart from an unset value.
        return prefs.getLong(key, 0L);
    }

    /**
     * Returns the timestamp corresponding to when the json template was last updated.
     *
     * @return Timestamp corresponding to when the json template was last updated
     */
    public long getTemplateTimestamp() {
        return prefs.getLong("template_timestamp", 0L);
    }

    /**
     * Sets the timestamp corresponding to when the json template was last updated.
     *
     * @param timestamp Timestamp corresponding to when the json template was last updated
     */
    public void setTemplateTimestamp(final long timestamp) {
        putLong("template_timestamp", timestamp);
    }

    /**
     * Returns the timestamp corresponding to when the server sync ended.
     *
     * @return Timestamp corresponding to when the server sync ended
     */
    public long getServerTimestamp() {
        return prefs.getLong("server_timestamp", 0L);
    }

    /**
     * Sets the timestamp corresponding to when the server sync ended.
     *
     * @param timestamp Timestamp corresponding to when the server sync ended
     */
    public void setServerTimestamp(final long timestamp) {
        putLong("server_timestamp", timestamp);
    }

    /**
     * Returns whether the direction for the specified path has been set.
     *
     * @param path Path for storing directions
     * @return True if a direction has been set for the path, otherwise false
     */
    public boolean isDirectionSet(final String path) {
        // The suffix is appended with no separator, so path "a/b" reads key "a/bdirection".
        return prefs.getBoolean(path + "direction", false);
    }

    /**
     * Gets the stored list of dormant statement images.
     *
     * @return Stored list of dormant statement images, or null if it could not be parsed
     */
    public DormantStatementImageList getDormantAsset() {
        // A missing value is parsed as an empty string. An IOException from the parser yields
        // null.
        final String json = prefs.getString("dormant_asset", "");

        DormantStatementImageList list = null;

        try {
            list = Parsers.parseObject(DormantStatementImageList.class, json);
        } catch (IOException ignored) {
        }

        return list;
    }

    /**
     * Stores the list of dormant statement images.
     *
     * @param list List of dormant statement images
     */
    public void setDormantAsset(final DormantStatementImageList list) {
        putString("dormant_asset", Parsers.convertToJson(list));
    }

    /**
     * Gets the stored legacy password, decrypted.
     *
     * @return Decrypted password, or the stored value if it is empty
     */
    @Deprecated
    private String getPassword() {
        return getDecryptedValue("password");
    }

    @Deprecated
    private String getDecryptedValue(final String key) {
        final String value = prefs.getString(key, null);
        // A missing or empty value is returned as is. Otherwise the result of decrypt is returned,
        // which can be null.
        return !Utils.isEmpty(value) ? decrypt(value) : value;
    }

    // Decrypts a Base64-encoded AES value with the key from resources; null on failure
    @Deprecated
    private String decrypt(final String encryptedString) {
        try {
            final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

            // The key is Base64-decoded from the resource string on every call.
            final SecretKeySpec secret = new SecretKeySpec(Base64.decode(decryptKey, Base64.DEFAULT), "AES");
            cipher.init(Cipher.DECRYPT_MODE, secret);

            // The stored value is Base64 text. Malformed Base64 throws IllegalArgumentException,
            // which is not in the catch list and reaches the caller.
            final byte[] decodedBytes = Base64.decode(encryptedString.getBytes("UTF-8"), Base64.DEFAULT);
            return new String(cipher.doFinal(decodedBytes), "UTF-8");
        } catch (BadPaddingException | IllegalBlockSizeException | InvalidKeyException | NoSuchAlgorithmException
                | NoSuchPaddingException | UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Used for clearing the stored user data for legacy login types stored locally.
     */
    @Deprecated
    public void clearLegacyUserData() {
        final SharedPreferences.Editor edit = prefs.edit();
        // Entries are assumed to be numbered from 0 without gaps, so the loop stops at the first
        // missing url index. With url_0 and url_1 present and url_2 absent, only indices 0 and 1
        // are removed. contains still sees the committed values, because the queued removals apply
        // only at the end.
        for (int i = 0; prefs.contains("avatar_preview_url_" + i); i++) {
            edit.remove("avatar_preview_url_" + i);
            edit.remove("avatar_preview_type_" + i);
            edit.remove("avatar_preview_width_" + i);
            edit.remove("avatar_preview_height_" + i);
        }

        edit.remove("user_id");
        edit.remove("name");
        edit.remove("email");
        edit.remove("password");
        edit.remove("avatar");
        edit.remove("location");
        edit.remove("tag_line");
        edit.remove("token");
        edit.apply();
    }

    /**
     * Gets the legacy user login stored for the current user.
     *
     * @return User login object if one is stored, otherwise null
     */
    @Deprecated
    @Nullable
    public UserLogin getUserLogin() {
        final String userId = prefs.getString("user_id", null);
        if (userId == null) {
            return null;
        } else {
            final UserLogin login = new UserLogin();
            login.setId(userId);
            login.setEmail(prefs.getString("email", null));
            login.setName(prefs.getString("name", null));

            // May be null if the stored value cannot be decrypted.
            login.setPassword(getPassword());

            login.setProfileImage(prefs.getString("avatar", null));
            login.setProfileLocation(prefs.getString("location", null));
            login.setProfileTagline(prefs.getString("tag_line", null));

            login.setToken(prefs.getString("token", null));

            // A preview is attached only when index 0 exists. Later indices follow the same
            // gap-free rule, and a missing width or height reads as 0.
            if (prefs.contains("avatar_preview_url_" + 0)) {
                final Preview preview = new Preview();

                final List<PreviewAsset> assets = new ArrayList<>();
                for (int i = 0; prefs.contains("avatar_preview_url_" + i); i++) {
                    final PreviewAsset asset = new PreviewAsset();
                    asset.setImageUrl(prefs.getString("avatar_preview_url_" + i, null));
                    asset.setType(prefs.getString("avatar_preview_type_" + i, null));
                    asset.setWidth(prefs.getInt("avatar_preview_width_" + i, 0));
                    asset.setHeight(prefs.getInt("avatar_preview_height_" + i, 0));
                    assets.add(asset);
                }
                preview.setAssets(assets);

                login.setPreview(preview);
            }
            return login;
        }
    }

    public String getAppId() {
        // Depends on the backend chosen in the constructor.
        return ApiRequest.getAppId(getBackend());
    }

    /**
     * Returns 0 when the package cannot be found, which makes versionChanged false.
     */
    private static int getVersionCode(final Context context) {
        int code = 0;

        try {
            final PackageManager packageManager = context.getPackageManager();
            code = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (final PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Package name not found", e);
        }

        return code;
    }
}
