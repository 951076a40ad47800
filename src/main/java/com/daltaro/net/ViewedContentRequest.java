package com.daltaro.net;

import com.daltaro.model.festival.ViewedContent;

/**
 * GET one content with the viewer's engagement: the content fetch URL's %%CONTENT_ID%% and
 * %%USER_ID%% are filled.
 */
class ViewedContentRequest extends GetRequest<ViewedContent> {

    private ViewedContentRequest(String url) {
        super(ViewedContent.class, false);
        setUrl(url);
    }

    /**
     * Requests.getViewedContent hands its arguments over as (fetch URL, user id, content id).
     */
    static ViewedContentRequest getContentFetchRequest(String contentFetchUrl, String userId, String contentId) {
        String url = new UriParser(contentFetchUrl).contentId(contentId).userId(userId).parse();
        return new ViewedContentRequest(url);
    }
}
