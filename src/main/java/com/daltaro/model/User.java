/*
 * Models a user read from and written to the API through Jackson, with profile text, follower
 * data, a video length limit, fan loyalty, preview and avatar. setPassword runs the plain password
 * through encrypt and encryptAES, and getPassword runs the stored value back through decrypt and
 * decryptAES, both using AES with a Base64 key read from the app's string resources. Checked
 * crypto failures are swallowed and yield null. Equality and hash code rest on the id alone, and
 * setFanloyalty never moves loyalty backwards.
 */
package com.daltaro.model;

import android.support.annotation.Nullable;
import android.util.Base64;

import com.creator.mattsteffanina.R;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.daltaro.AppUtils;
import com.daltaro.application.VictoriousApp;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Domain class meant to represent a user.
 */
public class User extends Entity {

    private static final long serialVersionUID = 1908473630175091975L;
    private static final String KEY_TYPE = "AES";
    private static final String CHARSET = "UTF-8";
    /**
     * ECB mode takes no IV, which is why init below is given only the key; PKCS5 padding lets
     * input of any length be encrypted.
     */
    private static final String CIPHER = "AES/ECB/PKCS5Padding";
    /**
     * Read once when the class is loaded, so the app's resources must be reachable before User is
     * first used; the Base64 text is decoded again on every encrypt or decrypt call.
     */
    private static final String DECRYPTION_KEY
            = VictoriousApp.getAppResources().getString(R.string.decrypt_key);
    /**
     * Also the initial value of maxVideoDuration, kept when the JSON has no max_video_duration
     * key.
     */
    public static final int DEFAULT_MAX_VIDEO_DURATION = 15;
    private FanLoyalty fanloyalty;
    private String id;
    private String email;
    private String name;
    private String password;

    @SuppressWarnings("unused")
    @JsonIgnore
    private String newPassword;

    @SuppressWarnings("unused")
    @JsonProperty("profile_image")
    private String profileImage;

    @SuppressWarnings("unused")
    @JsonProperty("profile_location")
    private String profileLocation;

    @SuppressWarnings("unused")
    @JsonProperty("profile_tagline")
    private String profileTagline;

    @SuppressWarnings("unused")
    @JsonProperty("am_following")
    private boolean following;

    @SuppressWarnings("unused")
    @JsonProperty("number_of_followers")
    private int followersCount;

    @SuppressWarnings("unused")
    @JsonProperty("recent_sequences")
    private List<Sequence> recentSequences;

    @SuppressWarnings("unused")
    @JsonProperty("max_video_duration")
    private int maxVideoDuration = DEFAULT_MAX_VIDEO_DURATION;

    private Preview preview;
    private boolean isCreator;
    private Avatar avatar;

    public void setIsCreator(boolean isCreator) {
        this.isCreator = isCreator;
    }

    public boolean isCreator() {
        return isCreator;
    }

    /**
     * A higher level always replaces the stored loyalty; at the same level the new one wins only
     * with equal or greater progress. With level 2, progress 50 stored: level 2, progress 40 is
     * rejected; level 2, progress 50 or level 3, progress 0 replaces it; level 1 is rejected. Once
     * a value is held the argument must be non-null, since its level is read directly.
     */
    public void setFanloyalty(FanLoyalty fanloyalty) {
        if (this.fanloyalty == null) {
            this.fanloyalty = fanloyalty;
        } else if (fanloyalty.getLevel() >= this.fanloyalty.getLevel() && (fanloyalty.getLevel() != this.fanloyalty.getLevel() || fanloyalty.getProgress() >= this.fanloyalty.getProgress())) {
            this.fanloyalty = fanloyalty;
        }
    }

    @Nullable
    public FanLoyalty getFanloyalty() {
        return fanloyalty;
    }

    @Nullable
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Decrypts on every call; gives null when the stored text cannot be decrypted.
     */
    @Nullable
    public String getPassword() {
        return decrypt(password);
    }

    /**
     * @param password Unencrypted password.
     */
    public void setPassword(String password) {
        // Stores cipher text, or null when the input is null, empty or cannot be encrypted.
        this.password = encrypt(password);
    }

    @Nullable
    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    @Nullable
    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    @Nullable
    public String getProfileLocation() {
        return profileLocation;
    }

    public void setProfileLocation(String profileLocation) {
        this.profileLocation = profileLocation;
    }

    @Nullable
    public String getProfileTagline() {
        return profileTagline;
    }

