/*
 * Binds one window page's layout to a WindowPresenter and carries out the presenter's display
 * calls. The constructor finds the views, wires the tap overlay, ties the presenter's bind and
 * unbind to the page's attach and detach, and renders at once. Rendering fills in the title,
 * background, a subtitle list and the VIP button's actions, then starts the swipe arrow animation.
 * Fading re-renders at its midpoint, and the lock icon, while shown, shakes on touch.
 */
package com.daltaro.navigation.window;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.UiHelper;
import com.daltaro.feature.config.WindowConfig;
import com.daltaro.model.Background;
import com.daltaro.model.Font;
import com.daltaro.model.WindowGroup;
import com.daltaro.model.room.WindowNavigationMediator;
import com.daltaro.navigation.WindowNavigator;
import com.daltaro.paygate.UpgradeClickListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class WindowView implements WindowViewContract {

    private SimpleDraweeView backgroundImage;
    private TextView titleView;
    private RecyclerView subtitleList;
    private View vipOverlay;
    private View lockIndicator;
    private Button vipButton;
    private ImageView swipeIndicator;
    private View windowContainer;
    private Context context;

    private WindowPresenter presenter;

    /**
     * Views are looked up once here, so view must contain every id used. The presenter is created
     * after the lookups because renderWindow immediately calls back into renderConfig.
     */
    public WindowView(View view, WindowGroup windowGroup, Context context){
        backgroundImage = (SimpleDraweeView) view.findViewById(R.id.window_background);
        titleView = (TextView) view.findViewById(R.id.window_title);
        subtitleList = (RecyclerView) view.findViewById(R.id.window_subtitles);
        vipOverlay = view.findViewById(R.id.vip_access_overlay);
        lockIndicator = view.findViewById(R.id.lock_indicator_icon);
        vipButton = (Button) view.findViewById(R.id.vip_access_button);
        swipeIndicator = (ImageView) view.findViewById(R.id.swipe_indicator_bottom);
        windowContainer = view.findViewById(R.id.window_container);

        final View overlay = view.findViewById(R.id.tap_overlay);
        final View.OnClickListener listener = new PageChangeClickListener();
        overlay.setOnClickListener(listener);

        this.context = context;

        // Attach and detach drive presenter.bind and unbind, so the presenter's subscriptions
        // exist only while the page is attached.
        view.addOnAttachStateChangeListener(new AttachStateListener());
        this.presenter = new WindowPresenter(this, windowGroup);
        presenter.renderWindow();
    }

    @Override
    public void renderConfig(WindowConfig config){
        titleView.setText(config.getTitle());
        UiHelper.applyFontAndColor(titleView, config.getTitleFont(), config.getTitleColor());

        config.getBackground().stylizeViewBackground(backgroundImage);

        SubtitleAdapter adapter = new SubtitleAdapter(config.getSubtitles(), config.getSubtitleFont(), config.getSubtitleColor());
        subtitleList.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        subtitleList.setLayoutManager(layoutManager);

        bindVipButton(config.getVipPillButtonTap());

        animateSwipeIndicator();
    }

    /**
     * Replaces any earlier click listener, so the button acts on the latest config's actions.
     */
    private void bindVipButton(List<String> actions){
        vipButton.setOnClickListener(new UpgradeClickListener(context, actions));
    }

    /**
     * Requires the swipe indicator's drawable to implement Animatable; otherwise the cast fails.
     */
    private void animateSwipeIndicator(){
        Drawable drawable = swipeIndicator.getDrawable();
        Animatable animatable = (Animatable) drawable;
        animatable.start();
    }

    /**
     * The overlay and the swipe arrow are exclusive: showing the overlay hides the arrow, and
     * hiding the overlay shows the arrow again.
     */
    @Override public void showVipOverlay(){
        vipOverlay.setVisibility(View.VISIBLE);
        swipeIndicator.setVisibility(View.GONE);
    }

    @Override public void hideVipOverlay(){
        vipOverlay.setVisibility(View.GONE);
        swipeIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * The touch listener sits on lock_container inside windowContainer, so touches there shake the
     * icon only while it is shown; hiding the icon removes the listener.
     */
    @Override public void showLockIcon(){
        lockIndicator.setVisibility(View.VISIBLE);
        windowContainer.findViewById(R.id.lock_container).setOnTouchListener(new LockTouchListener(this));
    }

    @Override public void hideLockIcon(){
        lockIndicator.setVisibility(View.GONE);
        windowContainer.findViewById(R.id.lock_container).setOnTouchListener(null);
    }

    @Override public void showSwipeIndicator(){
        swipeIndicator.setVisibility(View.VISIBLE);
    }

    @Override public void hideSwipeIndicator(){
        swipeIndicator.setVisibility(View.GONE);
    }

    /**
     * The model button drives setup through the adapter, which applies text, styling, clickability
     * and background to vipButton.
     */
    @Override public void setVipButton(com.daltaro.model.festival.Button config){
        ButtonSetupAdapter callback = new ButtonSetupAdapter(vipButton);
        config.setupButton(callback);
    }

    /**
     * Fade-out and fade-in run back to back for 500 ms each. The listener is on the fade-out only,
     * so renderWindow swaps the content at the midpoint while the container is fully transparent,
     * and the new content then fades in.
     */
    @Override public void fadeWindow() {
        Animator fadeOut = ObjectAnimator.ofFloat(windowContainer, "alpha", 1.0f, 0.0f).setDuration(500);
        Animator fadeIn = ObjectAnimator.ofFloat(windowContainer, "alpha", 0.0f, 1.0f).setDuration(500);
        AnimatorSet fade = new AnimatorSet();
        fade.playSequentially(fadeOut, fadeIn);
        fadeOut.addListener(new FadeAnimationListener(this));
        fade.start();
    }

    /**
     * Rotates through 0, 20, 0, -20 and back to 0 degrees over 600 ms, easing in and out.
     */
    private void shakeLockIcon(){
        ObjectAnimator lockShaker = ObjectAnimator.ofFloat(lockIndicator, "rotation", 0.0f, 20f, 0f, -20f, 0f);
        lockShaker.setInterpolator(new AccelerateDecelerateInterpolator());
        lockShaker.setDuration(600);
        lockShaker.start();
    }

    /**
     * One row per subtitle string, with every row styled in the same font and color.
     */
    private static class SubtitleAdapter extends RecyclerView.Adapter{

        public static class SubtitleHolder extends RecyclerView.ViewHolder{

            public TextView subtitleView;

            public SubtitleHolder(View itemView) {
                super(itemView);
                subtitleView = (TextView) itemView.findViewById(R.id.window_subtitle);
            }

        }

        private List<String> subtitles;
        private Font font;
        private int fontColor;

        private SubtitleAdapter(List<String> subtitles, Font font, int fontColor){
            this.subtitles = subtitles;
            this.font = font;
            this.fontColor = fontColor;
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createSubtitleHolder(parent, viewType);
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindSubtitle((SubtitleHolder) holder, position);
        }

        public SubtitleHolder createSubtitleHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subtitle, parent, false);
            SubtitleHolder vh = new SubtitleHolder(v);
            return vh;
        }

        /**
         * Position must be below subtitles.size(), the count getItemCount reports.
         */
        public void bindSubtitle(SubtitleHolder holder, int position) {
            String subtitle = subtitles.get(position);
            TextView view = holder.subtitleView;
            view.setText(subtitle);
            UiHelper.applyFontAndColor(view, font, fontColor);
        }

        @Override public int getItemCount() {
            return subtitles.size();
        }
    }

    /**
     * Only onAnimationEnd acts; if the view has been collected, the re-render is skipped.
     */
    private static class FadeAnimationListener implements Animator.AnimatorListener {

        private WeakReference<WindowView> viewRef;

        private FadeAnimationListener(WindowView view){
            this.viewRef = new WeakReference<>(view);
        }

        @Override public void onAnimationStart(Animator animation) {

        }

        @Override public void onAnimationEnd(Animator animation) {
            WindowView view = viewRef.get();
            if (view != null){
                view.presenter.renderWindow();
            }
        }

        @Override public void onAnimationCancel(Animator animation) {

        }

        @Override public void onAnimationRepeat(Animator animation) {

        }
    }
    /**
     * A tap anywhere on the overlay makes the shown window's room the bottom room and publishes
     * page change 2, the same value a room deep link publishes.
     */
    private static class PageChangeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            WindowNavigator.getInstance().publishCurrentRoom();
            WindowNavigationMediator mediator = WindowNavigationMediator.getInstance();
            mediator.publishPageChangeEvent(2);
        }

    }

    /**
     * Consumes only ACTION_DOWN, shaking the icon once per press. Other actions, and any touch
     * after the view has been collected, return false so they pass on.
     */
    private static class LockTouchListener implements View.OnTouchListener {

        private WeakReference<WindowView> viewRef;

        private LockTouchListener(WindowView view){
            viewRef = new WeakReference<>(view);
        }

        @Override public boolean onTouch(View v, MotionEvent event) {
            boolean handled = false;
            WindowView view = viewRef.get();
            if(view != null) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.shakeLockIcon();
                        handled = true;
                        break;
                }
            }
            return handled;
        }
    }

    /**
     * Applies a model button's setup to a TextView; the sub-text calls have no effect on it.
     */
    private static class ButtonSetupAdapter implements com.daltaro.model.festival.Button.ButtonSetupCallback {

        private TextView buttonView;

        private ButtonSetupAdapter(TextView button){
            buttonView = button;
        }

        @Override public void setButtonClickable(boolean clickable) {
            buttonView.setClickable(clickable);
        }

        @Override public void setTextFontAndColor(Font font, int color) {
            UiHelper.styleText(buttonView, font, color);
        }

        /**
         * Clearing the transformation method shows the text as given, for example not upper-cased
         * by a button's all-caps style.
         */
        @Override public void setButtonText(String text) {
            buttonView.setText(text);
            buttonView.setTransformationMethod(null);
        }

        @Override public void setButtonSubText(String text) {

        }

        @Override public void setSubTextFontAndColor(Font font, int color) {

        }

        /**
         * The stroke width is given in dp, converted to pixels with the screen density and
         * truncated: 2 dp at density 3.0 gives 6, and 1 dp at density 1.5 gives 1. rounded selects
         * a corner radius of 100, otherwise 0.
         */
        @Override public void setButtonBackground(Background background, boolean rounded, int strokeWidthDp, int strokeColor) {
            int strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidthDp, buttonView.getContext().getResources().getDisplayMetrics());

            int cornerRadius = rounded ? 100 : 0;

            background.setRoundedCornerRadius(cornerRadius);
            background.setStrokeWidth(strokeWidth);
            background.setStrokeColor(strokeColor);

            background.stylizeTextViewBackground(buttonView);
        }
    }

    /**
     * An inner, non-static class because it calls this view's presenter.
     */
    private class AttachStateListener implements View.OnAttachStateChangeListener {

        @Override public void onViewAttachedToWindow(View v) {
            presenter.bind();
        }

        @Override public void onViewDetachedFromWindow(View v) {
            presenter.unbind();
        }
    }

}
