/*
 * Runs a chat room screen made of three child fragments: a top stage, a chat feed and a composer.
 * They sit inside a root layout that sees every touch. onCreateView finds the children and makes
 * the composer the feed's source. It links the stage to a collapse controller and slide helper,
 * which a swipe handler drives. Last, it builds a ChatRoomPresenter from the ChatRoom in the
 * arguments and calls load. The presenter calls back through the ChatRoomView methods here to show
 * or hide the stage and composer, style the header and set the close button. Each nested helper
 * holds the fragment only through a weak reference.
 */
package com.daltaro.room.chat;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.daltaro.AppUtils;
import com.daltaro.UiHelper;
import com.daltaro.activities.CollapsibleStageController;
import com.daltaro.activities.CollapsibleStageView;
import com.daltaro.activities.StageSlideHelper;
import com.daltaro.chat.ForumChatFragment;
import com.daltaro.composer.ComposerFragment;
import com.daltaro.model.Background;
import com.daltaro.model.Font;
import com.daltaro.model.MainStageAlert;
import com.daltaro.model.Screen;
import com.daltaro.model.festival.NetworkResources;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.model.room.ChatRoom;
import com.daltaro.net.OptimistPostCallback;
import com.daltaro.room.RoomReceiver;
import com.daltaro.stage.StageFragment;
import com.daltaro.utils.StageCollapseController;
import com.daltaro.utils.SwipeHandler;
import com.daltaro.view.VipOverlay;

import java.lang.ref.WeakReference;

