/*
 * Fills %%NAME%% placeholders in a URL template. The object is itself a map from placeholder to
 * replacement text. The fluent setters add entries, encoding string values and often skipping null
 * or empty ones. parse then substitutes every entry, deletes any placeholder left over and repairs
 * the slashes those deletions leave. All setters must run before parse, because parse reads the
 * map once and rewrites the stored URL.
 */
package com.daltaro.net;

import android.support.annotation.Nullable;
import android.support.annotation.StringDef;

import com.daltaro.AppUtils;
import com.sileria.net.NetUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keys are placeholder strings, which double as regex patterns. Values are the final replacement
 * text, already encoded where the setter encodes.
 */
public class UriParser extends HashMap<String, String> {

    public static final String SKU = "%%SKU%%";
    public static final String CONTENT_ID = "%%CONTENT_ID%%";
    public static final String USER_ID = "%%USER_ID%%";
    public static final String COUNT = "%%COUNT%%";
    public static final String PERCENTAGE = "%%PERCENTAGE%%";
    public static final String SESSION_TIME = "%%SESSION_TIME%%";
    public static final String REFERRER = "%%REFERRER%%";
    public static final String VIDEO_LENGTH = "%%VIDEO_LENGTH%%";
    public static final String STICKER_ID = "%%STICKER_ID%%";
    private static final String FROM_INDEX = "%%FROM_INDEX%%";
    /**
     * Leftover pattern: "%%", then any run of letters and underscores, then one or more "%". Both
     * "%%ROOM_ID%%" and "%%X%" match.
     */
    private static final String UNEXPECTED_PARAM = "%%[A-Za-z_]*%%*";
    /**
     * Matches a single "/" only at the very end of the URL.
     */
    private static final String UNEXPECTED_END_SLASH = "\\/$";
    private static final String FROM_TIME = "%%FROM_TIME%%";
    private static final String TO_TIME = "%%TO_TIME%%";
    public static final String NONCHAT_REACTION = "%%NONCHAT_REACTION%%";
    private static final String USERNAME = "%%USERNAME%%";
    public static final String ROOM_ID = "%%ROOM_ID%%";
    private static final String LIVE_STREAM_SESSION_ID = "%%LIVESTREAM_SESSION_ID%%";
    private static final String SCREEN_ID = "%%SCREEN_ID%%";
    public static final String VIEW_TIME = "%%VIEW_TIME%%";
    private static final String AUTH_TOKEN = "%%AUTH_TOKEN%%";
    private static final String STREAM_ID = "%%STREAM_ID%%";
    private static final String APP_ID = "%%APP_ID%%";
    private static final String TRIGGER = "%%TRIGGER%%";
    private static final String TIME_CURRENT = "%%TIME_CURRENT%%";
    public static final String NOTIF_ID = "%%NOTIF_ID%%";
    private static final String ERROR_DETAILS = "%%ERROR_DETAILS%%";
    private static final String ERROR_TYPE = "%%ERROR_TYPE%%";
    private static final String PAGE_SIZE = "%%PAGE_SIZE%%";
    private static final String SIZE = "%%SIZE%%";
    private static final String SEQUENCE_ID = "%%SEQUENCE_ID%%";
    public static final String IS_VIP = "%%IS_VIP%%";
    public static final String IS_CREATOR = "%%IS_CREATOR%%";
    private static final String ADID = "%%ADID%%";
    private static final String SERVER_ENV = "%%SERVER_ENV%%";
    private static final String HASHTAG = "%%HASHTAG%%";
    private static final String CONNECTIVITY = "%%CONNECTIVITY%%";
    private static final String CREATOR_ANSWER_ID = "%%CREATOR_ANSWER_ID%%";
    public static final String CONTEXT = "%%CONTEXT%%";
    public static final String PARENT_CONTENT_ID = "%%PARENT_CONTENT_ID%%";

    /**
     * Rewritten by parseDeclaredMacros, so after one parse the stored text no longer holds the
     * substituted placeholders.
     */
    private String mUrl;

    public UriParser(final String prepUrl) {
        super();
        mUrl = prepUrl;
    }

