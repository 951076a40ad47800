/*
 * View that the upvoted-posts presenter fills with screen styling and the URL of the content to
 * show.
 */
package com.daltaro.feature.views;

import com.daltaro.feature.config.UpvotedScreenInfo;
import com.daltaro.model.ComponentAwareHandler;

public interface UpvotedPostsView extends ComponentAwareHandler{
    void setUIConfig(UpvotedScreenInfo screenInfo);
    void setUpvotedContent(String url);
}
