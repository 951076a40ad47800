/*
 * Sends the given email as a POST to the password reset request endpoint and returns the device
 * token from the reply. The parent is set up to parse the body as a Map, and processData reads the
 * device_token entry from that map.
 */
package com.daltaro.net;

import android.support.v4.util.ArrayMap;

import com.android.volley.ParseError;

import java.util.Map;

class ForgotPwdRequest extends PostRequest<String> {

    private static final String URI = "/api/password_reset_request";
    private final String email;

    public ForgotPwdRequest(String email) {
        super(Map.class, true);
        this.email = email;

        setRequestUri(URI);
    }

    @Override
    protected Map<String, String> getParams() {
        ArrayMap<String, String> map = new ArrayMap<>(1);
        map.put("email", email);

        return map;
    }

    @Override
    protected String processData(String rawData) throws ParseError {
        // the response is parsed as a map; the request itself is typed as String
        Map responseParams = (Map) (Object) super.processData(rawData);

        // String concatenation turns a missing or null device_token into the text "null" rather
        // than null.
        return "" + responseParams.get("device_token");
    }
}