    public UriParser adId(String adId) {
        // Passed to NetUtil.urlEncode without a null check, as in hashtag and liveStreamSessionId.
        put(ADID, NetUtil.urlEncode(adId));
        return this;
    }

    public UriParser count(int count) {
        // Numbers are inserted as decimal text without encoding, e.g. count(25) maps "%%COUNT%%"
        // to "25".
        put(COUNT, String.valueOf(count));
        return this;
    }

    public UriParser fromIndex(int fromIndex) {
        put(FROM_INDEX, String.valueOf(fromIndex));
        return this;
    }

    public UriParser fromTime(long fromTime) {
        put(FROM_TIME, String.valueOf(fromTime));
        return this;
    }

    public UriParser errorDetails(@Nullable String errorDetails) {
        // Null details become an empty string before encoding, so this placeholder is always set
        // and never left for parse to strip.
        put(ERROR_DETAILS, NetUtil.urlEncode(errorDetails != null ? errorDetails : ""));
        return this;
    }

    public UriParser errorType(int errorCode) {
        put(ERROR_TYPE, String.valueOf(errorCode));
        return this;
    }

    public UriParser hashtag(String hashtag) {
        put(HASHTAG, NetUtil.urlEncode(hashtag));
        return this;
    }

    public UriParser sequenceId(String sequenceId) {
        // A null id adds no entry, so parse later removes the placeholder instead of filling it.
        if (sequenceId != null) {
            put(SEQUENCE_ID, NetUtil.urlEncode(sequenceId));
        }
        return this;
    }

    public UriParser contentId(String contentId) {
        if (contentId != null) {
            put(CONTENT_ID, NetUtil.urlEncode(contentId));
        }
        return this;
    }

    public UriParser creatorAnswerId(String answerId) {
        if (answerId != null) {
            put(CREATOR_ANSWER_ID, NetUtil.urlEncode(answerId));
        }
        return this;
    }

    public UriParser context(String context) {
        if (context != null) {
            put(CONTEXT, NetUtil.urlEncode(context));
        }
        return this;
    }

    public UriParser userId(String userId) {
        if (userId != null) {
            put(USER_ID, NetUtil.urlEncode(userId));
        }
        return this;
    }

    public UriParser appId(String appId) {
        if (appId != null) {
            put(APP_ID, NetUtil.urlEncode(appId));
        }
        return this;
    }

    public UriParser authToken(String authToken) {
        if (authToken != null) {
            put(AUTH_TOKEN, NetUtil.urlEncode(authToken));
        }
        return this;
    }

    public UriParser sessionTime(int sessionTime) {
        put(SESSION_TIME, String.valueOf(sessionTime));
        return this;
    }

    public UriParser size(int size) {
        put(SIZE, String.valueOf(size));
        return this;
    }

    public UriParser pageSize(int pageSize) {
        put(PAGE_SIZE, String.valueOf(pageSize));
        return this;
    }

    public UriParser streamId(String id) {
        if (id != null) {
            put(STREAM_ID, NetUtil.urlEncode(id));
        }
        return this;
    }

    public UriParser serverEnv(String env) {
        if (env != null) {
            put(SERVER_ENV, NetUtil.urlEncode(env));
        }
        return this;
    }

    public UriParser referrer(String referrer) {
        // Skips whatever AppUtils.isEmpty reports empty, not only null.
        if (!AppUtils.isEmpty(referrer)) {
            put(REFERRER, NetUtil.urlEncode(referrer));
        }
        return this;
    }

    /**
     * The int and long overloads write the same key, so the later call wins.
     */
    public UriParser timeCurrent(int currentTime) {
        put(TIME_CURRENT, String.valueOf(currentTime));
        return this;
    }

    public UriParser timeCurrent(long currentTime) {
        put(TIME_CURRENT, String.valueOf(currentTime));
        return this;
    }

    public UriParser toTime(long toTime) {
        put(TO_TIME, String.valueOf(toTime));
        return this;
    }

