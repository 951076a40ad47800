/*
 * Hosts a media stage: a presenter drives it, and the fragment renders the presenter's state into
 * views through the StageView callbacks. When its view is built it measures a 16:9 stage from the
 * screen width, creates a StagePresenter and hands it a stay-tuned image URL. The presenter then
 * asks the fragment to build media views, fade layers and slide a title card in and out. Collapse
 * progress from the hosting controller scales the stage, and each touch on the stage cover is
 * either handled as a stage tap or passed on to a delegate view. Stage sizes are static, so all
 * instances share the values from the latest build.
 */
package com.daltaro.stage;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.AppUtils;
import com.daltaro.LayoutUtils;
import com.daltaro.UiHelper;
import com.daltaro.activities.CollapsibleStageController;
import com.daltaro.activities.CollapsibleStageView;
import com.daltaro.cinema.CinemaLauncher;
import com.daltaro.image.ImageLoader;
import com.daltaro.model.MainStageAlert;
import com.daltaro.model.Screen;
import com.daltaro.model.festival.Asset;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.ForumAnswer;
import com.daltaro.model.festival.ForumChat;
import com.daltaro.model.festival.ForumRefresh;
import com.daltaro.model.festival.StageMedia;
import com.daltaro.model.festival.User;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.model.festival.screens.AttributionBarScreen;
import com.daltaro.model.festival.screens.VipLiveEvent;
import com.daltaro.room.profile.ProfileCardFragment;
import com.daltaro.stage.forum.QuestionView;
import com.daltaro.stage.forum.ResponseView;
import com.daltaro.stage.media.StageMediaView;
import com.daltaro.stage.media.image.ImageMediaView;
import com.daltaro.stage.media.picture.PictureMediaView;
import com.daltaro.stage.media.text.TextMediaView;
import com.daltaro.stage.video.StageVideoView;
import com.daltaro.utils.AvatarGenerator;
import com.daltaro.utils.FeedSource;
import com.daltaro.utils.ForumListeners;
import com.daltaro.view.ScalableRelativeLayout;
import com.daltaro.vip.VipManager;

import java.lang.ref.WeakReference;

/**
 * Implements both the collapse callbacks and the presenter-facing view, so a host and a presenter
 * can drive one instance.
 */
public class StageFragment extends Fragment implements CollapsibleStageView, StageView
{
    private static final String STAGE_FRAGMENT = "stage_fragment";
    private static final String CHAT_ROOM = "chatroom_stage";
    public static final float ALPHA_INVISIBLE = 0f;
    public static final float ALPHA_VISIBLE = 1f;
    public static final int FADE_ANIMATION_DURATION = 1000;
    /**
     * Smallest scale the stage reaches when collapsed; it is also the fraction used to size the
     * top-right tap region and the collapsed height.
     */
    private static final float MIN_STAGE_PERCENTAGE = .4f;
    public static final float MIN_SHADOW_PERCENTAGE = .05f;
    private static final int COLLAPSED_STAGE_OFFSET = 20;

    /**
     * Base time, in milliseconds, that a title stays shown before the card slides out.
     */
    private static final int TITLE_DURATION_TIME = 4000;
    /**
     * Extra milliseconds added for each full text-view width of title text that overflows.
     */
    private static final int TITLE_RUN_CYCLE_TIME = 3000;

    private static final double STAGE_RATIO = 9.0 / 16.0;

    /**
     * Static, so every instance shares the most recently computed size; calculateStageDims
     * rewrites these on each view creation.
     */
    private static int stageMaxWidth;
    public static int stageMaxHeight;

    /**
     * Corner of the collapsed stage in cover coordinates: a down touch with x above
     * collapsedStageX and y below collapsedStageY falls inside the small stage at the top right.
     */
    private static int collapsedStageX;
    private static int collapsedStageY;

    private FrameLayout mainStageContainer;
    private RelativeLayout mainLayout;
    private ImageView backgroundView;
    private View stageLoadingView;
    private FrameLayout stageCover;
    /**
     * Media view now playing; generateStageView stops it before replacing it, and onDestroyView
     * stops it too.
     */
    private StageMediaView currentStageView;
    private RelativeLayout titleCardContainer;
    private SimpleDraweeView titleCardAvatar;
    private TextView titleCardUsername;
    private TextView titleCardTitle;
    private View replyViewContainer;
    private View questionViewContainer;
    private View touchDelegateView;

