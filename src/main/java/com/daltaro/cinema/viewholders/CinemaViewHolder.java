/*
 * Abstract RecyclerView holder for one cinema item that implements CinemaViewContract and holds a
 * CinemaPresenter. The full constructor creates the presenter and then binds and styles the shared
 * views from the CinemaScreen configuration. The presenter calls back into the contract methods
 * here, which update the avatar, author name, vote icon and count, VIP overlay and caption. The
 * media-specific contract methods throw, so each subclass must override the ones its content type
 * reaches. Click listeners are static nested classes that hold the holder or listener through
 * WeakReference, so a registered listener does not keep them reachable.
 */
package com.daltaro.cinema.viewholders;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.creator.mattsteffanina.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.daltaro.AppUtils;
import com.daltaro.LayoutUtils;
import com.daltaro.UiHelper;
import com.daltaro.cinema.CinemaListener;
import com.daltaro.cinema.CinemaViewContract;
import com.daltaro.image.ImageLoader;
import com.daltaro.model.Background;
import com.daltaro.model.Screen;
import com.daltaro.model.festival.Asset;
import com.daltaro.model.festival.ButtonColor;
import com.daltaro.model.festival.Content;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.User;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.paygate.TrackingData;
import com.daltaro.utils.AvatarGenerator;
import com.daltaro.utils.MentionLinkifier;
import com.daltaro.vip.VipManager;

