package com.daltaro.room.content.card;

import com.daltaro.model.festival.ViewedContent;

/**
 * Passive view driven by ContentCardPresenter. On each bind the presenter calls exactly one of
 * show or hide for the title, and for the description in the description variant. showVideo is
 * called only when the content has a video.
 */
public interface ContentCardView {
    /**
     * Attaches content to view and applies it for use
     *
     * @param viewedContent
     */
    void bindContent(ViewedContent viewedContent);

    /**
     * Attaches content to view and applies it for use
     *
     * @param viewedContent
     */
    void bindContentWithDescription(ViewedContent viewedContent, boolean withDescription);
    /**
     * Show and set image
     *
     * @param imagePath
     */
    void showImage(String imagePath);

    /**
     * Makes the video of the content available on click
     *
     * @param viewedContent
     */
    void showVideo(ViewedContent viewedContent);

    /**
     * Show and set title
     *
     * @param content
     */
    void showTitle(CharSequence content);

    /**
     * Hide title
     */
    void hideTitle();
    /**
     * Show and set description
     *
     * @param content
     */
    void showDescription(CharSequence content);

    /**
     * Hide description
     */
    void hideDescription();
}
