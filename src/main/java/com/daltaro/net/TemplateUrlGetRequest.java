package com.daltaro.net;

import android.net.Uri;

/**
 * GET Request used to load data from Fas Url Provided by Template
 */
public abstract class TemplateUrlGetRequest<T> extends GetRequest<T> {

    /**
     * Only the scheme, the host and port, and the encoded path of uri are kept, so percent escapes
     * in the path survive.
     */
    public TemplateUrlGetRequest(Class clazz, boolean cached, String uri) {
        super(clazz, cached);
        setRequestUri(Uri.parse(uri).getEncodedPath());
        setEndPoint(Uri.parse(uri).getScheme() + "://" + Uri.parse(uri).getEncodedAuthority());
    }
}
