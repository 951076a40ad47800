/*
 * Shows one tour page: it inflates the page layout, hands its QuickTour and page index to a
 * QuickTourPresenter, and implements QuickTourView so the presenter decides what is shown.
 * Background video runs only while the page is selected: the activity broadcasts each selected
 * position, SubFlowReceiver passes it to the presenter, and the presenter calls playVideo or
 * pauseVideo. Button clicks let the presenter send tracking first and then notify the shared
 * FragmentListener. On destroy, the presenter unregisters the receiver and releases the video.
 */
package com.daltaro.quicktour;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.LayoutUtils;
import com.daltaro.UiHelper;
import com.daltaro.background.VideoBackgroundView;
import com.daltaro.model.Background;
import com.daltaro.model.Font;
import com.daltaro.model.QuickTour;
import com.daltaro.model.TemplateImage;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class QuickTourFragment extends Fragment implements View.OnClickListener, QuickTourView {

    /**
     * Static, so one listener is shared by every page; each newInstance call replaces it.
     */
    private static QuickTourFragment.FragmentListener listener;

    public static final String QUICK_TOUR_KEY = "quickTourKey";
    public static final String SUB_FLOW_ACTION = "sub flow action";
    /**
     * Used both as the argument key for this page's own index and as the broadcast extra that
     * carries the selected position.
     */
    public static final String SUB_FLOW_COMPONENT_ID = "sub flow component id";

    private RelativeLayout rootLayout;
    private SimpleDraweeView backgroundView;
    private TextView titleView;
    private ImageView arrowView;
    private Button vipButton;
    private TextView exploreFirstButton;

    private VideoBackgroundView videoPlayer;

    private SubFlowReceiver receiver;

    private QuickTourPresenter presenter;

    /**
     * The quick tour and index go into the argument Bundle, which the system restores when it
     * recreates the fragment; the listener is kept only in the static field.
     */
    public static QuickTourFragment newInstance(Serializable component, int componentIndex, FragmentListener fragmentListener) {
        listener = fragmentListener;
        QuickTourFragment fragment = new QuickTourFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(QUICK_TOUR_KEY, component);
        bundle.putInt(SUB_FLOW_COMPONENT_ID, componentIndex);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sub_flow_component, container, false);

        Bundle bundle = getArguments();
        // The pager adapter passes QuickTour objects, so this cast holds for pages it builds.
        QuickTour component = (QuickTour) bundle.getSerializable(QUICK_TOUR_KEY);
        int index = bundle.getInt(SUB_FLOW_COMPONENT_ID);

        // Views must be bound before the presenter binds, because bindQuickTour calls the show
        // methods that write to them.
        bindViews(view);

        presenter = new QuickTourPresenter(this, index);
        presenter.bindQuickTour(component);

        return view;
    }

    private void bindViews(View root) {
        // The layout root is kept as a RelativeLayout because a video background is attached to
        // it.
        rootLayout = (RelativeLayout) root;
        backgroundView = (SimpleDraweeView) root.findViewById(R.id.quick_tour_background);
        titleView = (TextView) root.findViewById(R.id.sub_flow_title);
        arrowView = (ImageView) root.findViewById(R.id.sub_flow_arrow);
        exploreFirstButton = (TextView) root.findViewById(R.id.sub_flow_explore_first);
        vipButton = (Button) root.findViewById(R.id.sub_flow_vip_button);

        exploreFirstButton.setOnClickListener(this);
        vipButton.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can call this before onCreateView, while the presenter is still null; the page
        // counts as active only when it is both visible and resumed.
        if (presenter != null) {
            presenter.setActive(isVisibleToUser && isResumed());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.clearViews();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // registerReceiver does nothing once a receiver exists, so repeated resumes register it
        // once.
        registerReceiver();
        // Only a paused video on the last selected page is resumed, so pages kept off-screen by
        // the pager stay paused.
        if (videoPlayer != null && videoPlayer.isPaused() && presenter.isCurrentPage()) {
            videoPlayer.resume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void pauseVideo() {
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    @Override
    public void playVideo() {
        if (videoPlayer != null) {
            videoPlayer.resume();
        }
    }

    @Override
    public void showTitle(String text, Font font, int color) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(text);
        // Clearing the transformation method removes any all-caps or similar transformation, so
        // the text shows exactly as given.
        titleView.setTransformationMethod(null);
        UiHelper.styleText(titleView, font, color);
    }

    @Override
    public void showBackground(Background background, boolean isActive) {
        if (background.isVideoBackground()) {
            // isActive decides whether the new video starts at once; the presenter passes true
            // only for the first page on its first bind.
            videoPlayer = new VideoBackgroundView(getContext(), background, isActive);
            videoPlayer.attach(rootLayout);
        } else {
            background.stylizeViewBackground(backgroundView);
        }
    }

    @Override
    public void showArrow(TemplateImage image) {
        arrowView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.quicktour_slide_animation);
        arrowView.startAnimation(animation);
    }

    @Override
    public void showVipButton(com.daltaro.model.festival.Button button) {
        vipButton.setVisibility(View.VISIBLE);
        // The button model configures itself through the callback, which applies text, font,
        // colour, clickability and background to this view.
        button.setupButton(new TextButtonCallback(vipButton));
    }

    @Override
    public void showExploreFirstButton(com.daltaro.model.festival.Button button) {
        exploreFirstButton.setVisibility(View.VISIBLE);
        exploreFirstButton.setTransformationMethod(null);
        button.setupButton(new TextButtonCallback(exploreFirstButton));
    }

    public void registerReceiver() {
        if (receiver == null) {
            receiver = new SubFlowReceiver(this);
            // Registered on the activity, and matched only by SUB_FLOW_ACTION broadcasts.
            getActivity().registerReceiver(receiver, new IntentFilter(SUB_FLOW_ACTION));
        }
    }

    @Override
    public void onClick(final View v) {
        // The presenter's tracking ping is sent before the listener is told, and the listener may
        // finish the tour or open the pay gate.
        switch (v.getId()) {
            case R.id.sub_flow_explore_first:
                presenter.onExploreFirstClicked();
                if (listener != null) {
                    listener.onExploreFirstClicked();
                }
                break;
            case R.id.sub_flow_vip_button:
                presenter.onVipClicked();
                if (listener != null) {
                    listener.onVipClicked();
                }
                break;
        }
    }

    /**
     * Applies a button model's setup calls to a plain TextView or Button; the sub-text calls have
     * no effect here.
     */
    static class TextButtonCallback implements com.daltaro.model.festival.Button.ButtonSetupCallback {
        private TextView textView;

        private TextButtonCallback(TextView textView) {
            this.textView = textView;
        }

        @Override
        public void setButtonClickable(boolean clickable) {
            textView.setClickable(clickable);
        }

        @Override
        public void setTextFontAndColor(Font font, int color) {
            UiHelper.styleText(textView, font, color);
        }

        @Override
        public void setButtonText(String text) {
            textView.setText(text);
            textView.setTransformationMethod(null);
        }

        @Override
        public void setButtonSubText(String subText) {

        }

        @Override
        public void setSubTextFontAndColor(Font font, int color) {

        }

        @Override
        public void setButtonBackground(Background background, boolean roundedCorners, int borderStrokeWidth, int borderColor) {
            // The border width arrives in dp and is converted to pixels for this view's display
            // before it is set on the background.
            int borderWidth = LayoutUtils.dpToPixels(textView.getContext().getResources().getDisplayMetrics(), borderStrokeWidth);
            // Rounded corners use a fixed radius of 100 and square corners a radius of 0; there is
            // no value in between.
            background.setRoundedCornerRadius(roundedCorners ? 100 : 0);
            background.setStrokeWidth(borderWidth);
            background.setStrokeColor(borderColor);
            background.stylizeTextViewBackground(textView);
        }
    }

    @Override
    public void unregisterReceiver() {
        // Nothing is unregistered if onResume never registered a receiver.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    @Override
    public void releaseVideo() {
        if (videoPlayer != null) {
            videoPlayer.releasePlayer();
        }
    }

    static class SubFlowReceiver extends BroadcastReceiver {
        private final WeakReference<QuickTourFragment> fragmentRef;

        public SubFlowReceiver(QuickTourFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            QuickTourFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // A missing extra yields -1; the presenter stores it but neither plays nor pauses,
                // and isCurrentPage is then false for every page.
                int selectedPage = intent.getIntExtra(SUB_FLOW_COMPONENT_ID, -1);
                fragment.presenter.onPageChanged(selectedPage);
            }
        }
    }

    public interface FragmentListener {
        void onExploreFirstClicked();

        void onVipClicked();
    }
}
