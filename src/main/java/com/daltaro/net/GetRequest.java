/*
 * Base of the GET calls: it hands ApiRequest one retry, no progress indicator and caching on
 * unless a subclass turns it off, and moves any params into the URL query.
 */
package com.daltaro.net;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A GET request. Params, when a subclass gives any, are added to the URL's query.
 */
public abstract class GetRequest<T> extends ApiRequest<T> {

    private static final int DEFAULT_RETRIES = 1;

    public GetRequest(Class<?> clazz) {
        this(clazz, true);
    }

    public GetRequest(Class<?> clazz, boolean cached) {
        super(clazz, cached, false, DEFAULT_RETRIES);
    }

    @Override
    final int getMethod() {
        return METHOD_GET;
    }

    @Override
    String getUrlWithParams() {
        String url = prepareUrlString();
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return url;
        }
        try {
            // Joins with & when the URL already has a query, e.g. x?a=1 plus page=2 gives
            // x?a=1&page=2.
            return url + (url.contains("?") ? "&" : "?") + encodeParams(params);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    byte[] getBody() {
        return null;
    }
}
