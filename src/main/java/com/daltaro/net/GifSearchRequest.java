/*
 * Builds a cacheable GIF search GET whose query string is rebuilt from the stored text and page
 * each time getParams runs.
 */
package com.daltaro.net;

import android.support.v4.util.ArrayMap;

import com.daltaro.model.GifImage;

import java.util.List;
import java.util.Map;

/**
 * GET one page of GIFs matching a search text from the backend:
 * /api/gif/search?query=&page=&page_size=. Pages are 1-based.
 */
class GifSearchRequest extends GetRequest<List<GifImage>> {

    static final String URI = "/api/gif/search";
    /**
     * Also used by the trending request, so both GIF lists page in steps of 20.
     */
    static final int PAGE_SIZE = 20;

    private final String query;
    private final int page;

    public GifSearchRequest(String query, int page) {
        super(GifImage.class, true);
        this.query = query;
        this.page = page;
        setRequestUri(URI);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new ArrayMap<>(3);
        // A null query is sent as an empty value instead of being dropped.
        params.put("query", query != null ? query : "");
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(PAGE_SIZE));
        return params;
    }
}