import graphics.image.filter.blur.BlurPostprocessor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class CinemaViewHolder extends RecyclerView.ViewHolder implements CinemaViewContract {

    @VisibleForTesting
    CinemaPresenter presenter;

    protected Screen.CinemaScreen cinemaScreen;
    protected ViewGroup mediaContainer;
    protected View captionContainer;
    protected SimpleDraweeView thumbnail;
    protected TextView captionText;

    protected SimpleDraweeView vipVideoPreview;
    private ViewGroup vipContainer;

    protected SimpleDraweeView focusMask;

    private SimpleDraweeView avatar;
    private TextView authorName;

    private ImageView voteIcon;
    private TextView voteCount;
    private ImageView overflowButton;

    private CinemaListener listener;

    private View.OnClickListener voteClickListener = new VoteClickListener(this);

    protected CinemaViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * cinemaScreen has to be assigned before bindViews, which reads fonts, colours and backgrounds
     * from it.
     */
    public CinemaViewHolder(View itemView, Screen.CinemaScreen cinemaScreen,
            CinemaListener listener) {
        super(itemView);

        this.presenter = new CinemaPresenter(this);
        this.cinemaScreen = cinemaScreen;
        bindViews();

        this.listener = listener;
    }

    public void setPosition(int position) {
        // sub-classes might override
    }

    @Override
    public void onContentSelected(ViewedContent viewedContent) {
        presenter.bind(viewedContent);
    }

    @Override
    public void onContentOpened(@Nullable ViewedContent viewedContent) {
        if (overflowButton != null) {
            overflowButton.setOnClickListener(new OverflowMenuListener(this, viewedContent));
        }
    }

    @Override
    public void onContentRemoved(String likeString) {
        voteCount.setText(likeString);
    }

    @Override
    public void onRetry() {
        voteIcon.setImageResource(R.drawable.heart_selected);
    }

    @Override
    public void onDismiss() {
        voteIcon.setImageResource(R.drawable.heart_deselected);
    }

    @Override
    public void onProfileOpened(String username) {
        authorName.setText(username);
    }

    @Override
    public void onErrorShown(String username) {
        Bitmap avatarImage =
                AvatarGenerator.createAvatar(itemView.getContext(), username, UiHelper.dpFourteen,
                        UiHelper.chatAvatarSize);
        ImageLoader.loadBitmap(avatarImage, avatar);
    }

    @Override
    public void onEmptyState() {
        int color = ContextCompat.getColor(avatar.getContext(), R.color.creator_green);
        ImageLoader.setBorderColor(color, avatar);
    }

    @Override
    public void onLoadMore() {
        int color = ContextCompat.getColor(avatar.getContext(), R.color.pto_black);
        ImageLoader.setBorderColor(color, avatar);
    }

    @Override
    public void onMessageShown(String messageAvatar) {
        ImageLoader.loadUrl(messageAvatar, avatar);
    }

    @Override
    public void onUserSelected(User user) {
        avatar.setOnClickListener(new UserClickListener(user, listener));
    }

    public void onViewAttached() {
        // Do nothing
    }

    public void onViewDetached() {
        // Do nothing
    }

    public void onContentFocused(Content content) {
        // Hides the dimming mask and reports the view to the listener; showFocusMask puts the mask
        // back.
        focusMask.setVisibility(View.GONE);
        listener.trackContentView(content);
    }

    public void showFocusMask() {
        focusMask.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        Toast.makeText(itemView.getContext(), R.string.delete_successful, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPlaybackStarted() {
        vipContainer.setVisibility(View.GONE);
    }

    @Override
    public void onLoadPrevious() {
        vipContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        vipVideoPreview.setImageDrawable(null);
    }

    @Override
    public void onFinish() {
        Toast.makeText(itemView.getContext(), R.string.delete_failed, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStart() {
        Toast.makeText(itemView.getContext(), R.string.flag_successful, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClose() {
        Toast.makeText(itemView.getContext(), R.string.flag_failed, Toast.LENGTH_LONG).show();
    }

    protected void onTapToPlay() {
        // child class should override if needed
    }

    /**
     * Checked on caption taps; when it returns true, onTapToPlay runs before the fade.
     */
    protected abstract boolean isPlaying2();

    @Override
    public void onContentViewed(Content content) {
        throw new UnsupportedOperationException("render Image should be called from a "
                + "cinemaImageViewHolder, not " + getClass());
    }

    @Override
    public void onContentLiked(Content content) {
        throw new UnsupportedOperationException("render video should be called from a "
                + "cinemaVideoViewHolder, not " + getClass());
    }

    @Override
    public void onShareRequested(String videoLink, String contentId) {
        throw new UnsupportedOperationException("start video should be called from a "
                + "cinemaVideoViewHolder");
    }

    @Override
    public void onReportRequested(String title, String contentId) {
        throw new UnsupportedOperationException("setVipVideoPreviewImage should be called from a "
                + "cinemaVideoViewHolder");
    }

    @Override
    public void onContentShared(Content content) {
        // Child class should override if useful
    }

    @Override
    public final void onContentDownloaded(Content content) {
        String captionStripped = content.getTitle();
        Context context = captionText.getContext();

        captionText.setText(captionStripped);
        MentionLinkifier.linkifyMentions(captionText, content.getUserTags(), cinemaScreen.getColorCaptionLink());

        // initial state is used to hide collapsed views until they're explicitly needed
        captionContainer.setVisibility(View.VISIBLE);
        thumbnail.setVisibility(View.INVISIBLE);
        captionText.setVisibility(View.INVISIBLE);

        // With a caption, tapping the collapsed container fades in the thumbnail and caption text,
        // and tapping either of those fades back. Each listener gets its two lists in the opposite
        // order.
        if (!AppUtils.isEmpty(captionStripped)) {

            List<View> expandedViews = new ArrayList<>();
            expandedViews.add(thumbnail);
            expandedViews.add(captionText);


            List<View> collapsedViews = new ArrayList<>();
            collapsedViews.add(captionContainer);

            captionContainer.setOnClickListener(new FadeClickListener(
                    expandedViews, collapsedViews, context, this));
            thumbnail.setOnClickListener(new FadeClickListener(
                    collapsedViews, expandedViews, context, this));
            captionText.setOnClickListener(new FadeClickListener(
                    collapsedViews, expandedViews, context, this));

            // The smallest asset is enough because the thumbnail is blurred.
            Asset thumbnailAsset = LayoutUtils.getSmallestAsset(
                    FestivalComponentFacade.getAssets(content));
            if (thumbnailAsset != null) {
                loadPostprocessedImage(thumbnailAsset.getImageUrl(), thumbnail);
            }
        } else {
            // With no caption there is nothing to expand, so the taps are unhooked.
            captionContainer.setOnClickListener(null);
            captionText.setOnClickListener(null);
        }
    }

    public boolean isFocusMaskHidden() {
        return focusMask.getVisibility() == View.GONE;
    }

    /**
     * Takes a dps value and returns twice its pixels value for the current density
     */
    public static int dimensionForDensity(int dps, DisplayMetrics density) {
        // The fraction is dropped before doubling. For example, 10 dp at density 1.5 gives 15 px
        // and returns 30, and 10.5 px would return 20.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, density);
        return (int) px * 2;
    }

    protected void loadPostprocessedImage(String imageUrl, SimpleDraweeView image) {
        Postprocessor blurPostprocessor = new BlurPostprocessor(itemView.getContext());
        // FULL_FETCH lets the request go to the network when the image is not cached. The blur is
        // applied as a Fresco postprocessor.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setPostprocessor(blurPostprocessor)
                .build();
        // Passing the old controller lets Fresco reuse it for the recycled view.
        DraweeController gifcontroller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(image.getController())
                .build();
        image.setController(gifcontroller);
    }

    protected void loadImage(String imageUrl, SimpleDraweeView image) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .build();
        // Same request as the blurred loader but without postprocessing, and animations start on
        // their own, for GIFs.
        DraweeController gifcontroller = Fresco.newDraweeControllerBuilder()
                .setOldController(image.getController())
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .build();
        image.setController(gifcontroller);
    }

    /**
     * Returns true only for the share, flag and delete items, so other items are left to default
     * handling.
     */
    private boolean handleMenuItem(MenuItem item, ViewedContent viewedContent) {
        boolean wasClicked = true;
        switch (item.getItemId()) {
            case R.id.toolbar_closeupview_share:
                // The cast requires the item view's context to be an Activity.
                Activity contextActivity = (Activity) itemView.getContext();
                Content shareContent = viewedContent.getContent();
                AppUtils.shareLink(contextActivity, shareContent.getShareUrl());
                listener.trackShare(shareContent.getTracking());
                break;

            case R.id.toolbar_closeupview_report_flag:
                presenter.flag(viewedContent.getContent());
                break;
            case R.id.toolbar_closeupview_delete:
                presenter.delete(viewedContent);
                break;
            default:
                wasClicked = false;
        }
        return wasClicked;
    }

    private void bindViews() {
        focusMask = (SimpleDraweeView) itemView.findViewById(R.id.focus_mask);

        avatar = (SimpleDraweeView) itemView.findViewById(R.id.cinema_avatar);
        authorName = (TextView) itemView.findViewById(R.id.cinema_authorname);

        voteIcon = (ImageView) itemView.findViewById(R.id.cinema_vote_icon);
        voteCount = (TextView) itemView.findViewById(R.id.cinema_vote_number);

        overflowButton = (ImageView) itemView.findViewById(R.id.cinema_overflow);

        mediaContainer = (ViewGroup) itemView.findViewById(R.id.media_container);

        vipContainer = (ViewGroup) itemView.findViewById(R.id.vip_container);

        vipVideoPreview = (SimpleDraweeView) itemView.findViewById(R.id.vip_video_preview);
        // The VIP button and shader are only styled here and are not kept in fields.
        Button vipButton = (Button) itemView.findViewById(R.id.vip_button);
        View vipShader = itemView.findViewById(R.id.vip_shader);

        // The icon and the count share one listener, so tapping either toggles the vote.
        voteIcon.setOnClickListener(voteClickListener);
        voteCount.setOnClickListener(voteClickListener);

        Background background = cinemaScreen.getUnfocusedContentBackground();
        if (background != null) {
            background.stylizeViewBackground(focusMask);
        }

        UiHelper.applyFontAndColor(authorName, cinemaScreen.getFontUsernameText(),
                cinemaScreen.getColorUsernameText());

        UiHelper.applyFontAndColor(voteCount, cinemaScreen.getFontUsernameText(),
                cinemaScreen.getColorUpvoteCount());

        ButtonColor buttonColors = cinemaScreen.getVipButton();
        vipButton.setText(buttonColors.getText());

        UiHelper.applyFontAndColor(vipButton, buttonColors.getTextFont(),
                buttonColors.getForegroundColor());

        vipButton.setBackground(UiHelper.createStrokedBackground(buttonColors.getWidthBorder(),
                UiHelper.dpTwenty, buttonColors.getColorBorder(), buttonColors.getBackgroundColor()));

        vipShader.setBackground(LayoutUtils.createVerticalGradient(itemView.getContext(),
                R.color.vip_gradient_start, R.color.vip_gradient_end));

        // Setting a listener makes the overlay clickable, so taps on it are consumed and do not
        // reach the media beneath.
        vipContainer.setOnClickListener(new NoOpClickListener());
        vipButton.setOnClickListener(new VipButtonClickListener(this));
    }

    private static class VoteClickListener implements View.OnClickListener{

        private WeakReference<CinemaViewHolder> viewHolderRef;

        private VoteClickListener(CinemaViewHolder viewHolder) {
            viewHolderRef = new WeakReference<>(viewHolder);
        }

        @Override
        public void onClick(View v) {
            CinemaViewHolder viewHolder = viewHolderRef.get();
            if(viewHolder != null) {
                viewHolder.presenter.onVoteClicked();
            }
        }
    }

    private static class NoOpClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // No-op
        }
    }

    private static class VipButtonClickListener implements View.OnClickListener{

        private WeakReference<CinemaViewHolder> viewHolderRef;

        private VipButtonClickListener(CinemaViewHolder viewHolder) {
            viewHolderRef = new WeakReference<>(viewHolder);
        }

        @Override
        public void onClick(View v) {
            CinemaViewHolder viewHolder = viewHolderRef.get();
            if(viewHolder != null) {
                Context context = viewHolder.itemView.getContext();
                // Requires a bound item, because getCurrentContent is null before the first bind.
                // The tracking trigger and content id are recorded before the paygate launches.
                Content content = viewHolder.presenter.getCurrentContent().getContent();
                TrackingData.getInstance().setTriggerAndContentId("tile", content.getId());
                VipManager.launchPaygate(context, 1, content);
            }
        }
    }

    private static class UserClickListener implements View.OnClickListener{

        /**
         * The user is held strongly and the listener weakly, so a collected listener makes the
         * click do nothing.
         */
        private User user;
        private WeakReference<CinemaListener> listenerRef;

        private UserClickListener(User user, CinemaListener listener) {
            this.user = user;
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onClick(View v) {
            CinemaListener listener = listenerRef.get();
            if(listener != null) {
                listener.onUserClicked(user);
            }
        }
    }

    private static class OverflowMenuListener implements PopupMenu.OnMenuItemClickListener,
            View.OnClickListener {

        private WeakReference<CinemaViewHolder> viewHolderRef;
        /**
         * Fixed when the listener is created; onContentOpened replaces the listener on each bind.
         */
        private ViewedContent content;

        private OverflowMenuListener(CinemaViewHolder viewHolder, ViewedContent content) {
            viewHolderRef = new WeakReference<>(viewHolder);
            this.content = content;
        }

        @Override
        public void onClick(View v) {
            CinemaViewHolder viewHolder = viewHolderRef.get();
            if(viewHolder != null) {
                PopupMenu popupMenu = new PopupMenu(v.getContext(), viewHolder.overflowButton);
                // The inflated menu is shown at the overflow button, after addMenuItems has
                // decided which items are visible.
                popupMenu.getMenuInflater().inflate(R.menu.menu_cinema, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(this);
                addMenuItems(popupMenu);
                popupMenu.show();
            }

        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            boolean onMenuItemClick = false;
            CinemaViewHolder viewHolder = viewHolderRef.get();
            if (viewHolder != null) {
                onMenuItemClick = viewHolder.handleMenuItem(item, content);
            }
            return onMenuItemClick;
        }

        /**
         * Items are only ever made visible here, never hidden, so any item not matched keeps the
         * visibility set by the menu resource. Share needs a share URL, flag is for other users'
         * content, and delete is for the user's own content.
         */
        private void addMenuItems(PopupMenu popupMenu) {
            Menu menu = popupMenu.getMenu();
            for (int itemIndex = 0; itemIndex < menu.size(); itemIndex++) {
                MenuItem item = menu.getItem(itemIndex);
                switch (item.getItemId()){
                    case R.id.toolbar_closeupview_share:
                        if (isShareAvailable()) {
                            item.setVisible(true);
                        }
                    break;
                    case R.id.toolbar_closeupview_report_flag:
                        if (!content.isOwnContent()) {
                            item.setVisible(true);
                        }
                        break;
                    case R.id.toolbar_closeupview_delete:
                        if (content.isOwnContent()) {
                            item.setVisible(true);
                        }
                        break;
                }
            }
        }

        private boolean isShareAvailable() {
            return !AppUtils.isEmpty(content.getContent().getShareUrl());
        }
    }

    private static class FadeClickListener implements View.OnClickListener {

        /**
         * Views are kept weakly, and one fade-in and one fade-out animation object are shared by
         * every view in a group.
         */
        private Collection<WeakReference<View>> appearingViews = new ArrayList<>();
        private Collection<WeakReference<View>> disappearingViews = new ArrayList<>();
        private WeakReference<CinemaViewHolder> viewHolderRef;
        private Animation fadeOutAnimation;
        private Animation fadeInAnimation;
        /**
         * Delay before FadeEndRunnable sets the final visibility and clickability.
         */
        private static long fadeDurationMs = 500;

        /**
         * Note the parameter order: the views to show come first and the views to hide second.
         */
        private FadeClickListener(Iterable<View> appearingViews,
                Iterable<View> disappearingViews, Context context, CinemaViewHolder viewHolder) {
            for (View disappearingView : disappearingViews) {
                this.disappearingViews.add(new WeakReference<>(disappearingView));
            }
            for (View appearingView : appearingViews) {
                this.appearingViews.add(new WeakReference<>(appearingView));
            }
            viewHolderRef = new WeakReference<>(viewHolder);


            fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
            fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        }

        @Override
        public void onClick(View v) {
            CinemaViewHolder viewHolder = viewHolderRef.get();
            if (viewHolder != null) {

                // A tap on the caption while the media is playing also calls onTapToPlay.
                if (viewHolder.isPlaying2()) {
                    viewHolder.onTapToPlay();
                }

                for (WeakReference<View> disappearingView : disappearingViews) {
                    View view = disappearingView.get();
                    if (view != null) {
                        // Disappearing views stop taking taps at once, so a second tap during the
                        // fade cannot start the opposite transition.
                        view.setClickable(false);
                        view.startAnimation(fadeOutAnimation);
                    }
                }
                for (WeakReference<View> appearingView : appearingViews) {
                    View view = appearingView.get();
                    if (view != null) {
                        view.setClickable(true);
                        view.setVisibility(View.VISIBLE);
                        view.startAnimation(fadeInAnimation);
                    }
                }

                // The Handler uses the looper of the thread handling the click. A view animation
                // changes only how the view is drawn, so the runnable sets the final state after
                // the delay.
                new Handler().postDelayed(new FadeEndRunnable(), fadeDurationMs);
            }
        }

        private class FadeEndRunnable implements Runnable {
            @Override
            public void run() {
                // Hides the faded-out views and keeps them unclickable, and leaves the faded-in
                // views visible and clickable.
                for (WeakReference<View> disappearingViewRef: disappearingViews) {
                    View view = disappearingViewRef.get();
                    if (view != null) {
                        view.setVisibility(View.INVISIBLE);
                        view.setClickable(false);
                    }
                }
                for (WeakReference<View> appearingViewRef: appearingViews) {
                    View view = appearingViewRef.get();
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                        view.setClickable(true);
                    }
                }
            }
        }
    }
}
