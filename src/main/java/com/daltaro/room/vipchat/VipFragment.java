/*
 * Hosts the VIP chat screen. onCreateView inflates the layout, finds the child chat, composer and
 * stage fragments, and reads the room stored by setRoom. It then styles the screen from the VIP
 * forum screen config and, only for the websocket network layer, creates a ForumChatController
 * that links those fragments. Lifecycle and page-visibility callbacks reconnect, stop or close
 * that controller's socket and pass tracking to VipPresenter. The nested helpers hold the fragment
 * through weak references: one detects the keyboard from layout heights, one ends the VIP event
 * from a dialog, and VipFeedLayout sends every touch to the swipe handler.
 */
package com.daltaro.room.vipchat;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.AppUtils;
import com.daltaro.activities.CollapsibleStageController;
import com.daltaro.activities.StageSlideHelper;
import com.daltaro.chat.ForumChatFragment;
import com.daltaro.composer.ComposerFragment;
import com.daltaro.UiHelper;
import com.daltaro.image.ImageLoader;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Model;
import com.daltaro.model.Screen;
import com.daltaro.model.festival.EndVipButton;
import com.daltaro.model.festival.ErrorToast;
import com.daltaro.model.room.VipChatRoom;
import com.daltaro.room.RoomReceiver;
import com.daltaro.stage.StageFragment;
import com.daltaro.utils.ForumChatController;
import com.daltaro.utils.StageCollapseController;
import com.daltaro.utils.SwipeHandler;

import java.lang.ref.WeakReference;

public class VipFragment extends Fragment implements RoomReceiver<VipChatRoom>, VipChatView {

    /**
     * Argument key: setRoom writes the room under it and onCreateView reads it back.
     */
    private static final String ROOM_KEY = "ROOM_KEY";

    private View rootView;
    private ForumChatFragment forumChatFragment;
    private ComposerFragment composerFragment;
    private Toolbar toolbar;
    private StageFragment stageFragment;

    /**
     * One instance is shared by the stage collapse controller, the swipe handler and the keyboard
     * listener, which collapses the stage through it.
     */
    private StageSlideHelper chatScrollCallback;

    /**
     * Stays null unless the forum screen's network layer is the websocket one. onResume, onPause,
     * onStop and setUserVisibleHint check it for null before use.
     */
    private ForumChatController socketForumManager;
    private SimpleDraweeView vipBackground;
    private SimpleDraweeView vipLiveIcon;
    /**
     * The top swipe indicator's drawable. onResume starts it and onPause stops it.
     */
    private Animatable swipeDrawable;

    private TextView screenTitle;
    private Screen.ForumScreen forumScreen;
    private SwipeHandler verticalTouchListenerHelper;
    private TextView errorView;
    private VipPresenter vipPresenter;
    /**
     * Last hint given to setUserVisibleHint. onResume reads it to decide whether to send the view
     * ping.
     */
    private boolean isVisibleToUser;
    private View vipChatTint;
    private Model model = Model.getInstance();
    private VipFeedLayout vipFeedLayout;

    public VipFragment() {
        //Required empty public constructor
    }

    @Override
    public void setRoom(VipChatRoom room) {
        // Keeping the room in the arguments bundle lets it be restored when the system recreates
        // the fragment. This replaces any arguments set earlier.
        Bundle bundle = new Bundle();
        bundle.putSerializable(ROOM_KEY, room);
        this.setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_vip_chat, container, false);

        // Runs on every layout pass of the view tree. It compares heights to spot the keyboard and
        // to resize the composer.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
        // Must run before the next line and the code below, because it fills vipFeedLayout and the
        // child fragment fields.
        initViews();
        vipFeedLayout.setFragment(this);

        forumScreen = ComponentFacade.getVipForumScreen();

        VipChatRoom room = null;
        Bundle bundle = this.getArguments();
        // With no arguments or no stored value, room stays null.
        if (bundle != null) {
            Object obj = bundle.get(ROOM_KEY);
            if (obj != null) {
                room = (VipChatRoom) obj;
            }
        }

        // Requires that setRoom was called before the view was created, since the room's id is
        // read here without a null check.
        setLiveChat(room.getId());
        forumScreen.getBackground().stylizeViewBackground(vipBackground);
        stylizeScreenTitle();
        stylizeErrorView();
        setToolBar();
        // socketForumManager is null here when the network layer is not websocket.
        forumChatFragment.setFeedSource(socketForumManager);

