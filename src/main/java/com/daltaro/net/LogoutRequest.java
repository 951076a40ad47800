package com.daltaro.net;

import android.net.Uri;

import java.util.Map;

class LogoutRequest extends PostRequest<Object> {

    public LogoutRequest(String url) {
        super(Object.class, true);
        setRequestUri(Uri.parse(url).getPath());
        // The scheme, host and port form the endpoint, and the path becomes the request URI.
        setEndPoint(Uri.parse(url).getScheme() + "://" + Uri.parse(url).getEncodedAuthority());
    }

    @Override
    protected Map<String, String> getParams() {
        return null;
    }
}
