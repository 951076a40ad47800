/*
 * Computes the values of the headers that HeaderInterceptor adds to every request, including the
 * signed Authorization value. The signature hashes the date, the request path, the user agent, the
 * user token and the HTTP method together. It shares one stored date with the Date header, so
 * buildAuthorization must run before formatCurrentDate for the two to match. User id and token
 * come from the Model's UserLogin, and the app id comes from the backend chosen in PrefsManager.
 */
package com.daltaro.api.network;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.creator.mattsteffanina.R;
import com.daltaro.AppConfig;
import com.daltaro.AppUtils;
import com.daltaro.application.VictoriousApp;
import com.daltaro.model.Model;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.net.BackendEndpoint;
import com.daltaro.preferences.PrefsManager;
import com.daltaro.utils.network.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class RequestHeaderBuilder {

    private static final String TAG = RequestHeaderBuilder.class.getSimpleName();

    /**
     * SimpleDateFormat is not thread-safe, so formatCurrentDate locks on it before each use.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US);

    /**
     * Shared by buildAuthorization and formatCurrentDate; it is null until the first of them runs.
     */
    private Date date;

    public String buildAuthorization(final String requestUri, final String httpVerb) {
        final String userId = encodedUserId();
        final String userToken = userToken();
        final String authorization;
        // Resetting the date here, before formatCurrentDate runs below, puts the same instant into
        // the signed string and into the Date header that follows.
        date = new Date();

        try {
            // The fields are joined with no separator; a missing user gives an empty token, and a
            // full URL is reduced to its encoded path.
            final String authorizationString = formatCurrentDate() + toEncodedPath(requestUri) + buildUserAgent() + userToken + httpVerb;
            final String authenticatedToken = AppUtils.sha1(authorizationString);
            authorization = "BASIC " + userId + ":" + authenticatedToken;
        } catch (final NoSuchAlgorithmException | UnsupportedEncodingException e) {
            Log.e(TAG, e.getLocalizedMessage());
            // If hashing fails, only the user id is sent and the signature part is left out.
            return "BASIC " + userId;
        }

        return authorization;
    }

    /**
     * Produces "<http.agent> aid:<app id> uuid:<device uuid> build:<build number>", which also
     * goes into the signed string.
     */
    public String buildUserAgent() {
        final PrefsManager prefsManager = PrefsManager.getInstance();
        final BackendEndpoint type = prefsManager.getBackend();

        return String.format(Locale.US,
                "%s %s:%s %s:%s %s:%s",
                System.getProperty("http.agent"),
                "aid",
                resolveAppId(type),
                "uuid",
                prefsManager.getUuid(),
                "build",
                AppConfig.buildNumber
        );
    }

    public String formatCurrentDate() {
        synchronized (DATE_FORMAT) {
            return DATE_FORMAT.format(currentDate());
        }
    }

    public String localeString() {
        return Locale.getDefault().toString();
    }

    public String buildFlavor() {
        return AppConfig.buildVersion;
    }

    public String platformName() {
        return "Android";
    }

    public String osVersion() {
        return Build.VERSION.RELEASE;
    }

    public String networkType() {
        return NetworkUtils.getNetworkType();
    }

    /**
     * The date is set each time an authorization is built, so the Date header sent with it carries the same value.
     */
    private Date currentDate() {
        // Falls back to the current time when formatCurrentDate is called before any authorization
        // has been built.
        if(null == date) {
            date = new Date();
        }
        return date;
    }

    /**
     * DEV and STAGING have their own app id resources; any other backend uses the production id.
     */
    private String resolveAppId(final BackendEndpoint type) {
        final Resources res = VictoriousApp.getAppResources();
        switch (type) {
            case DEV:
                return res.getString(R.string.dev_app_id);

            case STAGING:
                return res.getString(R.string.staging_app_id);

            default:
                return res.getString(R.string.prod_app_id);
        }
    }


    private String toEncodedPath(String urlPathOrFull) {
        return urlPathOrFull.startsWith("http") ? Uri.parse(urlPathOrFull).getEncodedPath() : urlPathOrFull;
    }


    /**
     * Returns the URL-encoded user id, or an empty string if there is none or it cannot be encoded.
     */
    private String encodedUserId() {
        final UserLogin userLogin = Model.getInstance().getUserLogin();
        if (userLogin != null && userLogin.getId() != null) {
            try {
                // URLEncoder uses form encoding, so for example a space becomes "+".
                return URLEncoder.encode(userLogin.getId(), "UTF-8");
            } catch (final UnsupportedEncodingException e) {
                Log.e(TAG, "unsupported encoding exception " + e.getLocalizedMessage());
                return "";
            }
        }

        return "";
    }

    /**
     * Returns the user token, or an empty string if there is none.
     */
    private String userToken() {
        final UserLogin userLogin = Model.getInstance().getUserLogin();
        return userLogin != null && userLogin.getToken() != null ? userLogin.getToken() : "";
    }


}
