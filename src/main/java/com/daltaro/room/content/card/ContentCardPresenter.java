/*
 * Presents one content card. Each bind call first loads the content into fields, then drives the
 * view: it sets the video tap only when the content has a video, shows or hides the title (and, in
 * bindWithDescription, the description), and loads the chosen image or reports that it is missing.
 * Every later step reads the fields that loadContent writes, so it must run first. Each bind
 * overwrites those fields, so one presenter can serve recycled views.
 */
package com.daltaro.room.content.card;

import android.support.annotation.VisibleForTesting;

import com.daltaro.AppUtils;
import com.daltaro.LayoutUtils;
import com.daltaro.model.festival.Asset;
import com.daltaro.model.festival.Content;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.Metadata;
import com.daltaro.model.festival.ViewedContent;

public class ContentCardPresenter {
    private ContentCardView view;
    private Content content;
    private Asset asset;
    private String title;
    private String description;

    public ContentCardPresenter(ContentCardView contentCardView) {
        view = contentCardView;
    }

    public void bind(ViewedContent viewedContent) {
        loadContent(viewedContent);
        // The view is handed the whole ViewedContent rather than the video, so its tap handler can
        // pass the same object back when tapped.
        showVideoIfAvailable(viewedContent);
        updateTitle();
        updateImage();
    }

    public void bindWithDescription(ViewedContent viewedContent, boolean showDescription) {
        loadContent(viewedContent);
        showVideoIfAvailable(viewedContent);
        updateTitle();
        updateDescription(showDescription);
        updateImage();
    }

    private void showVideoIfAvailable(ViewedContent viewedContent) {
        if (content.getVideo() != null) {
            view.showVideo(viewedContent);
        }
    }

    private void loadContent(ViewedContent viewedContent) {
        Metadata metadata = viewedContent.getMetadata();
        content = viewedContent.getContent();
        // Of the content's assets, picks the one closest in width to the current screen width. The
        // result may be null, which updateImage handles.
        asset = LayoutUtils.findClosestWidthAsset(LayoutUtils.getScreenWidth(), FestivalComponentFacade.getAssets(content));
        // When metadata exists, it wins for both title and description even if its values are
        // empty; an empty metadata title then hides the title rather than falling back to the
        // content title.
        title = (metadata == null) ? content.getTitle() : metadata.getTitle();
        description = (metadata == null) ? content.getDescription() : metadata.getDescription();
    }

    private void updateTitle() {
        if (!AppUtils.isEmpty(title)) {
            view.showTitle(title);
        } else {
            view.hideTitle();
        }
    }

    private void updateDescription(boolean showDescription) {
        // The description is shown only when the caller asks for it and the text is non-empty.
        // bind() never calls this, so there the description view keeps whatever state it already
        // had.
        if (!AppUtils.isEmpty(description) && showDescription) {
            view.showDescription(description);
        } else {
            view.hideDescription();
        }
    }

    private void updateImage() {
        if (asset != null) {
            view.showImage(asset.getImageUrl());
        } else {
            // With no matching asset, the view is not asked to load any image; the content id is
            // reported under code 260 instead.
            logMissingAssets(content.getId());
        }
    }

    @VisibleForTesting
    void logMissingAssets(String contentName) {
        AppUtils.reportAppError(260, "Content room assets missing: " + contentName);
    }
}
