package com.daltaro.net;

/**
 * POST to the template's end VIP event URL, with no fields.
 */
class CloseVipEventRequest extends PostRequest<Object> {

    public CloseVipEventRequest(String closeEventUrl) {
        super(Object.class, true);
        setUrl(new UriParser(closeEventUrl).parse());
    }
}