    public void setProfileTagline(String profileTagline) {
        this.profileTagline = profileTagline;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public int getFollowersCount() {
        return followersCount;
    }

    public void setFollowersCount(int followersCount) {
        this.followersCount = followersCount;
    }

    @Nullable
    public List<Sequence> getRecentSequences() {
        return recentSequences;
    }

    public int getMaxVideoDuration() {
        return maxVideoDuration;
    }

    public void setMaxVideoDuration(int maxVideoDuration) {
        this.maxVideoDuration = maxVideoDuration;
    }

    @Nullable
    public Preview getPreview() {
        return preview;
    }

    public void setPreview(Preview preview) {
        this.preview = preview;
    }

    @Nullable
    public Avatar getAvatar() {
        return avatar;
    }

    @Override
    public String toString() {
        // Shows the stored password field, which holds cipher text, not the plain password.
        return "User{" +
                "id='" + id + '\'' +
                ", email='" + email + '\'' +
                ", name='" + name + '\'' +
                ", password='" + password + '\'' +
                ", newPassword='" + newPassword + '\'' +
                ", profileImage='" + profileImage + '\'' +
                ", profileLocation='" + profileLocation + '\'' +
                ", profileTagline='" + profileTagline + '\'' +
                ", following=" + following +
                ", followersCount=" + followersCount +
                ", recentSequences=" + recentSequences +
                ", maxVideoDuration=" + maxVideoDuration +
                ", preview=" + preview +
                ", isCreator=" + isCreator +
                ", fanloyalty=" + fanloyalty +
                ", avatar=" + avatar +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || !(obj instanceof User)) {
            return false;
        }

        User user = (User) obj;
        // Users are equal only when they share a non-empty id, so two distinct objects without an
        // id are never equal, even if every other field matches.
        return !AppUtils.isEmpty(id) && id.equals(user.id);
    }

    @Override
    public int hashCode() {
        // Falls back to identity hashing when the id is empty, which stays consistent with equals
        // treating such objects as equal only to themselves.
        return AppUtils.isEmpty(id) ? super.hashCode() : id.hashCode();
    }

    /**
     * Returns a boolean if the user has a valid email and password combination.
     *
     * @return True if valid, false otherwise.
     */
    public boolean hasValidEmail() {
        // Checks the stored cipher text, so a password whose encryption failed counts as missing.
        return email != null && !email.isEmpty()
                && password != null && !password.isEmpty();
    }

    /**
     * Decrypts the string given.
     *
     * @param encryptedString Encrypted string.
     * @return Decrypted string.
     */
    @Nullable
    private static String decrypt(String encryptedString) {
        // Input that AppUtils.isEmpty accepts comes back unchanged, without a cipher being built.
        if (AppUtils.isEmpty(encryptedString)) {
            return encryptedString;
        }

        return decryptAES(encryptedString);
    }

    /**
     * Encrypts the string given.
     *
     * @param decryptedString Decrypted string.
     * @return Encrypted string.
     */
    @Nullable
    private static String encrypt(String decryptedString) {
        // Unlike decrypt, empty input maps to null, so an empty password is stored as null.
        if (AppUtils.isEmpty(decryptedString)) {
            return null;
        }

        return encryptAES(decryptedString);
    }

    @Nullable
    private static String encryptAES(String stringToEncrypt) {
        // The decoded key must be 16, 24 or 32 bytes for AES; otherwise init throws
        // InvalidKeyException and the method returns null.
        byte[] keyEncoded = Base64.decode(DECRYPTION_KEY, Base64.DEFAULT);
        Cipher aesCipher;
        String encryptedString = null;

        try {
            aesCipher = Cipher.getInstance(CIPHER);
            aesCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyEncoded, KEY_TYPE));
            byte[] stringBytes = stringToEncrypt.getBytes(CHARSET);
            byte[] raw = aesCipher.doFinal(stringBytes);
            // Base64.DEFAULT wraps long output with line breaks; decryptAES decodes with the same
            // flag, which accepts them.
            encryptedString = Base64.encodeToString(raw, Base64.DEFAULT);
        } catch (BadPaddingException
                | IllegalBlockSizeException
                | InvalidKeyException
                | NoSuchAlgorithmException
                | NoSuchPaddingException
                | UnsupportedEncodingException ignored) { }

        // Still null if any listed exception was thrown, since the catch block does nothing.
        return encryptedString;
    }

    @Nullable
    private static String decryptAES(String stringToDecrypt) {
        byte[] keyEncoded = Base64.decode(DECRYPTION_KEY, Base64.DEFAULT);
        Cipher aesCipher;
        String decryptedString = null;

        try {
            aesCipher = Cipher.getInstance(CIPHER);
            aesCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyEncoded, KEY_TYPE));
            // The stored text is Base64-decoded before decryption; malformed Base64 throws
            // IllegalArgumentException, which none of the listed catches handles.
            byte[] stringBytes = Base64.decode(stringToDecrypt.getBytes(CHARSET), Base64.DEFAULT);
            // A wrong key or altered cipher text usually fails here with BadPaddingException,
            // which leaves the result null.
            byte[] raw = aesCipher.doFinal(stringBytes);
            decryptedString = new String(raw, CHARSET);
        } catch (BadPaddingException
                | IllegalBlockSizeException
                | InvalidKeyException
                | NoSuchAlgorithmException
                | NoSuchPaddingException
                | UnsupportedEncodingException ignored) { }

        return decryptedString;
    }
}
