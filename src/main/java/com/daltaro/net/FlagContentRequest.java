package com.daltaro.net;

/**
 * POST a flag (report) on a content: the flag URL's %%CONTENT_ID%% is the content id.
 */
class FlagContentRequest extends PostRequest<Object> {

    public FlagContentRequest(String contentId, String flagUrl) {
        super(Object.class, true);
        setUrl(new UriParser(flagUrl).contentId(contentId).parse());
    }
}
