package com.daltaro.net;

import android.content.res.Resources;

import com.creator.mattsteffanina.R;
import com.daltaro.application.VictoriousApp;

/**
 * The backends the app can talk to. Each stands for a base URL and an app id, both read from
 * resources (R.string.*_backend_url, R.string.*_app_id). The system property "backend.url", when
 * set, overrides the base URL of every endpoint, so tests and the start command can point the app
 * at a local backend without a code change.
 */
public enum BackendEndpoint {
    PROD(R.string.prod_backend_url, R.string.prod_app_id),
    STAGING(R.string.staging_backend_url, R.string.staging_app_id),
    DEV(R.string.dev_backend_url, R.string.dev_app_id);

    public static final String BASE_URL_PROPERTY = "backend.url";

    private final int baseUrlRes;
    private final int appIdRes;

    BackendEndpoint(int baseUrlRes, int appIdRes) {
        this.baseUrlRes = baseUrlRes;
        this.appIdRes = appIdRes;
    }

    /**
     * Base URL without a trailing slash, e.g. "http://localhost:8080".
     */
    public String getBaseUrl() {
        String url = overriddenBaseUrl();
        return url != null ? url : withoutTrailingSlashes(resources().getString(baseUrlRes));
    }

    /**
     * The base URL set by the system property backend.url, without trailing slashes; null when the
     * property is unset or empty.
     */
    public static String overriddenBaseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY);
        return url == null || url.isEmpty() ? null : withoutTrailingSlashes(url);
    }

    public String getAppId() {
        return resources().getString(appIdRes);
    }

    private static String withoutTrailingSlashes(String url) {
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    private static Resources resources() {
        return VictoriousApp.getAppResources();
    }
}
