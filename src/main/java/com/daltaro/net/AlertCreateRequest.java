package com.daltaro.net;

import com.daltaro.model.Alert;

import java.nio.charset.Charset;

/**
 * POST an alert, given as JSON text, as the request body (application/json) to the alert URL. The
 * reply is the created alert.
 */
class AlertCreateRequest extends PostRequest<Alert> {

    private final String json;

    public AlertCreateRequest(String alertUrl, String json) {
        super(Alert.class, true);
        setUrl(alertUrl);
        this.json = json;
    }

    @Override
    String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    byte[] getBody() {
        return json != null ? json.getBytes(Charset.forName("UTF-8")) : null;
    }
}
