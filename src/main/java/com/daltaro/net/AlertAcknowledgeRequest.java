package com.daltaro.net;

/**
 * POST to an alert's acknowledge URL, with no fields.
 */
class AlertAcknowledgeRequest extends PostRequest<Object> {

    public AlertAcknowledgeRequest(String acknowledgeUrl) {
        super(Object.class, true);
        setUrl(acknowledgeUrl);
    }
}
