/*
 * Single-method listener that receives the Reply a user clicked.
 */
package com.daltaro.callbacks;

import com.daltaro.model.Reply;

public interface ChatFeedState
{
    void onReplyClick(Reply reply);
}
