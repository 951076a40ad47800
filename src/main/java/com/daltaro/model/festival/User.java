/*
 * Models an account as a mutable entity, filled either from JSON or from the nested Builder. It
 * carries profile, social and loyalty data together with login credentials. The password field
 * only ever receives AES-encrypted, Base64-encoded text, produced with a key read from app
 * resources; getPassword reverses this on every call. Equality and hashing depend only on a
 * non-empty id and fall back to identity when the id is empty. Helpers build a minimal author
 * copy, a ForumUser, and a placeholder Preview that holds one image asset.
 */
package com.daltaro.model.festival;

import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.support.annotation.VisibleForTesting;
import android.util.Base64;

import com.creator.mattsteffanina.R;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.daltaro.AppUtils;
import com.daltaro.application.VictoriousApp;
import com.daltaro.model.Avatar;
import com.daltaro.model.ClassInvariant;
import com.daltaro.model.Entity;
import com.daltaro.model.FanLoyalty;
import com.daltaro.model.Model;
import com.daltaro.model.Sequence;
import com.daltaro.model.profile.SocialNetworkLinks;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class User extends Entity
{
    /**
     * Default for maxVideoDuration in both the entity and its Builder, kept when no value is
     * supplied.
     */
    public static final int DEFAULT_MAX_VIDEO_DURATION = 15;

    public static final String API_USER = "API_USER";
    public static final String API_OWNER = "API_OWNER";
    public static final String API_ADMIN = "API_ADMIN";
    public static final String API_VICTORIAN = "API_VICTORIAN";
    public static final String API_MODERATOR = "API_MODERATOR";

    /**
     * Source-retained and applied only to Builder.accessLevel, so lint checks builder callers; the
     * entity field and its setter accept any string.
     */
    @StringDef({API_USER, API_OWNER, API_ADMIN, API_VICTORIAN, API_MODERATOR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AccessLevel {}

    /**
     * Allows lowercase ASCII letters, digits and underscore, one or more; the pattern sets no
     * upper length, and MAX_USER_NAME_SIZE holds that limit separately.
     */
    public static final String VALID_USER_NAME = "[a-z0-9_]+";
    public static final int MAX_USER_NAME_SIZE = 20;
    private static final long serialVersionUID = 1908473630175091975L;

    /**
     * Encryption and decryption must share this transformation and the same key, or stored
     * passwords can no longer be read back.
     */
    private static final String CIPHER = "AES/ECB/PKCS5Padding";
    private static final String KEY_TYPE = "AES";
    private static final String CHARSET = "UTF-8";

    @JsonProperty("access_level") private String accessLevel;
    private Avatar avatar;
    private String email;
    private Engagements engagements;
    private FanLoyalty fanloyalty;
    @JsonProperty("number_of_followers") private int followersCount;
    @JsonProperty("am_following") private boolean following;
    private String id;
    private boolean isCreator;
    @JsonProperty("max_video_duration") private int maxVideoDuration = DEFAULT_MAX_VIDEO_DURATION;
    /**
     * Kept out of JSON mapping and stored as given, with no encryption, unlike password.
     */
    @JsonIgnore private String newPassword;
    /**
     * Holds the Base64 text of the encrypted password, or null; it is assigned only through
     * encrypt(...), in the Builder constructor and in setPassword.
     */
    private String password;
    @ClassInvariant @Nullable private Preview preview;
    @JsonProperty("profile_location") private String profileLocation;
    @JsonProperty("profile_tagline") private String profileTagline;
    @JsonProperty("recent_sequences") private List<Sequence> recentSequences;
    @JsonProperty("socials") private SocialNetworkLinks socialNetworkLinks;
    private VipData vip;
    private String username;
    private boolean verified;

    public User() {}

    /**
     * Copies the builder's values field by field and encrypts the plain builder password on the
     * way in. verified and socialNetworkLinks have no builder counterpart and keep their defaults.
     */
    private User(Builder builder)
    {
        accessLevel = builder.accessLevel;
        avatar = builder.avatar;
        email = builder.email;
        engagements = builder.engagements;
        fanloyalty = builder.fanloyalty;
        followersCount = builder.followersCount;
        following = builder.following;
        id = builder.id;
        isCreator = builder.isCreator;
        maxVideoDuration = builder.maxVideoDuration;
        newPassword = builder.newPassword;
        password = encrypt(builder.password);
        preview = builder.preview;
        profileLocation = builder.profileLocation;
        profileTagline = builder.profileTagline;
        recentSequences = builder.recentSequences;
        vip = builder.vip;
        username = builder.username;
    }

    /**
     * Input that AppUtils.isEmpty reports as empty is returned unchanged; anything else goes
     * through AES and can come back null if decryption fails.
     */
    private static String decrypt(final String encryptedToken) {
        return !AppUtils.isEmpty(encryptedToken) ? decryptAES(encryptedToken) : encryptedToken;
    }

    /**
     * Decodes the Base64 key and the Base64 token, decrypts, and reads the bytes as UTF-8. A wrong
     * key or corrupt text throws inside the try and becomes null. The key is decoded before the
     * try, so a malformed key string is not caught here.
     */
    private static String decryptAES(final String encryptedToken)
    {
        final byte[] aesKey = Base64.decode(getDecriptionKey(), Base64.DEFAULT);

        try {
            final Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, KEY_TYPE));
            final byte[] cryptedData = Base64.decode(encryptedToken.getBytes(CHARSET), Base64.DEFAULT);
            return new String(cipher.doFinal(cryptedData), CHARSET);
        } catch (BadPaddingException | IllegalBlockSizeException | InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Unlike decrypt, empty input maps to null rather than passing through, so setting an empty
     * password clears the stored value.
     */
    private static String encrypt(final String token) {
        return AppUtils.isEmpty(token) ? null : encryptAES(token);
    }

    /**
     * Encrypts the UTF-8 bytes and Base64-encodes them. PKCS5 padding rounds up to 16-byte blocks:
     * a 5-byte password becomes 16 bytes, which is 24 Base64 characters plus the trailing newline
     * that Base64.DEFAULT appends. Any cipher failure returns null.
     */
    private static String encryptAES(final String decryptedToken)
    {
        final byte[] aesKey = Base64.decode(getDecriptionKey(), Base64.DEFAULT);

        try {
            final Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, KEY_TYPE));
            final byte[] dataBytes = decryptedToken.getBytes(CHARSET);
            final byte[] encodedBytes = cipher.doFinal(dataBytes);

            return Base64.encodeToString(encodedBytes, Base64.DEFAULT);
        } catch (BadPaddingException | IllegalBlockSizeException | InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Reads the key text from string resources on every call, so both directions need the
     * application resources to be reachable.
     */
    private static String getDecriptionKey() {
        return VictoriousApp.getAppResources().getString(R.string.decrypt_key);
    }

    /**
     * Builds the placeholder, then gives its asset the URL and a JPEG type; get(0) depends on
     * initializePreview() creating at least one asset.
     */
    public static Preview initializePreview(final String assetUrl) {
        final Preview preview = initializePreview();
        final Asset emptyAsset = preview.getMedia().getAssets().get(0);
        emptyAsset.setImageUrl(assetUrl);
        emptyAsset.setType("image/jpeg");
        return preview;
    }

    /**
     * Wraps one new empty Asset in a Media, and that Media in a Preview, each through its builder.
     */
    private static Preview initializePreview() {
        final Asset emptyAsset = new Asset();
        final Media emptyMedia = new Media.Builder().asset(emptyAsset).build();
        return new Preview.Builder().media(emptyMedia).build();
    }

    public String getAccessLevel() { return accessLevel; }

    /**
     * should be used only in tests
     *
     * @param accessLevel access level
     */
    @VisibleForTesting
    public void setAccessLevel(final String accessLevel) { this.accessLevel = accessLevel; }
    @Nullable public Avatar getAvatar() { return avatar; }
    public void setAvatar(final Avatar avatar) { this.avatar = avatar; }
    @Nullable public String getEmail() { return email; }
    public void setEmail(final String email) { this.email = email; }
    public Engagements getEngagements() { return engagements; }
    @Nullable public FanLoyalty getFanLoyalty() { return fanloyalty; }
    public String getUsername() { return username; }
    public void setUsername(final String username) { this.username = username; }
    public void setEngagements(final Engagements engagements) { this.engagements = engagements; }

    /**
     * Set fan loyalty.
     *
     * @param newFanLoyalty fan loyalty
     */
    public void setFanLoyalty(final FanLoyalty newFanLoyalty)
    {
        // When nothing is stored yet, the argument is taken as is, even null; once a value exists,
        // the argument must be non-null because its level is read.
        if ( fanloyalty == null ) {
            fanloyalty = newFanLoyalty;
        }
        else if ( (newFanLoyalty.getLevel() >= fanloyalty.getLevel())
            && (newFanLoyalty.getLevel() != fanloyalty.getLevel() || newFanLoyalty.getProgress() >= fanloyalty.getProgress()) )
        {
            // Reached only when the new value does not move loyalty backwards: a higher level
            // always replaces the current one, and an equal level replaces it if progress is equal
            // or greater. For example, with level 3 and progress 40 stored, level 3 with progress
            // 20 is ignored and level 4 with progress 0 replaces it.
            fanloyalty = newFanLoyalty;
        }
    }

    public int getFollowersCount() { return followersCount; }
    public void setFollowersCount(final int followersCount) { this.followersCount = followersCount; }
    public String getId() { return id; }
    public void setId(final String id) { this.id = id; }
    public int getMaxVideoDuration() { return maxVideoDuration; }
    @Nullable public String getNewPassword() { return newPassword; }
    public void setNewPassword(String newPassword) { this.newPassword = newPassword; }
    /**
     * Decrypts on each call; returns null when nothing is stored or decryption fails.
     */
    @Nullable public String getPassword() { return decrypt(password); }
    /**
     * Stores only the encrypted form; an empty argument leaves the field null.
     */
    public void setPassword(final String password) { this.password = encrypt(password); }
    @Nullable public Preview getPreview() { return preview; }
    public void setPreview(@Nullable final Preview preview) { this.preview = preview; }
    @Nullable public String getProfileLocation() { return profileLocation; }
    public void setProfileLocation(final String profileLocation) { this.profileLocation = profileLocation; }
    @Nullable public String getProfileTagline() { return profileTagline; }
    public void setProfileTagline(final String profileTagline) { this.profileTagline = profileTagline; }
    @Deprecated @Nullable public List<Sequence> getRecentSequences() { return recentSequences; }
    @Deprecated public void setRecentSequences(final List<Sequence> sequences) { recentSequences = sequences; }
    public VipData getVip() { return vip; }
    public void setIsVerified(final boolean verified) { this.verified = verified; }
    public boolean isVerified() { return verified; }
    public SocialNetworkLinks getSocialNetworkLinks() { return socialNetworkLinks; }
    public void setSocialNetworkLinks(final SocialNetworkLinks socialNetworkLinks) { this.socialNetworkLinks = socialNetworkLinks; }
    public void setVip(final VipData vip) { this.vip = vip; }

    /**
     * Checks only that the email and the stored encrypted password are present and non-empty; it
     * does not check the email's format.
     */
    public boolean hasValidEmail() {
        return email != null && !email.isEmpty() && password != null && !password.isEmpty();
    }

    @Override
    public int hashCode() {
        // Matches equals: users with an id hash by it, and others use Entity's hash. Changing the
        // id through setId while the user is in a hash-based collection makes that entry
        // unreachable.
        return AppUtils.isEmpty(id) ? super.hashCode() : id.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        if ( this == obj ) {
            return true;
        } else if ( (obj == null) || AppUtils.isEmpty(id) || !(obj instanceof User) ) {
            return false;
        } else {
            final User other = (User) obj;
            return id.equals(other.id);
        }
    }

    @Override
    public String toString() {
        return "User{" +
                "accessLevel='" + accessLevel + '\'' +
                ", avatar=" + avatar +
                ", email='" + email + '\'' +
                ", engagements=" + engagements +
                ", fanloyalty=" + fanloyalty +
                ", followersCount=" + followersCount +
                ", following=" + following +
                ", id='" + id + '\'' +
                ", isCreator=" + isCreator +
                ", maxVideoDuration=" + maxVideoDuration +
                ", newPassword='" + newPassword + '\'' +
                ", password='" + password + '\'' +
                ", preview=" + preview +
                ", profileLocation='" + profileLocation + '\'' +
                ", profileTagline='" + profileTagline + '\'' +
                ", recentSequences=" + recentSequences +
                ", vip=" + vip +
                ", username='" + username + '\'' +
                ", verified=" + verified +
                '}';
    }
    public boolean isFollowing() { return following; }
    public void setFollowing(final boolean following) { this.following = following; }
    public void setIsCreator(boolean isCreator) { this.isCreator = isCreator; }
    public boolean isCreator() { return isCreator; }

    /**
     * Returns a fresh User that carries only this id, so it equals this user when the id is
     * non-empty but holds none of its other data.
     */
    public User toAuthor() {
        final User toAuthor = new User();
        toAuthor.setId(this.id);
        return toAuthor;
    }

    /**
     * The assets come from the login held by Model, not from this user; id, username and preview
     * come from this instance.
     */
    public ForumUser toForumUser() {
        final UserLogin userLogin = Model.getInstance().getUserLogin();

        return new ForumUser.Builder()
                .assets(FestivalComponentFacade.getAssets(userLogin))
                .id(this.id)
                .username(this.username)
                .preview(this.preview)
                .build();
    }

    /**
     * build() passes the new User through AppUtils.validateInvariants, buildWithoutValidation()
     * skips that step, and emptyBuild() ignores every value collected here.
     */
    public static class Builder extends FestivalBuilder<User>
    {
        @AccessLevel private String accessLevel;
        private Avatar avatar;
        private String email;
        private Engagements engagements;
        private FanLoyalty fanloyalty;
        private int followersCount;
        private boolean following;
        private String id;
        private boolean isCreator;
        private String name;
        private int maxVideoDuration = DEFAULT_MAX_VIDEO_DURATION;
        private String newPassword;
        /**
         * Held as plain text until the User constructor encrypts it during build.
         */
        private String password;
        private Preview preview;
        private String profileLocation;
        private String profileTagline;
        private List<Sequence> recentSequences;
        private VipData vip;
        private String username;

        public Builder accessLevel(@AccessLevel final String accessLevel) {
            this.accessLevel = accessLevel;
            return this;
        }

        public Builder avatar(final Avatar avatar) {
            this.avatar = avatar;
            return this;
        }

        @Override
        public User build() {
            return AppUtils.validateInvariants(new User(this));
        }

        @Override
        public User buildWithoutValidation() { return new User(this); }

        @Override
        public User emptyBuild() { return new User(); }

        public Builder creator(final boolean creator) {
            isCreator = creator;
            return this;
        }

        public Builder email(final String email) {
            this.email = email;
            return this;
        }

        public Builder engagements(final Engagements engagements) {
            this.engagements = engagements;
            return this;
        }

        public Builder fanLoyalty(final FanLoyalty fanLoyalty) {
            fanloyalty = fanLoyalty;
            return this;
        }

        public Builder followersCount(final int followersCount) {
            this.followersCount = followersCount;
            return this;
        }

        public Builder following(final boolean following) {
            this.following = following;
            return this;
        }

        public Builder id(final String id) {
            this.id = id;
            return this;
        }

        public Builder maxVideoDuration(final int maxVideoDuration) {
            this.maxVideoDuration = maxVideoDuration;
            return this;
        }

        public Builder name(final String name) {
            this.name = name;
            return this;
        }

        public Builder newPassword(final String newPassword) {
            this.newPassword = newPassword;
            return this;
        }

        public Builder password(final String password) {
            this.password = password;
            return this;
        }

        public Builder preview(final Preview preview) {
            this.preview = preview;
            return this;
        }

        public Builder profileLocation(final String profileLocation) {
            this.profileLocation = profileLocation;
            return this;
        }

        public Builder profileTagline(final String profileTagline) {
            this.profileTagline = profileTagline;
            return this;
        }

        public Builder recentSequences(final List<Sequence> recentSequences) {
            this.recentSequences = recentSequences;
            return this;
        }

        public Builder setVip(final VipData vip) {
            this.vip = vip;
            return this;
        }

        public Builder username(final String username) {
            this.username = username;
            return this;
        }
    }
}
