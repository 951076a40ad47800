package com.daltaro.fragments;

import android.app.Activity;

/**
 * Sends a forum post again. ForumContentRequestFactory is its own retry, so a failed post is
 * re-sent with the same fields; the failed content carries it to the feed's retry button.
 */
public interface ForumContentRetry {

    void sendForumContentEvent(Activity activity);
}
