package com.daltaro.net;

import android.net.Uri;
import android.util.Log;

import com.android.volley.ParseError;
import com.daltaro.api.network.RequestHeaderBuilder;
import com.daltaro.callbacks.ServiceException;
import com.daltaro.parsers.AutoParser;
import com.daltaro.preferences.PrefsManager;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Describes one backend call: where it goes (endpoint plus request URI), what it sends (params,
 * headers, body) and how the reply text becomes T. VolleyTask turns it into a Volley request.
 * The endpoint defaults to the base URL of the backend chosen in preferences.
 */
public abstract class ApiRequest<T> {

    private static final String TAG = ApiRequest.class.getSimpleName();

    static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";
    private static final String UTF_8 = "UTF-8";

    static final int METHOD_GET = com.android.volley.Request.Method.GET;
    static final int METHOD_POST = com.android.volley.Request.Method.POST;

    protected String mEndpoint;
    private String mRequestUri;

    private final Class<?> mClazz;
    private final boolean mCached;
    private final int mRetryCount;

    /**
     * @param clazz         the model class the payload is parsed into (a List of it for an array)
     * @param cached        whether a GET reply may be cached
     * @param showIndicator whether the caller shows a progress indicator meanwhile; the request
     *                      does not keep it
     * @param retryCount    how many times a failed request is retried
     */
    public ApiRequest(Class<?> clazz, boolean cached, boolean showIndicator, int retryCount) {
        mClazz = clazz;
        mCached = cached;
        mRetryCount = retryCount;
        mEndpoint = PrefsManager.getInstance().getBackend().getBaseUrl();
    }

    public static String getAppId(BackendEndpoint backendEndpoint) {
        return backendEndpoint.getAppId();
    }

    public void setRequestUri(String requestUri) {
        mRequestUri = requestUri;
    }

    public void setEndPoint(String endPoint) {
        mEndpoint = endPoint;
    }

    /**
     * Points the request at a full URL: scheme and authority (host and port) become the endpoint,
     * the encoded path and query the request URI.
     */
    protected void setUrl(String url) {
        Uri uri = Uri.parse(url);
        setEndPoint(uri.getScheme() + "://" + uri.getEncodedAuthority());
        String query = uri.getEncodedQuery();
        setRequestUri(uri.getEncodedPath() + (query != null ? "?" + query : ""));
    }

    protected String prepareUrlString() {
        return mEndpoint + (mRequestUri != null ? mRequestUri : "");
    }

    /**
     * The URL the request is sent to.
     */
    String getUrlWithParams() {
        return prepareUrlString();
    }

    /**
     * Form fields of the request; null sends none.
     */
    protected Map<String, String> getParams() {
        return null;
    }

    /**
     * Parses the reply envelope with AutoParser. A non-zero error comes back as a ParseError whose
     * cause is the ServiceException for that code.
     */
    @SuppressWarnings("unchecked")
    protected T processData(String rawData) throws ParseError {
        ApiResponse<?> response;
        try {
            response = new AutoParser<>(mClazz).parse(rawData);
        } catch (Exception e) {
            throw new ParseError(e);
        }
        if (response == null) {
            throw new ParseError(new IllegalStateException("empty response"));
        }
        ServiceException error = envelopeError(response);
        if (error != null) {
            throw new ParseError(error);
        }
        return (T) response.getData();
    }

    /**
     * The ServiceException for a reply envelope's non-zero error code, with the envelope's message
     * when it has one; null when the error is 0.
     */
    static ServiceException envelopeError(ApiResponse<?> envelope) {
        if (envelope.getError() == 0) {
            return null;
        }
        String message = envelope.getMessage();
        return message == null || message.isEmpty()
                ? new ServiceException(envelope.getError())
                : new ServiceException(envelope.getError(), message);
    }

    int getMethod() {
        return METHOD_GET;
    }

    String getMethodName() {
        return getMethod() == METHOD_POST ? "POST" : "GET";
    }

    String getBodyContentType() {
        return FORM_CONTENT_TYPE;
    }

    /**
     * The body sent with a POST: the params, form encoded, or as one JSON object when the content
     * type is JSON. Null when there are no params.
     */
    byte[] getBody() {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        try {
            if (getBodyContentType().toLowerCase(Locale.US).contains("json")) {
                return new JSONObject(params).toString().getBytes(UTF_8);
            }
            return encodeParams(params).getBytes(UTF_8);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String encodeParams(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder encoded = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (encoded.length() > 0) {
                encoded.append('&');
            }
            encoded.append(URLEncoder.encode(entry.getKey(), UTF_8))
                    .append('=')
                    .append(URLEncoder.encode(entry.getValue(), UTF_8));
        }
        return encoded.toString();
    }

    /**
     * The signing headers the backend checks, built like the Retrofit client's: Authorization
     * signs date, path, user agent, token and verb.
     */
    protected Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        try {
            RequestHeaderBuilder builder = new RequestHeaderBuilder();
            // Authorization first: it stamps the date that the Date header formats.
            headers.put("Authorization", builder.buildAuthorization(prepareUrlString(), getMethodName()));
            headers.put("Date", builder.formatCurrentDate());
            headers.put("User-Agent", builder.buildUserAgent());
            headers.put("Accept-Language", builder.localeString());
            headers.put("X-Client-App-Version", builder.buildFlavor());
            headers.put("X-Client-Platform", builder.platformName());
            headers.put("X-Client-OS-Version", builder.osVersion());
            headers.put("X-Client-Network-Type", builder.networkType());
        } catch (RuntimeException e) {
            Log.e(TAG, "Could not build the request headers", e);
        }
        return headers;
    }

    public boolean isCached() {
        return mCached;
    }

    public int getRetryCount() {
        return mRetryCount;
    }
}