    public UriParser userName(String username) {
        if (!AppUtils.isEmpty(username)) {
            put(USERNAME, NetUtil.urlEncode(username));
        }
        return this;
    }

    public UriParser roomId(String roomId) {
        // An empty room id leaves the placeholder unset. parse then deletes it and collapses the
        // slash pair this leaves, e.g. "/rooms/%%ROOM_ID%%/x" becomes "/rooms/x".
        if (!AppUtils.isEmpty(roomId)) {
            put(ROOM_ID, NetUtil.urlEncode(roomId));
        }
        return this;
    }

    public UriParser screenId(String userProfileId) {
        if (!AppUtils.isEmpty(userProfileId)) {
            put(SCREEN_ID, NetUtil.urlEncode(userProfileId));
        }
        return this;
    }

    public UriParser liveStreamSessionId(String liveStreamSessionId) {
        put(LIVE_STREAM_SESSION_ID, NetUtil.urlEncode(liveStreamSessionId));
        return this;
    }

    public UriParser trigger(String trigger) {
        if (!AppUtils.isEmpty(trigger)) {
            put(TRIGGER, NetUtil.urlEncode(trigger));
        }
        return this;
    }

    public UriParser addMacro(@PlaceHolder String placeHolder, String value) {
        // Checked and encoded like roomId. A repeated placeholder overwrites the earlier value,
        // since this is a map put.
        if (!AppUtils.isEmpty(value)) {
            put(placeHolder, NetUtil.urlEncode(value));
        }
        return this;
    }

    public String parse() {
        // Declared macros are substituted first, so the leftover pattern below only hits
        // placeholders that had no value.
        parseDeclaredMacros();

        String returnUrl = UriParser.getMatcher(UNEXPECTED_PARAM).reset(mUrl).replaceAll("");
        returnUrl = returnUrl.replaceAll("\\/\\/", "/");
        returnUrl = returnUrl.replaceAll(UNEXPECTED_END_SLASH, "");
        // Restores the scheme separator that the "//" collapse broke; replaceAll rewrites every
        // ":/" in the URL, not only the first.
        returnUrl = returnUrl.replaceAll("\\:\\/", "://");
        return returnUrl;
    }

    public String parseDeclaredMacros() {
        String returnUrl = mUrl;
        // HashMap key order is unspecified, so placeholders are substituted in arbitrary order.
        // Each one is replaced everywhere it appears.
        for (String placeHolder : keySet()) {
            Matcher matcher = UriParser.getMatcher(placeHolder);
            returnUrl = matcher.reset(returnUrl).replaceAll(get(placeHolder));
        }
        // Stored so that a later parse works on the substituted text.
        mUrl = returnUrl;
        return returnUrl;
    }

    public static Matcher getMatcher(String pattern) {
        // Compiles the pattern on every call and binds it to an empty input; callers reset it onto
        // the real text before matching.
        return Pattern.compile(pattern).matcher("");

    }

    /**
     * Source-only list that lint uses to check placeholder arguments to addMacro and
     * TrackingBuilder.addTrackingMacro.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            USER_ID,
            CONTENT_ID,
            COUNT,
            PERCENTAGE,
            REFERRER,
            VIDEO_LENGTH,
            FROM_TIME,
            TO_TIME,
            USERNAME,
            ROOM_ID,
            VIEW_TIME,
            NONCHAT_REACTION,
            AUTH_TOKEN,
            APP_ID,
            STREAM_ID,
            SESSION_TIME,
            TRIGGER,
            NOTIF_ID,
            TIME_CURRENT,
            FROM_INDEX,
            PAGE_SIZE,
            SIZE,
            ERROR_DETAILS,
            ERROR_TYPE,
            SEQUENCE_ID,
            STICKER_ID,
            IS_VIP,
            IS_CREATOR,
            ADID,
            SERVER_ENV,
            HASHTAG,
            PARENT_CONTENT_ID,
            LIVE_STREAM_SESSION_ID,
            SCREEN_ID,
            CONNECTIVITY,
            CREATOR_ANSWER_ID,
            CONTEXT,
            SKU
    })
    public @interface PlaceHolder {
    }
}
