/*
 * Sends GET tracking beacons. Static factories fill placeholders in a template URL through
 * UriParser and wrap the result. Because prepareUrlString returns that full URL, the request goes
 * there as-is, and its response body is discarded. The int constants are error codes substituted
 * into the error-type placeholder, and ClientErrorCode limits the factory's errorType argument to
 * them.
 */
package com.daltaro.net;

import android.net.Uri;
import android.support.annotation.IntDef;

import com.android.volley.ParseError;
import com.daltaro.paygate.TrackingData;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TrackingRequest extends GetRequest<Object> {

    /**
     * A code reaches the URL only as its decimal text, e.g. -1 becomes "-1". Two constants sharing
     * one value would therefore be indistinguishable, and every value here is distinct.
     */
    public static final int CLIENT_ERROR_UNKNOWN = -1;
    public static final int CLIENT_ERROR_FACEBOOK = 1;
    public static final int CLIENT_ERROR_TWITTER = 2;
    public static final int CLIENT_ERROR_LEVELUP_MISSING_ANIMATIONBADGE = 3;
    public static final int CLIENT_ERROR_ACHIEVEMENT_MISSING_ANIMATIONBADGE = 4;
    public static final int CLIENT_ERROR_STATICPROFILEHEADER_MISSING_ANIMATIONBADGE = 5;
    public static final int CLIENT_ERROR_ALERT_HAS_USER_BUT_NO_FANLOYALTY = 6;
    public static final int CLIENT_ERROR_MISSING_CURRENT_USER_PROFILE_SCREEN = 7;
    public static final int CLIENT_ERROR_MISSING_TROPHY_CASE_SCREEN = 8;
    public static final int CLIENT_ERROR_ALERT_HAS_NULL_USER = 9;
    public static final int CLIENT_ERROR_MISSING_TROPHY_CASE_ICON = 10;
    public static final int CLIENT_ERROR_MISSING_USER_UNLOCKEDACHIEVEMENTS = 11;
    public static final int CLIENT_ERROR_TROPHYSCREEN_HAS_NO_ACHIEVEMENTS = 12;
    public static final int CLIENT_ERROR_CHECK_INVARIANTS_FAILED = 13;
    public static final int CLIENT_ERROR_START_ACTIVITY_FAILED = 14;
    public static final int CLIENT_ERROR_EXTERNAL_STORAGE = 15;
    /**
     * Values are neither contiguous nor in declaration order: 300 sits between 15 and 40, and 20
     * to 120 step by tens out of order.
     */
    public static final int CLIENT_ERROR_BAD_ROOM_NAVIGATION = 300;
    public static final int CLIENT_ERROR_BAD_TOKEN = 40;
    public static final int CLIENT_ERROR_MISSING_DEEPLINK_PUSH_NOTIFICATION = 110;
    public static final int CLIENT_ERROR_FAILED_TO_INIT_BRANCH_IO = 120;
    public static final int CLIENT_ERROR_UNSUPPORTED_APP = 30;
    public static final int CLIENT_ERROR_MISSING_TOKEN = 20;
    public static final int CLIENT_ERROR_MISSING_APP_ID = 70;
    public static final int CLIENT_ERROR_UNSUPPORTED_PROTOCOL = 50;
    public static final int CLIENT_ERROR_FAILED_SOCKET_PARSING = 60;
    /**
     * The three reaction codes run from 1000 to 1002 without a gap.
     */
    public static final int CLIENT_ERROR_FETCHING_REACTIONS = 1000;
    public static final int CLIENT_ERROR_UPLOADING_REACTION = 1001;
    public static final int CLIENT_ERROR_ASSOCIATING_REACTION = 1002;
    public static final int CLIENT_ERROR_LIVE_STREAM_AUTHORIZATION = 500;
    public static final int CLIENT_ERROR_DECODE_STREAM = 800;
    public static final int CLIENT_ERROR_REGISTRATION_PERMISSION_FAILURE = 1100;
    public static final int CLIENT_ERROR_RELATED_CONTENT_MISSING_ASSETS = 260;
    public static final int CLIENT_ERROR_CINEMA_ADAPTER_ILLEGAL_VIEWTYPE = 250;

    // Shown when trying to access Cinema Room that doesn't contain a template
    public static final int CLIENT_ERROR_CINEMA_MISSING_TEMPLATE = 240;

    /**
     * Pay gate codes fill 400 to 406 without a gap, so the next free value in this run is 407.
     */
    public static final int CLIENT_ERROR_PAY_GATE_TRANSACTION_FAIL = 400;
    public static final int CLIENT_ERROR_PAY_GATE_SETUP_ERROR = 401;
    public static final int CLIENT_ERROR_PAY_GATE_ON_QUERY_ERROR = 402;
    public static final int CLIENT_ERROR_PAY_GATE_EMPTY_SKU_LIST_FROM_GOOGLE_PLAY = 403;
    public static final int CLIENT_ERROR_PAY_GATE_VALIDATE_SUBSCRIPTION_FAIL = 404;
    public static final int CLIENT_ERROR_PAY_GATE_UNDEFINED_STATE = 405;
    public static final int CLIENT_ERROR_PAY_GATE_FAILED_RECEIPT_VERIFICATION = 406;
    public static final int CLIENT_ERROR_VIDEOBACKGROUNDHELPER_PLAYER_ERROR = 700;
    public static final int CLIENT_ERROR_DIALOG_START_FAILURE = 900;
    public static final int CLIENT_ERROR_WRONG_VIP_SETUP = 210;

    /**
     * Video codes use 230, 232 and 234, then 231 for remote video; 233 is not used by any
     * constant.
     */
    public static final int CLIENT_ERROR_VIDEO = 230;
    public static final int CLIENT_ERROR_VIDEO_MISSING_URL = 232;
    public static final int CLIENT_ERROR_VIDEO_VIDEO_EMPTY_ASSETS = 234;
    public static final int CLIENT_ERROR_REMOTE_VIDEO = 231;

    /**
     * 220 sits just below the video run, and 302 follows bad room navigation's 300; 301 is not
     * used.
     */
    public static final int CLIENT_ERROR_STICKER_RESPONSE = 220;
    public static final int CLIENT_ERROR_VIEWED_CONTENT_DISPLAY_WRAPPER_NULL_CONTEXT = 302;

    /**
     * Despite the SERVER_ prefix, this value is listed in ClientErrorCode and goes through the
     * same error-type placeholder.
     */
    public static final int SERVER_ERROR_MODEL_VALIDATION_ERROR = 614;
    public static final int PROFILE_AVATAR_IMAGE_URI_ERROR = 1200;

    /**
     * The complete URL, from scheme through query, after placeholder substitution.
     * prepareUrlString sends this instead of endpoint plus path.
     */
    private final String monitoringUrl;

    /**
     * Private, so instances come only from the factories, which substitute placeholders first. The
     * request URI gets just the encoded path, even though the whole URL is what gets requested.
     */
    private TrackingRequest(final String theMonitoringUrl) {
        super(Object.class, true);
        monitoringUrl = theMonitoringUrl;
        setRequestUri(Uri.parse(monitoringUrl).getEncodedPath());
    }

    /**
     * Creates a tracking request to report an App Error
     * @param monitoringUrl the url with the app errors
     * @return the tracking request
     */
    public static TrackingRequest createAppErrorTrackingRequest(final String monitoringUrl,
            final @ClientErrorCode int errorType, final String errorDetails) {
        final String prepMonitoringUrl = new UriParser(monitoringUrl)
                .errorType(errorType)
                .errorDetails(errorDetails)
                .parse();
        return new TrackingRequest(prepMonitoringUrl);
    }

    public static TrackingRequest createSessionTimeRequest(final String url,
            final int sessionTime) {
        // Only the session-time placeholder is filled; parse removes any other placeholder in url,
        // such as a room id.
        final String prepMonitoringUrl = new UriParser(url)
                .sessionTime(sessionTime)
                .parse();
        return new TrackingRequest(prepMonitoringUrl);
    }

    public static TrackingRequest createSessionTimeRequest(final String url,
            final String roomId, final int sessionTime) {
        // An empty roomId is skipped by UriParser.roomId, and this then behaves like the
        // two-argument overload.
        final String prepMonitoringUrl = new UriParser(url)
                .roomId(roomId)
                .sessionTime(sessionTime)
                .parse();
        return new TrackingRequest(prepMonitoringUrl);
    }

    public static TrackingRequest createRoomIdAndTriggerAndContentIdRequest(final String fromUrl) {
        // The URL comes from TrackingData's buildUri and is used unchanged; unlike the other
        // factories it does not pass through UriParser here.
        final String url = TrackingData.getInstance().buildUri(fromUrl);
        return new TrackingRequest(url);
    }

    public static TrackingRequest createPingTrackingRequest(final String fromUrl) {
        final String prepMonitoringUrl = new UriParser(fromUrl).parse();
        return new TrackingRequest(prepMonitoringUrl);
    }

    public static TrackingRequest createComponentViewTrackingRequest(final String prepMonitoringUrl) {
        // Handled exactly like a ping: the argument is treated as a template and cleaned by parse.
        return createPingTrackingRequest(prepMonitoringUrl);
    }

    public static TrackingRequest createComPonentViewTrackingRequest(final String uriBeacon, final String screenId) {
        // screenId is written into the ROOM_ID placeholder. The second parse in
        // createPingTrackingRequest finds nothing left to fill and only repeats the slash cleanup.
        final String prepMonitoringUrl = new UriParser(uriBeacon).roomId(screenId).parse();
        return createPingTrackingRequest(prepMonitoringUrl);
    }

    @Override
    protected String prepareUrlString() {
        return monitoringUrl;
    }

    @Override
    protected Object processData(final String data) throws ParseError {
        // The response body is ignored; returning null keeps no parsed result.
        return null;
    }

    /**
     * Source retention, so lint checks errorType arguments against this list at build time and
     * nothing of it exists at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            CLIENT_ERROR_UNKNOWN,
            CLIENT_ERROR_FACEBOOK,
            CLIENT_ERROR_TWITTER,
            CLIENT_ERROR_LEVELUP_MISSING_ANIMATIONBADGE,
            CLIENT_ERROR_ACHIEVEMENT_MISSING_ANIMATIONBADGE,
            CLIENT_ERROR_STATICPROFILEHEADER_MISSING_ANIMATIONBADGE,
            CLIENT_ERROR_ALERT_HAS_USER_BUT_NO_FANLOYALTY,
            CLIENT_ERROR_MISSING_CURRENT_USER_PROFILE_SCREEN,
            CLIENT_ERROR_MISSING_TROPHY_CASE_SCREEN,
            CLIENT_ERROR_ALERT_HAS_NULL_USER,
            CLIENT_ERROR_MISSING_TROPHY_CASE_ICON,
            CLIENT_ERROR_MISSING_USER_UNLOCKEDACHIEVEMENTS,
            CLIENT_ERROR_TROPHYSCREEN_HAS_NO_ACHIEVEMENTS,
            CLIENT_ERROR_CHECK_INVARIANTS_FAILED,
            CLIENT_ERROR_START_ACTIVITY_FAILED,
            CLIENT_ERROR_EXTERNAL_STORAGE,
            CLIENT_ERROR_UNSUPPORTED_PROTOCOL,
            CLIENT_ERROR_FAILED_SOCKET_PARSING,
            CLIENT_ERROR_MISSING_APP_ID,
            CLIENT_ERROR_FAILED_TO_INIT_BRANCH_IO,
            CLIENT_ERROR_MISSING_DEEPLINK_PUSH_NOTIFICATION,
            CLIENT_ERROR_BAD_TOKEN,
            CLIENT_ERROR_UNSUPPORTED_APP,
            CLIENT_ERROR_MISSING_TOKEN,
            CLIENT_ERROR_BAD_ROOM_NAVIGATION,
            CLIENT_ERROR_FETCHING_REACTIONS,
            CLIENT_ERROR_UPLOADING_REACTION,
            CLIENT_ERROR_ASSOCIATING_REACTION,
            CLIENT_ERROR_LIVE_STREAM_AUTHORIZATION,
            CLIENT_ERROR_DECODE_STREAM,
            CLIENT_ERROR_REGISTRATION_PERMISSION_FAILURE,
            CLIENT_ERROR_CINEMA_ADAPTER_ILLEGAL_VIEWTYPE,
            CLIENT_ERROR_CINEMA_MISSING_TEMPLATE,
            CLIENT_ERROR_PAY_GATE_TRANSACTION_FAIL,
            CLIENT_ERROR_PAY_GATE_SETUP_ERROR,
            CLIENT_ERROR_PAY_GATE_ON_QUERY_ERROR,
            CLIENT_ERROR_PAY_GATE_EMPTY_SKU_LIST_FROM_GOOGLE_PLAY,
            CLIENT_ERROR_PAY_GATE_VALIDATE_SUBSCRIPTION_FAIL,
            CLIENT_ERROR_PAY_GATE_UNDEFINED_STATE,
            CLIENT_ERROR_PAY_GATE_FAILED_RECEIPT_VERIFICATION,
            CLIENT_ERROR_VIDEOBACKGROUNDHELPER_PLAYER_ERROR,
            CLIENT_ERROR_DIALOG_START_FAILURE,
            CLIENT_ERROR_WRONG_VIP_SETUP,
            CLIENT_ERROR_VIDEO,
            CLIENT_ERROR_VIDEO_MISSING_URL,
            CLIENT_ERROR_VIDEO_VIDEO_EMPTY_ASSETS,
            CLIENT_ERROR_REMOTE_VIDEO,
            CLIENT_ERROR_RELATED_CONTENT_MISSING_ASSETS,
            CLIENT_ERROR_STICKER_RESPONSE,
            CLIENT_ERROR_VIEWED_CONTENT_DISPLAY_WRAPPER_NULL_CONTEXT,
            SERVER_ERROR_MODEL_VALIDATION_ERROR,
            PROFILE_AVATAR_IMAGE_URI_ERROR
    })
    public @interface ClientErrorCode {
    }

}
