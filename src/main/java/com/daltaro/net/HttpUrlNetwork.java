/*
 * Performs each Volley request over one HttpURLConnection per attempt: open sets timeouts,
 * headers, method and body, then the status, headers and body are read into a NetworkResponse. 2xx
 * replies are returned; 401 and 403 become AuthFailureError, other 4xx ClientError, and the
 * remaining statuses ServerError. Timeouts and opted-in 5xx loop back through retry until the
 * request's RetryPolicy throws; a malformed URL ends as a plain VolleyError and other I/O failures
 * as NoConnectionError.
 */
package com.daltaro.net;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.Header;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okio.BufferedSource;
import okio.Okio;

/**
 * Volley's network step over HttpURLConnection. Volley's own HurlStack is not used because its base
 * class needs the Apache HTTP classes, which current Android (and Robolectric) no longer ship.
 * Timeouts and 5xx replies are retried as the request's retry policy allows.
 */
class HttpUrlNetwork implements Network {

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        // Each pass is one attempt, and the loop is left only by returning or throwing.
        while (true) {
            long start = System.currentTimeMillis();
            HttpURLConnection connection = null;
            try {
                connection = open(request);
                int status = connection.getResponseCode();
                List<Header> headers = readHeaders(connection);
                byte[] data = readBody(connection, status);
                NetworkResponse response = new NetworkResponse(status, data, status == HttpURLConnection.HTTP_NOT_MODIFIED,
                        System.currentTimeMillis() - start, headers);
                if (status >= 200 && status <= 299) {
                    return response;
                }
                // Checked before the 4xx range so 401 and 403 reach callers as AuthFailureError
                // rather than ClientError.
                if (status == HttpURLConnection.HTTP_UNAUTHORIZED || status == HttpURLConnection.HTTP_FORBIDDEN) {
                    throw new AuthFailureError(response);
                }
                if (status >= 400 && status <= 499) {
                    throw new ClientError(response);
                }
                // shouldRetryServerErrors is off unless the request enables it; when on, retry
                // either returns, letting the loop try again, or throws the ServerError.
                if (status >= 500 && request.shouldRetryServerErrors()) {
                    retry(request, new ServerError(response));
                    continue;
                }
                throw new ServerError(response);
            } catch (SocketTimeoutException e) {
                // This handler must stay ahead of the IOException one: SocketTimeoutException is
                // an IOException and would otherwise end as NoConnectionError with no retry.
                retry(request, new TimeoutError());
            } catch (MalformedURLException e) {
                throw new VolleyError("Bad URL " + request.getUrl(), e);
            } catch (IOException e) {
                throw new NoConnectionError(e);
            } finally {
                // Runs on every exit, including the continue after a retry, so each attempt
                // releases its own connection.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    /**
     * Each call reads getTimeoutMs afresh, and Volley's Request returns the retry policy's current
     * timeout there, so a retried attempt uses the grown timeout for both connect and read.
     */
    private static HttpURLConnection open(Request<?> request) throws IOException, AuthFailureError {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        int timeout = request.getTimeoutMs();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        // Headers with a null value are skipped; getHeaders may throw AuthFailureError, which
        // leaves performRequest uncaught.
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            if (header.getValue() != null) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        // Only POST and PUT write a body; DELETE goes bodiless and every other method code as GET.
        switch (request.getMethod()) {
            case Request.Method.POST:
                connection.setRequestMethod("POST");
                writeBody(connection, request);
                break;
            case Request.Method.PUT:
                connection.setRequestMethod("PUT");
                writeBody(connection, request);
                break;
            case Request.Method.DELETE:
                connection.setRequestMethod("DELETE");
                break;
            default:
                connection.setRequestMethod("GET");
                break;
        }
        return connection;
    }

    private static void writeBody(HttpURLConnection connection, Request<?> request) throws IOException, AuthFailureError {
        byte[] body = request.getBody();
        // Content type and doOutput must be set before getOutputStream, which connects; a null
        // body still opens and closes the stream, sending an empty body.
        connection.setRequestProperty("Content-Type", request.getBodyContentType());
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        try {
            if (body != null) {
                out.write(body);
            }
        } finally {
            out.close();
        }
    }

    private static List<Header> readHeaders(HttpURLConnection connection) {
        List<Header> headers = new ArrayList<>();
        for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
            // The status line comes with a null name.
            if (field.getKey() == null) {
                continue;
            }
            for (String value : field.getValue()) {
                headers.add(new Header(field.getKey(), value));
            }
        }
        return headers;
    }

    private static byte[] readBody(HttpURLConnection connection, int status) throws IOException {
        // From 400 up the body is on the error stream, since getInputStream throws there; a
        // missing stream yields an empty array so the response always has data.
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            return new byte[0];
        }
        try (BufferedSource source = Okio.buffer(Okio.source(in))) {
            return source.readByteArray();
        }
    }

    private static void retry(Request<?> request, VolleyError error) throws VolleyError {
        RetryPolicy policy = request.getRetryPolicy();
        // Throws the error once the retries are used up.
        policy.retry(error);
        // getCurrentTimeout already shows the growth retry applied, e.g. DefaultRetryPolicy at
        // 15000 ms with multiplier 1 goes to 30000 ms.
        request.addMarker("retry [timeout=" + policy.getCurrentTimeout() + "]");
    }
}