public class ChatRoomFragment extends Fragment
  implements RoomReceiver<ChatRoom>, ChatRoomView
{
  /**
   * Bundle key under which setRoom stores the room and onCreateView reads it back; both spell out
   * the same literal text rather than using this constant.
   */
  private static final String ROOM_KEY = "ROOM_KEY";

  @VisibleForTesting
  ForumChatFragment chatFragment;
  private com.facebook.drawee.view.SimpleDraweeView chatRoomBackground;

  @VisibleForTesting
  ChatRoomPresenter chatRoomPresenter;
  private ChatRoomLayout chatRoomLayout;
  /**
   * Receives every touch that reaches ChatRoomLayout while the fragment is still reachable, and
   * reports swipes to chatScrollCallback.
   */
  private SwipeHandler verticalTouchListenerHelper;
  private CollapsibleStageView stageController;
  private ComposerFragment composerFragment;
  /**
   * Shared by the swipe handler, the keyboard listener (through onKeyboardOpened) and the
   * StageCollapseController, which are all wired to it in onCreateView.
   */
  private StageSlideHelper chatScrollCallback;
  private ViewGroup fragmentContainer;
  private Toolbar toolbar;
  private TextView toolbarText;
  /**
   * Animated drawable of the top swipe indicator; it runs only between onResume and onPause.
   */
  private Animatable swipeDrawable;
  private FragmentManager childFragmentManager;
  /**
   * Last value passed to setUserVisibleHint; onResume uses it because a hint that arrives before
   * resume is not forwarded to the presenter.
   */
  private boolean isVisibleToUser;
  private View rootView;

  /**
   * Hides the keyboard through the host activity; used for taps above the composer and when the
   * presenter asks as the page loses visibility.
   */
  private void closeKeyboard()
  {
    AppUtils.hideKeyboardFromActivity(getActivity());
  }

  /**
   * Must run after rootView is inflated: child fragments are looked up by id in the child fragment
   * manager and views in rootView. The cast requires the swipe indicator's drawable to be
   * Animatable.
   */
  private void initViews()
  {
    this.childFragmentManager = getChildFragmentManager();
    this.composerFragment = ((ComposerFragment)this.childFragmentManager.findFragmentById(R.id.composer_fragment));
    this.chatFragment = ((ForumChatFragment)this.childFragmentManager.findFragmentById(R.id.chat_fragment));
    this.stageController = ((CollapsibleStageView)this.childFragmentManager.findFragmentById(R.id.top_stage));
    this.chatRoomBackground = ((com.facebook.drawee.view.SimpleDraweeView)this.rootView.findViewById(R.id.chat_room_background));
    this.chatRoomLayout = ((ChatRoomLayout)this.rootView.findViewById(R.id.main_page));
    this.fragmentContainer = ((ViewGroup)this.rootView.findViewById(R.id.fragment_container));
    this.toolbar = ((Toolbar)this.rootView.findViewById(R.id.toolbar));
    this.toolbarText = ((TextView)this.toolbar.findViewById(R.id.toolbar_title));
    this.swipeDrawable = ((Animatable)((ImageView)this.rootView.findViewById(R.id.swipe_indicator_top)).getDrawable());
  }

  /**
   * Called by KeyboardLayoutListener only when the window-to-layout gap grows.
   */
  private void onKeyboardOpened()
  {
    this.chatScrollCallback.collapse();
  }

  private void setKeyboardVisibilityListener()
  {
    // The listener stays registered for the layout's lifetime; it holds the fragment weakly so it
    // does not keep it alive.
    this.chatRoomLayout.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
  }

  /**
   * Starts with no navigation icon; clicks go to the presenter, which either resets an opened
   * composer or navigates back.
   */
  private void setupToolbar()
  {
    disableCloseButton();
    this.toolbar.setNavigationOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramView)
      {
        ChatRoomFragment.this.chatRoomPresenter.onCloseClicked();
      }
    });
  }

  @Override
  public void disableCloseButton()
  {
    // Only the icon is removed; the click listener set in setupToolbar stays in place.
    this.toolbar.setNavigationIcon(null);
  }

  @Override
  public void disableComposer()
  {
    // hide keeps the composer fragment attached, so enableComposer can show the same instance
    // again; commit schedules the change rather than applying it at once.
    this.childFragmentManager.beginTransaction().hide(this.composerFragment).commit();
  }

  @Override
  public void disableStage()
  {
    // The cast requires the top stage child to be a StageFragment. Whenever the stage is hidden,
    // the fragment container is made visible.
    this.childFragmentManager.beginTransaction().hide((StageFragment)this.stageController).commit();
    this.fragmentContainer.setVisibility(0);
  }

  @Override
  public void enableComposer()
  {
    this.childFragmentManager.beginTransaction().show(this.composerFragment).commit();
  }

  @Override
  public void enableStage()
  {
    this.childFragmentManager.beginTransaction().show((StageFragment)this.stageController).commit();
  }

  @Override
  public void navigateBack()
  {
    // Closing the room is delegated to the activity's normal back handling.
    getActivity().onBackPressed();
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    // The order matters: views are found before they are wired, and the presenter comes last
    // because load immediately calls back into setHeader, enableStage or disableStage, and the
    // composer methods.
    this.rootView = paramLayoutInflater.inflate(R.layout.fragment_chat_room, paramViewGroup, false);
    initViews();
    this.chatRoomLayout.setFragment(this);
    setKeyboardVisibilityListener();
    setupToolbar();
    this.chatFragment.setFeedSource(this.composerFragment);
    this.stageController.setTouchDelegatorView(this.fragmentContainer);
    this.composerFragment.setOptimistPostCallback(new FeedPostCallback(this));
    // The controller and slide helper refer to each other. The controller is built first, the
    // helper is built from it, and the helper is then handed back through setStage before the
    // stage view gets the controller.
    CollapsibleStageController localStageCollapseController = new StageCollapseController(this.stageController);
    this.chatScrollCallback = new StageSlideHelper(localStageCollapseController);
    localStageCollapseController.setStage(this.chatScrollCallback);
    this.stageController.setCollapsibleStageController(localStageCollapseController);
    this.verticalTouchListenerHelper = new SwipeHandler(this.chatScrollCallback);
    // Requires setRoom to have run; without an arguments bundle, getArguments returns null and
    // this line throws.
    ChatRoom localChatRoom = (ChatRoom)getArguments().get("ROOM_KEY");
    this.chatRoomPresenter = new ChatRoomPresenter(this, localChatRoom);
    this.chatRoomPresenter.load();
    FrameLayout localFrameLayout = (FrameLayout)this.rootView.findViewById(R.id.vip_access_overlay);
    // The overlay acts on the frame layout when it is constructed; no reference to it is kept.
    new VipOverlay(localFrameLayout, localChatRoom.isVip());
    return this.rootView;
  }

  @Override
  public void onPause()
  {
    super.onPause();
    // Stops MAIN_STAGE updates while paused, so stage alerts reach the view only between onResume
    // and onPause.
    this.chatRoomPresenter.unregister();
    this.swipeDrawable.stop();
  }

  @Override
  public void onResume()
  {
    super.onResume();
    this.chatRoomPresenter.register();
    // Pings only when both isResumed and the stored visibility hint are true; see trackView.
    this.chatRoomPresenter.trackView(isResumed(), this.isVisibleToUser);
    this.swipeDrawable.start();
  }

  @Override
  public void setBackground(Background paramBackground)
  {
    // The Background object styles the drawee view itself.
    paramBackground.stylizeViewBackground(this.chatRoomBackground);
  }

  @Override
  public void setCloseButton()
  {
    // Shows the close icon; clicks reach the listener installed in setupToolbar.
    this.toolbar.setNavigationIcon(R.drawable.subscription_icon_close);
  }

  @Override
  public void setHeader(String paramString, int paramInt, Font paramFont)
  {
    // Sets the text first, then applies the font and colour to the same view.
    this.toolbarText.setText(paramString);
    UiHelper.styleText(this.toolbarText, paramFont, paramInt);
  }

  @Override
  public void setRoom(ChatRoom paramChatRoom)
  {
    // Replaces the whole argument bundle, so it has to run before onCreateView reads the room
    // back.
    Bundle localBundle = new Bundle();
    localBundle.putSerializable("ROOM_KEY", paramChatRoom);
    setArguments(localBundle);
  }

  @Override
  public void setTitle(String paramString)
  {
    // Sets the Toolbar's own title, which is separate from the toolbarText view that setHeader
    // fills.
    this.toolbar.setTitle(paramString);
  }

  @Override
  public void setUserVisibleHint(boolean paramBoolean)
  {
    // The hint can arrive before the view exists. It is always stored, but it is forwarded to the
    // presenter, feed adapter and stage playback only once the fragment is resumed.
    super.setUserVisibleHint(paramBoolean);
    this.isVisibleToUser = paramBoolean;
    if (isResumed())
    {
      this.chatRoomPresenter.setVisibleToUser(paramBoolean);
      this.chatRoomPresenter.trackView(isResumed(), paramBoolean);
      this.chatFragment.setAdapterEnabled(paramBoolean);
      // Guards against a missing stage or a stage that is not a StageFragment before toggling
      // playback.
      if ((this.stageController != null) && ((this.stageController instanceof StageFragment)))
        ((StageFragment)this.stageController).toggleStagePlayback(paramBoolean);
    }
  }

  @Override
  public void setupComposer(Screen.ComposerScreen paramComposerScreen, NetworkResources paramNetworkResources)
  {
    this.composerFragment.setComposerScreen(paramComposerScreen, paramNetworkResources, false);
  }

  @Override
  public void tryClosingKeyboard()
  {
    closeKeyboard();
  }

  @Override
  public void updateMainStage(MainStageAlert paramMainStageAlert)
  {
    // Forwards the alert from a MAIN_STAGE model event to the stage's content controller.
    this.stageController.getStageContentController().showAlert(paramMainStageAlert);
  }

  /**
   * Root layout that sees every touch before its children do. fragmentRef is null until
   * setFragment runs, and dispatchTouchEvent dereferences it, so onCreateView calls setFragment
   * right after inflation.
   */
  public static class ChatRoomLayout extends FrameLayout
  {
    private WeakReference<ChatRoomFragment> fragmentRef;

    public ChatRoomLayout(Context paramContext)
    {
      super(paramContext);
    }

    public ChatRoomLayout(Context paramContext, AttributeSet paramAttributeSet)
    {
      super(paramContext, paramAttributeSet);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent paramMotionEvent)
    {
      boolean bool;
      // Once the fragment has been collected, touches are dispatched normally with no swipe or
      // keyboard handling.
      ChatRoomFragment localChatRoomFragment = this.fragmentRef.get();
      if (localChatRoomFragment == null)
      {
        bool = super.dispatchTouchEvent(paramMotionEvent);
      }
      else
      {
        // Every event goes to the swipe handler first and is still dispatched to the children
        // afterwards, so swipe tracking never consumes a touch.
        localChatRoomFragment.verticalTouchListenerHelper.onTouch(paramMotionEvent);
        View localView = localChatRoomFragment.composerFragment.getView();
        if (localView != null)
        {
          // A touch above the composer dismisses the keyboard and the composer plugins.
          Rect localRect = new Rect();
          localView.getGlobalVisibleRect(localRect);
          // Raw Y and the global rect are both screen coordinates. For example, with the
          // composer's visible top at 1500, a touch at 900 closes the keyboard and plugins, while
          // a touch at 1600 does not.
          if ((int)paramMotionEvent.getRawY() < localRect.top)
          {
            localChatRoomFragment.closeKeyboard();
            localChatRoomFragment.composerFragment.tryCloseComposerPlugins();
          }
        }
        bool = super.dispatchTouchEvent(paramMotionEvent);
      }
      return bool;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent)
    {
      // Every time interception is polled, ancestors are asked not to intercept, so they cannot
      // take over a gesture that starts here.
      getParent().requestDisallowInterceptTouchEvent(true);
      return super.onInterceptTouchEvent(paramMotionEvent);
    }

    public void setFragment(ChatRoomFragment paramChatRoomFragment)
    {
      this.fragmentRef = new WeakReference<>(paramChatRoomFragment);
    }
  }

  /**
   * Given to the composer; it passes newly posted content straight to the feed adapter's
   * onContentViewed with true, if the fragment is still alive.
   */
  private static class FeedPostCallback
    implements OptimistPostCallback
  {
    private WeakReference<ChatRoomFragment> fragmentRef;

    private FeedPostCallback(ChatRoomFragment paramChatRoomFragment)
    {
      this.fragmentRef = new WeakReference<>(paramChatRoomFragment);
    }

    @Override
    public void optimisticallyPostToFeed(ViewedContent paramViewedContent)
    {
      ChatRoomFragment localChatRoomFragment = this.fragmentRef.get();
      if (localChatRoomFragment != null)
        localChatRoomFragment.chatFragment.getFeedAdapter().onContentViewed(paramViewedContent, true);
    }
  }

  /**
   * Watches each layout pass for the soft keyboard by comparing the window's root height with the
   * fragment's root height.
   */
  private static class KeyboardLayoutListener
    implements ViewTreeObserver.OnGlobalLayoutListener
  {
    WeakReference<ChatRoomFragment> fragmentRef;
    private int heightDifference;
    /**
     * -1 means nothing has been measured yet; the first pass records a baseline without treating
     * it as an opening.
     */
    private int lastHeightDifference = -1;
    private int layoutHeight;

    private KeyboardLayoutListener(ChatRoomFragment paramChatRoomFragment)
    {
      this.fragmentRef = new WeakReference<>(paramChatRoomFragment);
    }

    @Override
    public void onGlobalLayout()
    {
      ChatRoomFragment localChatRoomFragment = this.fragmentRef.get();
      if (localChatRoomFragment != null)
      {
        View localView = localChatRoomFragment.rootView;
        this.layoutHeight = localView.getHeight();
        // Example: a window of 1920 and a layout of 1800 give a gap of 120 as the baseline. A
        // layout of 1000 then gives 920, which calls onKeyboardOpened and moves the baseline to
        // 920. Going back to 120 only lowers the baseline.
        this.heightDifference = (localView.getRootView().getHeight() - this.layoutHeight);
        if (this.lastHeightDifference < 0)
          this.lastHeightDifference = this.heightDifference;
        // A growing gap between the window and this layout means the soft keyboard opened.
        if (this.heightDifference > this.lastHeightDifference)
        {
          localChatRoomFragment.onKeyboardOpened();
          this.lastHeightDifference = this.heightDifference;
        }
        else if (this.heightDifference < this.lastHeightDifference)
        {
          this.lastHeightDifference = this.heightDifference;
        }
        // Runs on every pass, whether or not the keyboard opened, so the composer's scroll view
        // cap follows the current layout height, the toolbar's layout-param height and the
        // collapsed stage height.
        localChatRoomFragment.composerFragment.setMaxScrollViewHeight(this.layoutHeight, localChatRoomFragment.toolbar.getLayoutParams().height, localChatRoomFragment.stageController.getCollapsedStageHeight());
      }
    }
  }
}
