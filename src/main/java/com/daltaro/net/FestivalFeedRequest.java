package com.daltaro.net;

import com.daltaro.model.festival.ViewedContents;

/**
 * GET one page of a time-based feed. The feed URL's %%FROM_TIME%%, %%TO_TIME%%, %%SIZE%% and
 * %%PAGE_SIZE%% are filled from the config; the reply is never cached.
 */
class FestivalFeedRequest extends GetRequest<ViewedContents> {

    public FestivalFeedRequest(FestivalFeedConfig config) {
        super(ViewedContents.class, false);
        setUrl(new UriParser(config.getUrl())
                .fromTime(config.getFromTime())
                .toTime(config.getToTime())
                .size(config.getSize())
                .pageSize(config.getSize())
                .parse());
    }
}
