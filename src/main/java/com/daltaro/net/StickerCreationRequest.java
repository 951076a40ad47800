/*
 * Builds a POST to a sticker URL taken from a template and expects a ViewedContents response. The
 * constructor fills the time, room and content placeholders, then splits the result into an
 * endpoint, a path and a query. prepareUrlString puts the query back on.
 */
package com.daltaro.net;

import android.net.Uri;
import android.support.v4.util.ArrayMap;

import com.daltaro.AppUtils;
import com.daltaro.model.festival.ViewedContents;

import java.util.Map;

/**
 * Sticker creation network request
 */
public class StickerCreationRequest extends PostRequest<ViewedContents> {

    /**
     * Stays empty when contentId is empty or the URL has no query, since the URL is only built
     * inside that branch.
     */
    private String query = "";

    public StickerCreationRequest(long timeCurrent, String roomId, String contentId,
            String uri) {
        super(ViewedContents.class, true);
        // A null or empty room id becomes "". UriParser.roomId skips that, so parse strips the
        // room placeholder.
        if (AppUtils.isEmpty(roomId)) {
            roomId = "";
        }

        if (!AppUtils.isEmpty(contentId)) {
            String encodedContentId = AppUtils.urlEncode(contentId);
            String encodedRoomId = AppUtils.urlEncode(roomId);
            String url = new UriParser(uri)
                    .timeCurrent(timeCurrent)
                    .roomId(encodedRoomId)
                    .contentId(encodedContentId)
                    .parse();
            Uri realUri = Uri.parse(url);
            query = realUri.getQuery() != null ? "?" + realUri.getQuery() : "";
            setRequestUri(realUri.getPath());

            setEndPoint(realUri.getScheme() + "://" + realUri.getEncodedAuthority());
        }
    }

    @Override
    protected String prepareUrlString() {
        return super.prepareUrlString() + query;
    }
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new ArrayMap<>();
        params.put("is_vip", "false");
        return params;
    }

    @Override
    String getBodyContentType() {
        return "application/json; charset=utf-8";
    }
}
