package com.daltaro.net;

import com.daltaro.model.festival.ViewedContent;

/**
 * Callback for optimistically posting content to the feed.
 */
@Deprecated
public interface OptimistPostCallback {

    /**
     * Method for optimistically posting content to the feed.
     *
     * @param content Content to optimistically post.
     */
    @Deprecated
    void optimisticallyPostToFeed(final ViewedContent content);
}
