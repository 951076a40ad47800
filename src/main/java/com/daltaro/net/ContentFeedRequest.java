package com.daltaro.net;

import com.daltaro.model.festival.ViewedContents;

/**
 * GET one page of an index-paged feed. The feed URL's %%FROM_INDEX%%, %%SIZE%% and %%PAGE_SIZE%%
 * are filled from the config; the reply is never cached.
 */
class ContentFeedRequest extends GetRequest<ViewedContents> {

    public ContentFeedRequest(ContentFeedConfig config) {
        super(ViewedContents.class, false);
        setUrl(new UriParser(config.getUrl())
                .fromIndex(config.getFromIndex())
                .size(config.getSize())
                .pageSize(config.getSize())
                .parse());
    }
}
