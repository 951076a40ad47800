package com.daltaro.net;

import android.net.Uri;

import com.daltaro.model.festival.Stickers;

/**
 * Sticker tray network request
 */
public class StickerTrayRequest extends GetRequest<Stickers> {

    public StickerTrayRequest(String uri) {
        super(Stickers.class, true);
        // Only the scheme, the host and port, and the decoded path of uri are used. The query is
        // dropped.
        Uri realUri = Uri.parse(uri);
        setRequestUri(realUri.getPath());

        setEndPoint(realUri.getScheme() + "://" + Uri.parse(uri).getEncodedAuthority());
    }
}
