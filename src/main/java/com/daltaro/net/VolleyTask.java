/*
 * Wraps each ApiRequest in a VolleyRequest that takes URL, method, headers, body, caching and
 * retry count from it, and queues it on one lazily started queue backed by a disk cache and
 * HttpUrlNetwork. Reply text is decoded on the network thread, then processData and the callback
 * run at delivery; processing failures become ParseError and follow the same error path as network
 * failures.
 */
package com.daltaro.net;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.daltaro.AppUtils;
import com.daltaro.application.VictoriousApp;
import com.daltaro.async.RequestCallback;
import com.daltaro.callbacks.ErrorType;
import com.daltaro.callbacks.ServiceException;
import com.daltaro.model.Model;
import com.daltaro.parsers.AutoParser;
import com.daltaro.utils.Cancelable;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Runs an ApiRequest on the app's single Volley request queue and reports the outcome to the
 * callback on the main thread. Every failure reaches the callback as a ServiceException.
 */
public class VolleyTask<T> {

    private static final String TAG = VolleyTask.class.getSimpleName();
    private static final int TIMEOUT_MS = 15000;

    /**
     * Created on first use and then shared by every task; access goes through the synchronized
     * getter.
     */
    private static RequestQueue requestQueue;

    private final RequestCallback<T> callback;

    public VolleyTask(RequestCallback<T> callback) {
        this.callback = callback;
    }

    public Cancelable execute(ApiRequest<T> request) {
        VolleyRequest<T> volleyRequest = new VolleyRequest<>(request, callback);
        getRequestQueue().add(volleyRequest);
        // The returned handle is the queued request itself.
        return volleyRequest;
    }

    public static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            File cacheDir = new File(VictoriousApp.getAppContext().getCacheDir(), "volley");
            // Requests that opt into caching are stored under the app cache's volley folder; the
            // queue is started once, here.
            requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new HttpUrlNetwork());
            requestQueue.start();
        }
        return requestQueue;
    }

    /**
     * Turns a Volley failure into the ServiceException callers expect: a backend error code from a
     * reply envelope, no connection, or the HTTP status.
     */
    static ServiceException toServiceException(VolleyError error) {
        // Checked in order: an existing ServiceException, one carried as the cause, no connection,
        // anything with a reply, and last the rest, such as a timeout.
        if (error instanceof ServiceException) {
            return (ServiceException) error;
        }
        if (error.getCause() instanceof ServiceException) {
            return (ServiceException) error.getCause();
        }
        if (error instanceof NoConnectionError) {
            return new ServiceException(ErrorType.INTERNET_NOT_CONNECTED, error);
        }
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            ServiceException envelopeError = fromEnvelope(response);
            // A reply that is not an envelope, or whose envelope gives no error, falls back to its
            // HTTP status, e.g. 404 or 500.
            return envelopeError != null ? envelopeError : new ServiceException(response.statusCode);
        }
        return new ServiceException(ErrorType.DEFAULT, error);
    }

    private static ServiceException fromEnvelope(NetworkResponse response) {
        // Empty bodies, such as the zero-length array HttpUrlNetwork gives when there is no error
        // stream, skip parsing.
        if (response.data == null || response.data.length == 0) {
            return null;
        }
        try {
            ApiResponse<?> envelope = new AutoParser<>(Object.class)
                    .parse(new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
            if (envelope != null) {
                return ApiRequest.envelopeError(envelope);
            }
        } catch (Exception ignore) {
            // Not an envelope; the HTTP status is used instead.
        }
        return null;
    }

    /**
     * The Volley request built from an ApiRequest. The reply text is read on Volley's network
     * thread and handed to the ApiRequest's processData on the main thread, since some of them
     * update the Model, whose listeners touch views. Cancelling it drops the result.
     */
    static class VolleyRequest<T> extends Request<String> implements Cancelable {

        private final ApiRequest<T> apiRequest;
        private final RequestCallback<T> callback;

        VolleyRequest(ApiRequest<T> apiRequest, RequestCallback<T> callback) {
            // The URL, params included, is fixed here once; the null listener is enough because
            // deliverError is overridden.
            super(apiRequest.getMethod(), apiRequest.getUrlWithParams(), null);
            this.apiRequest = apiRequest;
            this.callback = callback;
            // Only GETs that ask for it use the disk cache, so a POST is never stored there.
            setShouldCache(apiRequest.isCached() && apiRequest.getMethod() == Method.GET);
            // Attempts are the retry count plus one, the first starting at 15 seconds with
            // Volley's default backoff.
            setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, apiRequest.getRetryCount(),
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            return apiRequest.getHeaders();
        }

        @Override
        public String getBodyContentType() {
            return apiRequest.getBodyContentType();
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            return apiRequest.getBody();
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            try {
                String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
                // The cache entry built from the reply headers is what a cached GET is later
                // served from.
                return Response.success(new String(response.data, charset), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(String raw) {
            T result;
            try {
                // A ParseError is passed on as is, any other runtime failure is logged and
                // wrapped, so the callback gets onFailure instead of the app crashing.
                result = apiRequest.processData(raw);
            } catch (ParseError e) {
                deliverError(e);
                return;
            } catch (RuntimeException e) {
                Log.e(TAG, "Failed to process " + getUrl(), e);
                deliverError(new ParseError(e));
                return;
            }
            // A null callback is allowed; the result is then only processed.
            if (callback != null) {
                callback.onSuccess(result);
            }
        }

        @Override
        public void deliverError(VolleyError error) {
            NetworkResponse response = error.networkResponse;
            // Only a 401 while logged in logs the user out, before the failure is reported; a 403,
            // or a 401 while logged out, only reaches the callback.
            if (response != null && response.statusCode == 401 && Model.getInstance().isLoggedIn()) {
                AppUtils.logoutOnUnauthorized(response.statusCode);
            }
            if (callback != null) {
                callback.onFailure(toServiceException(error));
            }
        }
    }
}
