package com.daltaro.net;

/**
 * A POST request; its params go in the body (see ApiRequest.getBody). A POST is not retried, so a
 * slow reply cannot make the backend store a post twice.
 */
public abstract class PostRequest<T> extends ApiRequest<T> {

    public PostRequest(Class<?> clazz, boolean showIndicator) {
        super(clazz, false, showIndicator, 0);
    }

    @Override
    int getMethod() {
        return METHOD_POST;
    }
}
