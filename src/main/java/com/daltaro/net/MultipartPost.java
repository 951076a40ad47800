package com.daltaro.net;

import java.util.Map;

/**
 * A POST whose body is multipart/form-data, written by its MultipartSerializer. Params from
 * getParams, if any, are sent as further text parts.
 */
public abstract class MultipartPost<T> extends PostRequest<T> {

    private MultipartSerializer mSerializer = new MultipartSerializer();

    public MultipartPost(Class<?> clazz) {
        super(clazz, true);
    }

    public void setMultipartSerializer(MultipartSerializer serializer) {
        mSerializer = serializer;
    }

    @Override
    String getBodyContentType() {
        return mSerializer.getContentType();
    }

    @Override
    byte[] getBody() {
        Map<String, String> params = getParams();
        return mSerializer.serialize(params);
    }
}