        // The controller and the slide helper reference each other. The controller is built around
        // the stage, the helper wraps the controller, and the helper is then set back as the
        // controller's stage. The swipe handler drives the same helper from touch events.
        CollapsibleStageController collapsibleController = new StageCollapseController(stageFragment);
        chatScrollCallback = new StageSlideHelper(collapsibleController);
        collapsibleController.setStage(chatScrollCallback);
        stageFragment.setCollapsibleStageController(collapsibleController);
        verticalTouchListenerHelper = new SwipeHandler(chatScrollCallback);

        // The presenter is created only here. setUserVisibleHint only uses it while the fragment
        // is resumed, which happens after this view exists.
        vipPresenter = new VipPresenter(forumScreen, room);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ping goes out only if the fragment is resumed and the last hint said it is visible.
        vipPresenter.sendViewTrackingPing(isResumed(), isVisibleToUser);
        // Reconnects only while this page is the one shown to the user.
        if (socketForumManager != null && getUserVisibleHint()) {
            socketForumManager.reconnect();
        }
        swipeDrawable.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (socketForumManager != null) {
            // Pausing stops the controller, and onStop also closes its socket. onResume reconnects
            // in either case.
            socketForumManager.stop();
        }
        swipeDrawable.stop();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (socketForumManager != null) {
            socketForumManager.closeSocket();
        }
    }

    /**
     * A pager may call this before onCreateView has run, so everything that needs views or the
     * presenter is guarded by isResumed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;

        if (isResumed()) {
            vipPresenter.sendViewTrackingPing(isResumed(), isVisibleToUser);
            vipPresenter.trackRoomVisibility(isVisibleToUser);

            // Hides the keyboard when the page leaves the screen, so it does not stay open over
            // another page.
            if (!isVisibleToUser) {
                AppUtils.hideKeyboardFromActivity(getActivity());
            }

            if (stageFragment != null) {
                stageFragment.toggleStagePlayback(isVisibleToUser);
            }
        }

        // The socket reacts even when the fragment is not resumed: becoming visible reconnects and
        // becoming hidden closes it.
        if (socketForumManager != null) {
            if (isVisibleToUser) {
                socketForumManager.reconnect();
            } else {
                socketForumManager.closeSocket();
            }
        }
    }

    @Override
    public void setErrorToastVisibility(boolean showError) {
        // Does nothing when the toast already has the requested visibility, either VISIBLE or
        // GONE.
        if (errorView.getVisibility() != (showError ? View.VISIBLE : View.GONE)) {
            if (AppUtils.isMainThread()) {
                errorView.setVisibility(showError ? View.VISIBLE : View.GONE);
            } else {
                // A change requested from a background thread is dropped if the fragment is no
                // longer attached to an activity.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            errorView.setVisibility(showError ? View.VISIBLE : View.GONE);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void closeVipScreen() {
    }

    @Override
    public void setCloseVipButton() {
        // Reveals the close item in the toolbar menu and labels its button with the end-VIP text.
        // A click asks the controller to show the close prompt.
        toolbar.getMenu().findItem(R.id.item_close_vip_session).setVisible(true);
        Button closeVipButton = (Button) rootView.findViewById(R.id.action_close_vip_session);
        closeVipButton.setText(forumScreen.getEndVipButton().getTextTitle());
        closeVipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                socketForumManager.showCloseVipPrompt();
            }
        });
    }

    @Override
    public void showCloseVipDialog() {
        EndVipButton confirmButton = forumScreen.getEndVipButton();
        // The listener holds this fragment weakly, so an open dialog does not keep a destroyed
        // fragment alive.
        UiHelper.showConfirmDialog(getActivity()
                , confirmButton.getTextTitle()
                , confirmButton.getGetTextConfirmationBody()
                , confirmButton.getTextConfirmationTitle()
                , new CloseDialogListener(this));
    }

    @Override
    public void startAnimation(boolean shouldShow, Animation.AnimationListener animationCallback) {
        // shouldShow picks the untint animation, otherwise the tint one. For example, true plays
        // vip_chat_untint on the tint overlay.
        Animation animation = getTintingAnimation(shouldShow ? R.anim.vip_chat_untint : R.anim.vip_chat_tint);
        animation.setAnimationListener(animationCallback);
        vipChatTint.startAnimation(animation);
    }

    @Override
    public void hideChat() {
        // A visible, clickable overlay consumes the touches meant for the chat underneath it.
        vipChatTint.setVisibility(View.VISIBLE);
        vipChatTint.setClickable(true);
    }

    @Override
    public void showChat() {
        vipChatTint.setVisibility(View.GONE);
        vipChatTint.setClickable(false);
    }

    private void initViews() {
        // The child fragments are looked up by id in the child fragment manager, so the inflated
        // layout must declare them before these casts run.
        FragmentManager fragmentManager = getChildFragmentManager();
        forumChatFragment = (ForumChatFragment) fragmentManager.findFragmentById(R.id.livechat_fragment);
        composerFragment = (ComposerFragment) fragmentManager.findFragmentById(R.id.composer_fragment);
        stageFragment = (StageFragment) fragmentManager.findFragmentById(R.id.vip_stage);
        vipBackground = (SimpleDraweeView) rootView.findViewById(R.id.vip_background);
        vipFeedLayout = (VipFeedLayout) rootView.findViewById(R.id.vip_content);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        screenTitle = (TextView) rootView.findViewById(R.id.screen_title);
        errorView = (TextView) rootView.findViewById(R.id.connection_progress_view);
        vipChatTint = rootView.findViewById(R.id.vip_chat_tint);
        vipLiveIcon = (SimpleDraweeView) rootView.findViewById(R.id.vip_live_icon);
        ImageView swipeIndicatorTop = (ImageView) rootView.findViewById(R.id.swipe_indicator_top);
        // The cast fails if the indicator's drawable does not implement Animatable.
        swipeDrawable = (Animatable) swipeIndicatorTop.getDrawable();
        View chatAndComposerContainer = rootView.findViewById(R.id.chat_and_composer_container);
        stageFragment.setTouchDelegatorView(chatAndComposerContainer);

        // Makes sure the composer fragment is shown. The commit is applied asynchronously by the
        // fragment manager.
        fragmentManager
            .beginTransaction()
            .show(composerFragment)
            .commit();
    }

    private void stylizeErrorView() {
        // Error toast styling comes from the global init data, not from the VIP forum screen.
        ErrorToast errorToastData = Model.getInstance().getInitData().getErrorToast();
        UiHelper.styleText(errorView,
                errorToastData.getFontTitle(),
                errorToastData.getColorTitle());

        errorToastData.getBackground().stylizeTextViewBackground(errorView);
    }

    private void stylizeScreenTitle() {
        UiHelper.styleText(screenTitle,
                forumScreen.getFontTitleVip(),
                forumScreen.getColorTitleVip());

        screenTitle.setText(forumScreen.getVipTitle());
    }

    @Override
    public void setToolBar() {
        // Each call inflates the menu again, so the method runs once, from onCreateView.
        toolbar.inflateMenu(R.menu.menu_vip_screen);

        // The close navigation icon appears only when the config defines a close button, and it
        // routes to the activity's back handling.
        if (forumScreen.getCloseButton() != null) {
            toolbar.setNavigationIcon(R.drawable.subscription_icon_close);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }

        Screen.ForumScreen vipForumScreen = ComponentFacade.getVipForumScreen();
        SimpleDraweeView background = (SimpleDraweeView) toolbar.findViewById(R.id.toolbar_background);

        vipForumScreen.getNavigationBarAppearance()
                .getBackground()
                .stylizeViewBackground(background);

        // Loads the live indicator image whose URL is chosen for the screen density.
        ImageLoader.loadUrl(UiHelper.pickImageUrlForDensity(forumScreen.getVipLiveIndicatorIcon().getImageSet()), vipLiveIcon);
    }

    /**
     * Called from KeyboardLayoutListener when the measured keyboard height grows.
     */
    private void onKeyboardOpened() {
        //Scroll to collapsed state
        chatScrollCallback.collapse();
    }

    private void closeKeyboard() {
        AppUtils.hideKeyboardFromActivity(getActivity());
    }

    /**
     * Treats window root height minus fragment root height as the keyboard height. For example, a
     * 1920 px window and an 1800 px fragment give 120, which becomes the baseline. Shrinking the
     * fragment to 1000 gives 920, which is greater than 120, so the keyboard counts as opened, the
     * stage collapses and the baseline becomes 920. Returning to 1800 gives 120 again, which is
     * less than 920, so it counts as hidden.
     */
    private static class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private int keyboardHeight;
        /**
         * -1 means no height has been measured yet, so the first layout only sets the baseline.
         */
        private int lastKeyboardHeight = -1;
        /**
         * Held weakly so the listener registered on the view tree does not keep the fragment
         * alive.
         */
        private WeakReference<VipFragment> fragmentRef;
        private int rootHeight;

        private KeyboardLayoutListener(VipFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onGlobalLayout() {
            VipFragment fragment = fragmentRef.get();
            if (fragment != null) {
                final View activityRoot = fragment.rootView;
                rootHeight = activityRoot.getHeight();
                keyboardHeight = activityRoot.getRootView().getHeight() - rootHeight;

                if (lastKeyboardHeight < 0) {
                    lastKeyboardHeight = keyboardHeight;
                }

                // Equal heights take neither branch and leave the baseline unchanged.
                if (keyboardHeight > lastKeyboardHeight) {
                    // keyboard was opened
                    fragment.onKeyboardOpened();
                    lastKeyboardHeight = keyboardHeight;
                } else if (keyboardHeight < lastKeyboardHeight) {
                    // keyboard was hidden
                    lastKeyboardHeight = keyboardHeight;
                }

                // Runs on every layout pass, whether or not the keyboard changed. It recomputes
                // the composer's maximum scroll height from the root height, the toolbar height
                // and the collapsed stage height.
                fragment.composerFragment.setMaxScrollViewHeight(
                        rootHeight,
                        fragment.toolbar.getLayoutParams().height,
                        fragment.stageFragment.getCollapsedStageHeight());
            }
        }
    }

    private Animation getTintingAnimation(int animationId) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), animationId);
        // Keeps the overlay in the animation's end state after it finishes, instead of snapping
        // back.
        animation.setFillAfter(true);
        return animation;
    }

    private void setLiveChat(String roomId) {
        // The chat presenter is refreshed before the feed source is attached in onCreateView.
        forumChatFragment.getPresenter().refresh();

        // A controller is built only when the network layer is named for websockets. Any other
        // layer leaves socketForumManager null, so every socket call in this class is skipped.
        if ("webSocket.networkLayer".equals(forumScreen.getNetworkLayerSource().getName())) {
            socketForumManager = ForumChatController.create(
                    forumChatFragment,
                    composerFragment,
                    stageFragment,
                    AppUtils.getAndroidId(getContext().getApplicationContext()),
                    roomId,
                    forumScreen.getNetworkResources(),
                    model.getUserLogin(),
                    this
            );
        }

        // The composer is configured whichever network layer is used.
        composerFragment.setComposerScreen(forumScreen.getComposer(), forumScreen.getNetworkResources(), true);

    }

    /**
     * The positive button ends the VIP event through the controller, and any other button
     * dismisses the dialog. If the fragment has been collected, the click does nothing.
     */
    private static class CloseDialogListener implements DialogInterface.OnClickListener {

        private WeakReference<VipFragment> fragmentRef;

        private CloseDialogListener(VipFragment fragment) {fragmentRef = new WeakReference<>(fragment);}

        @Override
        public void onClick(DialogInterface dialog, int which) {
            final VipFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        fragment.socketForumManager.endVipEvent();
                        break;
                    default:
                        dialog.dismiss();
                        break;
                }
            }
        }
    }

    /**
     * Root layout of the VIP content. It sees every touch before its children do.
     */
    public static class VipFeedLayout extends FrameLayout {

        private WeakReference<VipFragment> fragmentRef;

        public VipFeedLayout(Context context) {
            super(context);
        }

        public VipFeedLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Must be called before any touch arrives, since dispatchTouchEvent reads fragmentRef
         * without a null check.
         */
        public void setFragment(VipFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            VipFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // Each event goes to the swipe handler first and is still dispatched normally
                // afterwards.
                fragment.verticalTouchListenerHelper.onTouch(ev);

                View composerView = fragment.composerFragment.getView();
                if (composerView != null) {
                    Rect outRect = new Rect();
                    composerView.getGlobalVisibleRect(outRect);
                    // Raw Y and the global visible rect are both in screen coordinates. With the
                    // composer's top at 1500 px, a touch at 900 px closes the keyboard and the
                    // composer plugins. This happens for each event of the gesture, not only the
                    // first.
                    if ((int)ev.getRawY() < outRect.top) {
                        fragment.closeKeyboard();
                        fragment.composerFragment.tryCloseComposerPlugins();
                    }
                }
            }

            return super.dispatchTouchEvent(ev);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Asks ancestors not to intercept, so they leave the gesture to this layout. The
            // request is repeated each time this layout checks whether to intercept.
            getParent().requestDisallowInterceptTouchEvent(true);
            return super.onInterceptTouchEvent(ev);
        }
    }
}
