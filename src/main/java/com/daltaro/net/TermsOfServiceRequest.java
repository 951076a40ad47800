/*
 * Fetches /api/tos and returns the response body unchanged, because processData skips the
 * superclass's parsing.
 */
package com.daltaro.net;

import com.android.volley.ParseError;

import java.util.Map;

class TermsOfServiceRequest extends GetRequest<String> {

    private static final String URI = "/api/tos";

    public TermsOfServiceRequest() {
        super(Map.class, true);
        setRequestUri(URI);
    }

    @Override
    protected String processData(String data) throws ParseError {
        return data;
    }
}
