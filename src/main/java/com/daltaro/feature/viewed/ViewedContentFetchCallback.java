/*
 * Forwards a fetched ViewedContent to a ViewedContentTracker held through WeakCallback, skipping
 * results that are null or have no content.
 */
package com.daltaro.feature.viewed;

import com.daltaro.async.WeakCallback;
import com.daltaro.callbacks.ServiceException;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.utils.ViewedContentTracker;

public class ViewedContentFetchCallback extends WeakCallback<ViewedContent, ViewedContentTracker> {

    public ViewedContentFetchCallback(ViewedContentTracker tracker)  {
        super(tracker);
    }

    @Override
    public void onResult(ViewedContent viewedContent, ViewedContentTracker tracker) {
        // An empty result is dropped without notifying the tracker.
        if(viewedContent != null && viewedContent.getContent() != null) {
            tracker.deliverViewedContent(viewedContent);
        }
    }

    @Override
    protected void onError(ServiceException e, ViewedContentTracker tracker) {
        // Keeps WeakCallback's own error handling, then also prints the stack trace.
        super.onError(e, tracker);
        e.printStackTrace();
    }
}
