/*
 * Acts as a RecyclerView row and as the ContentCardView that a ContentCardPresenter drives. The
 * bind methods clear the thumbnail tap and delegate to the presenter, which calls back into the
 * show and hide methods below. findViews must run before any bind, because those methods use the
 * thumbnail, title, description and aspect container fields it fills. A thumbnail tap forwards the
 * bound ViewedContent to the VideoClickHandler passed in at construction.
 */
package com.daltaro.room.content.card;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.UiHelper;
import com.daltaro.image.ImageLoader;
import com.daltaro.model.Font;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.room.content.ContentRoomFragment;
import com.daltaro.video.AspectRatioFrameLayout;

public class ContentViewHolder extends RecyclerView.ViewHolder implements ContentCardView {
    private static final Font TITLE_FONT = UiHelper.smallBoldFont;
    private static final Font HEADER_FONT = UiHelper.boldFont;
    private static final Font DESCRIPTION_FONT = UiHelper.regularFont;

    /**
     * Created during field initialisation with this holder as its view, so each holder has its own
     * presenter and its own per-bind state.
     */
    private ContentCardPresenter presenter = new ContentCardPresenter(this);
    private View rootView;
    private ContentRoomFragment.VideoClickHandler listener;

    private AspectRatioFrameLayout aspectContainer;
    private SimpleDraweeView thumbnail;
    private TextView titleView;
    private TextView descriptionView;

    public ContentViewHolder(View view, ContentRoomFragment.VideoClickHandler listener) {
        super(view);
        this.rootView = view;
        this.listener = listener;
    }

    /**
     * Must be called after construction and before the first bind; until then the view fields are
     * null.
     */
    public void findViews() {
        aspectContainer = (AspectRatioFrameLayout)rootView.findViewById(R.id.aspect_container);
        thumbnail = (SimpleDraweeView) rootView.findViewById(R.id.content_thumbnail);
        titleView = (TextView) rootView.findViewById(R.id.content_title);
        descriptionView = (TextView) rootView.findViewById(R.id.content_description);
    }

    @Override
    public void bindContentWithDescription(ViewedContent viewedContent, boolean showDescription) {
        // A recycled holder drops the previous content's tap; showVideo sets it again for a video.
        thumbnail.setOnClickListener(null);
        presenter.bindWithDescription(viewedContent, showDescription);
    }

    @Override
    public void bindContent(ViewedContent viewedContent) {
        thumbnail.setOnClickListener(null);
        presenter.bind(viewedContent);
    }

    @Override
    public void showVideo(ViewedContent viewedContent) {
        // Only called when the content has a video, so cards without one stay untappable after the
        // reset in the bind methods.
        thumbnail.setOnClickListener(new ContentClickListener(viewedContent, listener));
    }

    @Override
    public void showTitle(CharSequence content) {
        setTitleText(content);
        // The view is made visible again on every show, because hideTitle may have set it to GONE
        // for an earlier item in this recycled holder.
        setTitleVisibility(View.VISIBLE);
        // The typeface is reapplied on each show, so the title always uses the small bold font.
        applyTitleStyle();
    }

    @Override
    public void hideTitle() {
        // GONE rather than INVISIBLE, so the empty title takes up no space in the card.
        setTitleVisibility(View.GONE);
    }

    @Override
    public void showDescription(CharSequence content) {
        setDescriptionText(content);
        // Made visible again for the same reason as the title, since hideDescription may have
        // hidden it for a previous item.
        setDescriptionVisibility(View.VISIBLE);
        applyDescriptionStyle();
    }

    @Override
    public void hideDescription() {
        setDescriptionVisibility(View.GONE);
    }

    private void setTitleText(CharSequence content) {
        titleView.setText(content);
    }

    private void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    private void applyTitleStyle() {
        UiHelper.applyTypeface(titleView, TITLE_FONT);
    }

    private void setDescriptionText(CharSequence content) {
        descriptionView.setText(content);
    }

    private void setDescriptionVisibility(int visibility) {
        descriptionView.setVisibility(visibility);
    }

    private void applyDescriptionStyle() {
        UiHelper.applyTypeface(descriptionView, DESCRIPTION_FONT);
    }

    @Override
    public void showImage(String imagePath) {
        // The container's aspect ratio is fixed before the image request, so the thumbnail area
        // keeps the same shape whether or not the image loads.
        aspectContainer.setAspectRatio(1.78f);
        ImageLoader.loadUrl(imagePath, thumbnail);
    }

    /**
     * Declared static, so the listener holds no reference to the holder. It keeps the
     * ViewedContent captured at bind time until the next bind replaces or clears it.
     */
    private static class ContentClickListener implements View.OnClickListener {
        private ViewedContent content;
        private ContentRoomFragment.VideoClickHandler listener;

        private ContentClickListener(ViewedContent content, ContentRoomFragment.VideoClickHandler listener) {
            this.content = content;
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            listener.onVideoClicked(content);
        }
    }
}
