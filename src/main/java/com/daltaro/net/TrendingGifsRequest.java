/*
 * Builds a cacheable GET for a page of trending GIFs; the page number is fixed at construction and
 * sent with the shared page size.
 */
package com.daltaro.net;

import android.support.v4.util.ArrayMap;

import com.daltaro.model.GifImage;

import java.util.List;
import java.util.Map;

/**
 * GET one page of trending GIFs from the backend: /api/gif/trending?page=&page_size=. Pages are
 * 1-based.
 */
class TrendingGifsRequest extends GetRequest<List<GifImage>> {

    static final String URI = "/api/gif/trending";

    private final int page;

    public TrendingGifsRequest(int page) {
        super(GifImage.class, true);
        this.page = page;
        setRequestUri(URI);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new ArrayMap<>(2);
        params.put("page", String.valueOf(page));
        // Borrows the search request's size so both GIF lists page alike.
        params.put("page_size", String.valueOf(GifSearchRequest.PAGE_SIZE));
        return params;
    }
}
