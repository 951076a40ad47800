/*
 * Posts a sequence id with Twitter credentials to /api/share/twitter and returns the sequence id
 * read back from the response.
 */
package com.daltaro.net;

import android.support.v4.util.ArrayMap;

import com.android.volley.ParseError;

import java.util.Map;

class TwitterShareRequest extends PostRequest<String> {
    private static final String URI = "/api/share/twitter";
    private String mSequenceId;
    private String mAccessToken;
    private String mAccessSecret;

    public TwitterShareRequest(String sequenceId, String accessToken, String accessSecret) {
        super(Map.class, true);
        setRequestUri(URI);
        mSequenceId = sequenceId;
        mAccessToken = accessToken;
        mAccessSecret = accessSecret;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new ArrayMap<>();
        params.put("sequence_id", mSequenceId);
        params.put("access_token", mAccessToken);
        params.put("access_secret", mAccessSecret);
        return params;
    }

    @Override
    protected String prepareUrlString() {
        // The inherited endpoint plus the fixed path, with no query appended.
        return mEndpoint + URI;
    }

    @Override
    protected String processData(String data) throws ParseError {
        // The response is parsed as a Map although the declared type is String
        Map<String, String> parsedResponse = (Map<String, String>) (Object) super.processData(data);
        // Concatenation turns whatever value is stored into text. A missing key gives the text
        // "null" rather than a null result.
        return "" + parsedResponse.get("sequence_id");
    }
}