    private Screen.StageScreen stageScreen;
    private StagePresenter stagePresenter;
    private ResponseView replyViewHolder;
    private QuestionView questionViewHolder;
    /**
     * Set once setStageDimensions has applied the height, so the layout-param change is made only
     * once per instance.
     */
    private boolean isStageSetUp;
    /**
     * Built during field initialisation, so it captures this fragment before any view exists.
     */
    private final StageContentHandler stageContentController = new StageContentHandler(this);
    @VisibleForTesting
    public StageFadeListener stageFadeAnimationListener = new StageFadeListener(this);
    private ScalableRelativeLayout stageWrappingContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        final FrameLayout view = (FrameLayout) inflater.inflate(R.layout.stage_base_layout, container, false);
        stageWrappingContainer = (ScalableRelativeLayout) view.findViewById(R.id.stage_wrap_container);
        mainStageContainer = (FrameLayout) view.findViewById(R.id.stage_main_container);
        mainLayout = (RelativeLayout) view.findViewById(R.id.stage_content_container);
        backgroundView = (ImageView) view.findViewById(R.id.stage_background);
        stageLoadingView = view.findViewById(R.id.stage_loading_view);
        stageCover = (FrameLayout) view.findViewById(R.id.stage_cover);
        replyViewContainer = view.findViewById(R.id.message_header_container);
        questionViewContainer = view.findViewById(R.id.question_view_container);
        titleCardContainer = (RelativeLayout) view.findViewById(R.id.stage_bottom_container);
        titleCardUsername = (TextView) view.findViewById(R.id.title_card_username);
        titleCardTitle = (TextView) view.findViewById(R.id.title_card_title);
        // Selecting the title view lets a marquee ellipsize setting scroll it, which the hide
        // delay in scheduleStopAnimation allows time for.
        titleCardTitle.setSelected(true);
        initialize();
        return view;
    }

    private void initialize()
    {
        // Dimensions are computed before the presenter exists, so the collapsed tap region is
        // ready before any listener or layout call uses it.
        calculateStageDims();

        // The presenter's boolean is true only when this fragment was added under the chat room
        // tag.
        stagePresenter = new StagePresenter(this, CHAT_ROOM.equals(getTag()));
        stagePresenter.initStage();
        // stageScreen is read after initStage, so a screen supplied before or during initStage
        // picks an image for the display density; otherwise the presenter receives a null URL.
        String url = null;
        if (stageScreen != null && stageScreen.getStayTunedImage() != null)
        {
            float scale = getResources().getDisplayMetrics().density;
            url = AppUtils.findImageUrlForScale(stageScreen.getStayTunedImage().getImageSet(), scale);
        }
        stagePresenter.setImageUrl(url);
    }

    public StagePresenter getStagePresenter()
    {
        return stagePresenter;
    }

    @Override
    public void setStageScreenData(Screen.StageScreen stageEvent)
    {
        stageScreen = stageEvent;
    }

    @Override
    public void initTitleCard()
    {
        // The avatar is looked up here, not in onCreateView, so updateTitleCard and markUserVip
        // need this to have run first.
        titleCardAvatar = (SimpleDraweeView) titleCardContainer.findViewById(R.id.avatar);

        setupTitleCard();
    }

    @Override
    public void initializeResponseView(VipLiveEvent vipManager)
    {
        replyViewHolder = new ResponseView(replyViewContainer, vipManager,
                R.anim.open_upwards, R.anim.close_downwards);
        replyViewHolder.bindViews();
    }


    @Override
    public void initializeQuestionView(VipLiveEvent vipManager)
    {
        questionViewHolder = new QuestionView(vipManager, questionViewContainer, R.anim.open_downwards,
                R.anim.close_upwards);
        questionViewHolder.bindViews();
    }

    @Override
    public void setStageDisplayEnabled(boolean isDisplayEnabled)
    {
        stageFadeAnimationListener.setDisplayEnabled(isDisplayEnabled);
    }

    /**
     * Installs the touch routing for the cover over the stage; every event returns true, so the
     * cover consumes it and views beneath it do not receive it.
     */
    @Override
    public void setStageClickListener()
    {
        stageCover.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent)
            {
                boolean handledTouch = true;
                // Stage not enabled (fully expanded): only a down touch is judged as a tap, and
                // the tap result becomes the return value; all other events are consumed.
                if (!stagePresenter.getStageEnabled())
                {
                    handledTouch = motionEvent.getActionMasked() != MotionEvent.ACTION_DOWN || handleStageTap();
                }
                else
                {
                    // Stage enabled (collapsed): with a 1080-wide screen, a down touch at x 700, y
                    // 100 lies in the region x > 648, y < 242 and counts as a tap; other touches
                    // go to the delegate.
                    if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN)
                    {
                        final float x = motionEvent.getX();
                        final float y = motionEvent.getY();
                        if (x > collapsedStageX && y < collapsedStageY)
                        {
                            handleStageTap();
                            // Returns true whatever the tap result, and the touch is not
                            // forwarded, so the delegate never sees it.
                            return handledTouch;
                        }
                    }
                    if (touchDelegateView != null)
                    {
                        touchDelegateView.dispatchTouchEvent(motionEvent);
                    }
                }
                return handledTouch;
            }

            // A tap counts only while no controller is set or the stage is not moving; the &&
            // short-circuit means handleContentTap runs only when the stage is both still and the
            // main stage.
            private boolean handleStageTap()
            {
                return (stagePresenter.activity == null
                        || !stagePresenter.activity.isStageMoving())
                        && isStageTappable();
            }

            private boolean isStageTappable()
            {
                return stagePresenter.isMainStage
                        && stagePresenter.handleContentTap();
            }
        });
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Image media is shown again on every start, pairing with pauseStage in onStop.
        stagePresenter.showImageMedia();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        stagePresenter.pauseStage();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Stops whichever media view is current so its playback ends with the view hierarchy.
        stagePresenter.stopStageView(currentStageView);
    }

    /**
     * true resumes the presenter's playback and false stops it.
     */
    public void toggleStagePlayback(boolean start)
    {
        if (start)
        {
            stagePresenter.resumeStage();
        }
        else
        {
            stagePresenter.stopStage();
        }
    }

    @Override
    public void toggleLoadingViewVisibility(boolean isVisible)
    {
        stageLoadingView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        stageLoadingView.invalidate();
    }

    @Override
    public void setStageVisible(boolean isVisible)
    {
        // Height is applied lazily, the first time visibility is set; if the container has no
        // layout params yet, it is retried on the next call.
        if (!isStageSetUp)
        {
            setStageDimensions();
        }
        mainStageContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mainStageContainer.invalidate();
    }

    @Override
    public void setCollapsibleStageController(CollapsibleStageController activity)
    {
        stagePresenter.setActivity(activity);
    }

    @Override
    public void setTouchDelegatorView(View view)
    {
        this.touchDelegateView = view;
    }

    @Override
    public StageContentHandler getStageContentController()
    {
        return this.stageContentController;
    }

    @Override
    public void adjustStageCollapse(final float collapsePercent)
    {
        // Skips scaling until the wrapper has a non-zero height in its layout params.
        if (mainStageContainer != null
                && stageWrappingContainer.getLayoutParams().height != 0)
        {
            // Clamps progress to at least 0.4: 0.25 becomes 0.4 while 0.7 stays 0.7. The scale
            // call also receives the point 20 pixels in from the screen's right and top edges.
            float stagePercent = Float.compare(collapsePercent, MIN_STAGE_PERCENTAGE) < 0
                    ? MIN_STAGE_PERCENTAGE : collapsePercent;
            stageWrappingContainer.scale(stagePercent, LayoutUtils.getScreenWidth() - COLLAPSED_STAGE_OFFSET,
                    COLLAPSED_STAGE_OFFSET);
        }
    }

    @Override
    public void adjustStageElevation(float progress)
    {
        // Progress and the 5% minimum shadow fraction both go to the presenter, which derives the
        // elevation.
        stagePresenter.updateElevation(progress, MIN_SHADOW_PERCENTAGE);
    }

    @Override
    public void setMainStageElevationToZero()
    {
        mainStageContainer.setElevation(0);
    }

    @Override
    public void setMainStageElevationToFifty()
    {
        mainStageContainer.setElevation(UiHelper.dpFifty);
    }

    /**
     * Fully collapsed maps to stage-enabled, which turns on the collapsed tap region and touch
     * delegation in the cover listener.
     */
    @Override
    public void setStageToFullyCollapsed()
    {
        stagePresenter.setStageEnabled(true);
    }

    @Override
    public void setStageToFullyExpanded()
    {
        stagePresenter.setStageEnabled(false);
    }

    @Override
    public int getCollapsedStageHeight()
    {
        // Measured height times 0.4, truncated: a 607-pixel stage gives 242.
        return (int) (stageWrappingContainer.getHeight() * MIN_STAGE_PERCENTAGE);
    }

    @Override
    public void updateTitleCard(final ViewedContent viewedContent, final String title)
    {
        // Runs on the activity's UI thread, and does nothing if the fragment is detached.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                final User author = viewedContent.getAuthor();
                final ViewGroup.LayoutParams layoutParams = titleCardAvatar.getLayoutParams();
                titleCardUsername.setText(author.getUsername());
                titleCardTitle.setText(title);
                // The smallest author asset is used as the avatar; with none, an avatar is
                // generated from the username at the avatar's layout width.
                Asset asset = LayoutUtils.getSmallestAsset(FestivalComponentFacade.getAssets(author));
                if (asset != null)
                {
                    ImageLoader.loadUrl(asset.getImageUrl(), titleCardAvatar);
                }
                else
                {
                    ImageLoader.loadBitmap(AvatarGenerator
                            .createAvatar(getActivity(), author.getUsername(), UiHelper.dpFourteen, layoutParams.width), titleCardAvatar);
                }
            }
        });
    }

    @Override
    public void markUserVip()
    {
        // Draws a green border on the title-card avatar, so initTitleCard must already have run.
        ImageLoader.setBorderColor(ContextCompat.getColor(getContext(), R.color.creator_green), titleCardAvatar);
    }

    /**
     * Slides the title card out when run.
     */
    private static class TitleCardHideRunnable implements Runnable
    {
        /**
         * Held weakly, so a pending delayed hide does not keep a discarded fragment alive; the
         * hide is skipped if the fragment has been collected.
         */
        final WeakReference<StageFragment> fragmentRef;

        public TitleCardHideRunnable(StageFragment reference)
        {
            fragmentRef = new WeakReference<>(reference);
        }

        @Override
        public void run()
        {
            if (fragmentRef.get() != null)
            {
                fragmentRef.get().animateTitleCardSlide(false);
            }
        }
    }

    /**
     * Slides the card in when true and out when false; does nothing once the fragment has no
     * activity.
     */
    public void animateTitleCardSlide(final boolean isAnimatingIn)
    {
        if (getActivity() != null)
        {
            runOnUiThread(
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            final Animation a = getSlideAnimation(isAnimatingIn);
                            titleCardContainer.startAnimation(a);
                        }
                    }
            );
        }
    }

    @Override
    public void scheduleStopAnimation(final ViewedContent viewedContent)
    {
        if (titleCardTitle != null)
        {
            // Posting to the title view runs the measurement from the view's own queue, after work
            // already queued there such as a pending layout pass.
            titleCardTitle.post(new Runnable()
            {
                                    @Override
                                    public void run()
                                    {
                                        // Stays at the 4000 ms base when the view, its paint or
                                        // the title is missing.
                                        int timeUntilStop = TITLE_DURATION_TIME;
                                        if (titleCardTitle != null && titleCardTitle.getPaint() != null && viewedContent.getContent().getTitle() != null)
                                        {
                                            timeUntilStop = calculateAnimationDelayTime(titleCardTitle.getPaint().measureText(viewedContent.getContent().getTitle()),
                                                                                        titleCardTitle.getMeasuredWidth());
                                        }
                                        // new Handler() binds to the calling thread's Looper, here
                                        // the thread that runs the view's post.
                                        new Handler().postDelayed(new TitleCardHideRunnable(StageFragment.this), timeUntilStop);
                                    }
                                }
            );
        }
    }

    @Override
    public void scheduleStartAnimation(final ViewedContent viewedContent)
    {
        // Slides the card in 1000 ms later, the length of a stage fade, so the card starts after
        // the fade finishes; the calling thread must have a Looper.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                animateTitleCardSlide(true);
            }
        }, FADE_ANIMATION_DURATION);
    }

    /**
     * View animations leave view properties unchanged, so this listener sets alpha to 1 when a
     * slide-in starts and to 0 when a slide-out ends, which keeps the card hidden afterwards.
     */
    private static class TitleCardSlideListener implements Animation.AnimationListener
    {
        private final WeakReference<StageFragment> fragmentRef;
        private final boolean isAnimationIn;

        private TitleCardSlideListener(StageFragment context, boolean isAnimationIn)
        {
            fragmentRef = new WeakReference<>(context);
            this.isAnimationIn = isAnimationIn;
        }

        @Override
        public void onAnimationStart(Animation animation)
        {
            if (fragmentRef.get() != null)
            {
                if (isAnimationIn)
                {
                    fragmentRef.get().titleCardContainer.setAlpha(1.0f);
                }
            }
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            if (fragmentRef.get() != null)
            {
                if (!isAnimationIn)
                {
                    fragmentRef.get().titleCardContainer.setAlpha(0.0f);
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
            // Do nothing
        }
    }

    @Override
    public void updateStageCaption(final ForumChat forumChat)
    {
        // Called from StageContentHandler as well, and needs initializeResponseView to have run
        // first, unlike hideStageQuestion, which checks for null.
        replyViewHolder.setChat(forumChat);
    }

    @Override
    public void updateStageQuestion(User user, String question)
    {
        questionViewHolder.setContent(user.getUsername(), question);
    }

    @Override
    public void hideStageQuestion()
    {
        if (questionViewHolder != null)
        {
            questionViewHolder.reset();
        }
    }

    @Override
    public void hideStageCaption()
    {
        replyViewHolder.reset();
    }

    /**
     * Each factory returns null when the layout or activity is gone, so callers must check before
     * passing the view to generateStageView.
     */
    @Override
    @Nullable
    public StageMediaView createStageText()
    {
        return mainLayout != null && getActivity() != null
                ? new TextMediaView(mainLayout, getActivity(), stageScreen, stagePresenter)
                : null;
    }

    @Override
    @Nullable
    public StageMediaView createStageImage()
    {
        return mainLayout != null && getActivity() != null
                ? new ImageMediaView(mainLayout, getActivity(), stagePresenter)
                : null;
    }

    @Override
    @Nullable
    public StageMediaView createStageVideo(StagePresenter.StageListener stageListener)
    {
        // Video and GIF share StageVideoView; the boolean passed in is false for video and true
        // for GIF.
        return mainLayout != null && getActivity() != null
                ? new StageVideoView(mainLayout, getActivity(), false, stageListener)
                : null;
    }

    @Override
    @Nullable
    public StageMediaView createStageGif(StagePresenter.StageListener stageListener)
    {
        return mainLayout != null && getActivity() != null
                ? new StageVideoView(mainLayout, getActivity(), true, stageListener)
                : null;
    }

    @Override
    @Nullable
    public StageMediaView createStageLink()
    {
        return mainLayout != null && getActivity() != null
                ? new PictureMediaView(mainLayout, getActivity(), stagePresenter)
                : null;
    }

    @Override
    public void generateStageView(StageMediaView stageMediaView, StageMedia stageMedia)
    {
        // The previous media is stopped before the new one plays, so two media views never play at
        // once; the new view only becomes current after playMedia.
        stagePresenter.stopStageView(currentStageView);

        stagePresenter.playMedia(stageMediaView, stageMedia);

        mainLayout.requestLayout();

        currentStageView = stageMediaView;
    }

    @Override
    public void startAnimationLayout(final boolean isFadeIn)
    {
        // Fading in runs alpha 0 to 1 and fading out runs 1 to 0, over 1000 ms.
        final AlphaAnimation animation = UiHelper
                .createFadeAnimation(isFadeIn ? ALPHA_INVISIBLE : ALPHA_VISIBLE,
                        !isFadeIn ? ALPHA_INVISIBLE : ALPHA_VISIBLE,
                        FADE_ANIMATION_DURATION);
        animation.setAnimationListener(stageFadeAnimationListener);
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // One animation instance runs on both the content and the title card, and its end
                // reports the display flag to the presenter through stageFadeAnimationListener.
                mainLayout.startAnimation(animation);
                titleCardContainer.startAnimation(animation);
            }
        });
    }

    @Override
    public void startAnimationBackground(final boolean isFadeIn)
    {
        // Same fade as startAnimationLayout but with no listener, so a background fade never
        // updates loading.
        final AlphaAnimation animation = UiHelper
                .createFadeAnimation(isFadeIn ? ALPHA_INVISIBLE : ALPHA_VISIBLE,
                        !isFadeIn ? ALPHA_INVISIBLE : ALPHA_VISIBLE,
                        FADE_ANIMATION_DURATION);
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                backgroundView.startAnimation(animation);
            }
        });
    }

    @Override
    public void launchVipPayGate()
    {
        VipManager.launchPaygate(getActivity(), 2);
    }

    @Override
    public void openCreatorProfile(User user)
    {
        // Assumes the fragment is attached, since getActivity() is dereferenced directly.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("profile_card_fragment_tag");
        // An existing profile card under the same tag is removed in the same transaction, so only
        // one is ever shown.
        if (prev != null)
        {
            transaction.remove(prev);
        }
        // Putting the transaction on the back stack lets Back dismiss the card and restore what
        // was removed.
        transaction.addToBackStack(null);
        DialogFragment dialogFragment = ProfileCardFragment.newInstance(user);
        dialogFragment.show(transaction, "profile_card_fragment_tag");
    }

    @Override
    public void startDetailedPage(ViewedContent viewedContent, String feedName)
    {
        // The current feed is set to "chat_stage" before launching; the given feed name goes only
        // to the launcher.
        FeedSource.setCurrentFeed("chat_stage");
        CinemaLauncher.open(getActivity(), viewedContent, feedName);
    }

    /**
     * Carries a display-enabled flag set by setStageDisplayEnabled and reports it to the presenter
     * whenever a fade it listens to ends.
     */
    @VisibleForTesting
    public static class StageFadeListener implements Animation.AnimationListener
    {
        final WeakReference<StageFragment> fragmentRef;
        private boolean isDisplayEnabled;

        public StageFadeListener(StageFragment context)
        {
            fragmentRef = new WeakReference<>(context);
        }

        /**
         * The flag is read when a later fade ends, not when it is set, so the latest value before
         * the end wins.
         */
        private void setDisplayEnabled(boolean isDisplayEnabled)
        {
            this.isDisplayEnabled = isDisplayEnabled;
        }

        @Override
        public void onAnimationStart(Animation animation)
        {
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            StageFragment controller = fragmentRef.get();
            if (controller != null)
            {
                controller.getStagePresenter().updateLoading(isDisplayEnabled);
            }
        }
    }

    private void calculateStageDims()
    {
        // With a 1080-pixel screen: height 1080 × 9/16 = 607.5 → 607; collapsedStageX = 1080 − 432
        // = 648; collapsedStageY = 607 × 0.4 = 242.8 → 242.
        stageMaxWidth = LayoutUtils.getScreenWidth();
        stageMaxHeight = (int) (stageMaxWidth * STAGE_RATIO);

        collapsedStageX = (int) (stageMaxWidth - (stageMaxWidth * MIN_STAGE_PERCENTAGE));
        collapsedStageY = (int) (stageMaxHeight * MIN_STAGE_PERCENTAGE);
    }

    private void setStageDimensions()
    {
        // Cast assumes the container sits in a RelativeLayout; only the height changes, and width
        // keeps its layout value.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainStageContainer.getLayoutParams();
        if (params != null)
        {
            params.height = stageMaxHeight;
            mainStageContainer.invalidate();

            isStageSetUp = true;
        }
    }

    private void setupTitleCard()
    {
        // Needs stageScreen and its attribution bar set beforehand; both text views get the
        // username font and black colour.
        final AttributionBarScreen attributionBarScreen = stageScreen.getAttributionBar();

        final int black = ContextCompat.getColor(titleCardUsername.getContext(), R.color.black);
        UiHelper.styleText(titleCardUsername, attributionBarScreen.getFontUsername(), black);
        UiHelper.styleText(titleCardTitle, attributionBarScreen.getFontUsername(), black);

        titleCardAvatar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Avatar taps open whichever profile the presenter holds as pending.
                stagePresenter.openPendingProfile();
            }
        });
    }

    /**
     * Silently drops the runnable when the fragment has no activity.
     */
    private void runOnUiThread(Runnable runnable)
    {
        Activity activity = getActivity();
        if (activity != null)
        {
            activity.runOnUiThread(runnable);
        }
    }

    private Animation getSlideAnimation(final boolean isSlidingIn)
    {
        int animationID = isSlidingIn
                ? R.anim.title_card_slide_in_to_right
                : R.anim.title_card_slide_out_to_left;
        // A fresh animation and listener are built on each slide, so no listener state carries
        // over between runs.
        final Animation slideAnimation = AnimationUtils.loadAnimation(getActivity(), animationID);
        slideAnimation.setAnimationListener(new TitleCardSlideListener(this, isSlidingIn));
        return slideAnimation;
    }

    /**
     * Receives forum events and passes them to the fragment's presenter or views, skipping each
     * one when it has no fragment.
     */
    public static class StageContentHandler implements ForumListeners.ForumAnswerListener
    {
        private final WeakReference<StageFragment> fragmentRef;
        private StageFragment currentFragment;

        public StageContentHandler(StageFragment context)
        {
            fragmentRef = new WeakReference<>(context);
            // Also keeps a direct reference taken at construction; every callback checks only this
            // field, not the weak one.
            currentFragment = fragmentRef.get();
        }

        @Override
        public void onAnswerPosted(ForumAnswer forumAnswer, long timeStamp)
        {
            if (currentFragment != null)
            {
                currentFragment.getStagePresenter().onForumAnswer(forumAnswer, timeStamp);
            }
        }

        @Override
        public void onRefreshed(ForumRefresh forumRefresh, long timeStamp)
        {
            if (currentFragment != null)
            {
                currentFragment.getStagePresenter().onForumRefresh(forumRefresh, timeStamp);
            }
        }

        @Override
        public void onChatPosted(ForumChat forumChat)
        {
            if (currentFragment != null)
            {
                // A new chat shows its caption and clears any displayed question.
                currentFragment.updateStageCaption(forumChat);
                currentFragment.hideStageQuestion();
            }
        }

        @Override
        public void onAllLoaded()
        {
            if (currentFragment != null)
            {
                currentFragment.getStagePresenter().resetStage();
            }
        }

        public void showAlert(MainStageAlert alert)
        {
            if (currentFragment != null)
            {
                currentFragment.getStagePresenter().updateAlert(alert);
            }
        }
    }

    /*
    Converts the width of the title text view and TIME it takes for it to be displayed in the
    text field
     */
    static int calculateAnimationDelayTime(float textWidth, float textViewWidth)
    {
        // 500-pixel text in a 200-pixel view: 500/200 = 2.5 truncates to 2, so 4000 + 2 × 3000 =
        // 10000 ms. Equal widths, or text narrower than the view (150/200 → 0), give the 4000 ms
        // base.
        float animationBoundary = Float.compare(textWidth, textViewWidth) == 0 ? 0 : textWidth;
        return TITLE_DURATION_TIME + ((int) (animationBoundary / textViewWidth) * TITLE_RUN_CYCLE_TIME);
    }
}
