/*
 * Drives one chat feed screen: it picks the feed mode from the feed type, requests pages of
 * content and feeds the results into a ChatView. Three request paths share the same state. A
 * type-0 event from EventDispatcher loads a fresh feed through TrackedFeedCallback. The new-item
 * button pages through PageFeedCallback. Outside live chat, a 5-second Handler poll asks for newer
 * items through RefreshFeedCallback, which schedules the next poll. latestTimestamp, guarded by
 * lock, is the point every follow-up request starts from. Listeners and the poll task hold the
 * presenter weakly, and unregister detaches it from the dispatcher and the model.
 */
package com.daltaro.chat;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.Pair;

import com.daltaro.AppUtils;
import com.daltaro.FlagStore;
import com.daltaro.callbacks.ChatFeedState;
import com.daltaro.callbacks.ServiceException;
import com.daltaro.async.WeakCallback;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Model;
import com.daltaro.model.festival.Content;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.NetworkResources;
import com.daltaro.model.festival.TotalEngagements;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.model.festival.ViewedContents;
import com.daltaro.model.festival.screens.NewItemButton;
import com.daltaro.net.FestivalFeedConfig;
import com.daltaro.net.Requests;
import com.daltaro.net.VoteContentRequest;
import com.daltaro.preferences.PrefsManager;
import com.daltaro.utils.EventDispatcher;

import java.lang.ref.WeakReference;
import java.util.List;

public class ChatPresenter implements Content.PostFailedListener, EventDispatcher.EventListener {
  /**
   * Created on the constructing thread's looper, so poll tasks run on that thread.
   */
  private Handler handler = new Handler();

  @VisibleForTesting
  ChatView view;
  @VisibleForTesting
  String feedUrl;

  private Model model;

  private Model.ModelListener modelListener = new WeakModelListener(this);
  private EventDispatcher poller;
  private String feedType;

  // 1 = main feed, 2 = live chat, 4 = liked posts or a selected feed
  @VisibleForTesting
  private int feedMode = 0;

  /**
   * Newest content timestamp seen since the last feed switch; onEvent resets it to 0 and
   * trackLatestTimestamp only raises it.
   */
  private long latestTimestamp;
  private Object lock = new Object();
  @VisibleForTesting
  NewItemButton newItemButton;

  /**
   * Stays null in live chat, where every poll method returns early.
   */
  private FeedPollRunnable pollTask;
  private ChatFeedState feedState;
  private String upvoteType;
  // Whether the feed's adapters may send view tracking; every new adapter starts from it.
  private boolean trackingEnabled;

  public ChatPresenter(ChatView view, String feedType) {
    this.view = view;
    this.feedType = feedType;

    configureFeed(feedType);

    poller = EventDispatcher.getInstance();
    poller.addListener(0, this);

    model = Model.getInstance();
    model.addListener(modelListener, Model.Event.VIEWED_CONTENT_CHANGED_VOTE);
    model.addListener(modelListener, Model.Event.VIEWED_CONTENT_DELETED);

    loadNewItemButton();
    showLoadingState();
    setupFeedMode();

    // Only creates the poll task; the first poll is scheduled by resumePolling.
    initPolling();
  }

  @Override public void onPostingFailed(Content content) {
    view.showPostFailure(content);
  }

  public void refresh() {
    updateViewState();
  }

  /**
   * Detaches from the shared dispatcher and model; pending polls are stopped separately by
   * stopPolling.
   */
  public void unregister() {
    poller.removeListener(0, this);
    model.removeListener(modelListener);
  }

  public void setFeedState(ChatFeedState feedState) {
    this.feedState = feedState;
  }

  public ChatFeedState getFeedState() {
    return feedState;
  }

  public void setTrackingEnabled(boolean trackingEnabled) {
    this.trackingEnabled = trackingEnabled;
  }

  public boolean isTrackingEnabled() {
    return trackingEnabled;
  }

  public int getFeedMode() {
    return feedMode;
  }

  public void onNewItemClicked() {
    // Uses the button loaded from the main forum screen in the constructor, whatever the feed
    // type.
    Requests.sendTrackingPing(newItemButton.getTracking().getButtonTap());

    // Live chat only scrolls; other modes fetch the newer page. Example: with latestTimestamp 500
    // the request uses direction 2, from time now, to time 500, size 16, and onPageLoaded then
    // decides through adjustPageMode whether the page is prepended or replaces the list.
    if (feedMode == 2) {
      view.scrollToLatest();
    } else {
      FestivalFeedConfig feedConfig = new FestivalFeedConfig();

      synchronized (lock) {
        feedConfig.setDirection(2)
            .setFromTime(System.currentTimeMillis())
            .setToTime(latestTimestamp)
            .setSize(16);
      }

      fetchFeed(2, feedConfig);
    }
    view.onNewItems();
  }

  @VisibleForTesting
  void initPolling() {
    if (!isLiveChat()) {
      createPollTask();
    }
  }

  @VisibleForTesting
  void createPollTask() {
    pollTask = new FeedPollRunnable(this);
  }

  public String getUpvoteType() {
    return upvoteType;
  }

  private void setUpvoteType(String type) {
    upvoteType = type;
  }

  @VisibleForTesting
  void showMessage(String s) {
    view.getFeedAdapter().removeContent(s);
  }

  /**
   * Overwrites any URL in config with the current feedUrl and routes the result to onPageLoaded
   * with the given mode and no tracking ping.
   */
  public void fetchFeed(int feedMode, FestivalFeedConfig config) {
    config.setUrl(feedUrl);
    Requests.getFestivalFeed(new PageFeedCallback(feedMode, this, null), config);
  }

  public void stopPolling() {
    if (!isLiveChat()) {
      handler.removeCallbacks(pollTask);
    }
  }

  public void resumePolling() {
    schedulePoll();
  }

  public void onLikeChanged(String contentId, boolean liked) {
    // Assumes the recycler view holds a ChatAdapter. Returns without changes when the id or the
    // content list is empty.
    ChatAdapter adapter = (ChatAdapter) view.getRecyclerView().getAdapter();
    List<ViewedContent> contents = adapter.getContents();
    if (AppUtils.isEmpty(contentId) || AppUtils.isEmpty(contents)) {
      return;
    }

    // The flag is stored even when no row matches the id.
    FlagStore.getInstance().setFlag(contentId, liked);

    int contentsCount = contents.size();
    for (int i = 0; i < contentsCount; i++) {
      ViewedContent viewedContent = contents.get(i);
      if (contentId.equals(viewedContent.getContent().getId())) {
        TotalEngagements engagements = viewedContent.getTotalEngagements();
        int incrementFactor = liked ? 1 : -1;
        // Clamped at zero: unliking a post that shows 0 likes gives max(-1, 0) = 0.
        int likes = Math.max(engagements.getLikes() + incrementFactor, 0);
        engagements.setLikes(likes);
        viewedContent.getViewerEngagements().setLiking(liked);

        // Pending rows come first in the adapter; with 2 pending rows, the content at index 3 sits
        // at position 5.
        int adapterPosition = i + adapter.getPendingContents().size();
        view.notifyItemChanged(adapterPosition, likes);
        if (liked) {
          view.markLiked(adapterPosition);
        } else {
          view.markUnliked(adapterPosition);
        }
        // Only the first matching row is updated.
        return;
      }
    }
  }

  /**
   * Flips the viewer's current like state, sends it to the server, and updates the local flag and
   * row at once without waiting for a reply.
   */
  private void toggleVote(ViewedContent viewedContent) {
    String targetId = viewedContent.getContent().getId();
    String roomId = viewedContent.getContent().getRoomId();

    boolean isCurrentlyLiking = viewedContent.getViewerEngagements().isLiking();
    boolean newLiking = !isCurrentlyLiking;

    VoteContentRequest.sendVoteContentRequest(targetId, "", roomId, newLiking);
    // Stored first, since refreshContent reads the new state back from FlagStore.
    FlagStore.getInstance().setFlag(targetId, newLiking);
    viewedContent.getViewerEngagements().setLiking(newLiking);
    view.refreshContent(viewedContent);
  }

  @VisibleForTesting
  void updateViewState() {
    // Only the main feed (1) and the liked or selected feed (4) are shown; live chat (2) and an
    // unconfigured feed (0) show the unavailable state.
    if (feedMode != 1 && feedMode != 4) {
      view.showFeedUnavailable();
    } else {
      view.showMainFeed();
    }
  }

  /**
   * Only type 0 with a non-empty key switches feeds, and never in live chat. A selected feed uses
   * mode 4; otherwise mode 1, with direction 3 when no direction is stored for the URL.
   */
  @Override public void onEvent(int type, @Nullable EventDispatcher.EventPayload data) {
    // Live chat gets its items from the chat socket, so it keeps its chat adapter.
    if (type == 0 && !isLiveChat() && data != null && !AppUtils.isEmpty(data.getKey())) {
      feedUrl = data.getKey();
      String trackingUrl = data.getDetail();

      // 4 is kept for a selected feed and for a main feed whose URL already has a stored
      // direction; an unselected feed with none gets 3.
      int direction = 4;
      if (data.isSelected()) {
        feedMode = 4;
        view.onNewItems();
      } else {
        feedMode = 1;
        if (!PrefsManager.getInstance().isDirectionSet(feedUrl)) {
          direction = 3;
        }
      }

      // Reset so that the timestamps of the new feed's first page, merged in onInitialFeedLoaded,
      // set the new starting point.
      this.latestTimestamp = 0;
      Pair<Long, Long> window = resolveTimeWindow(data.getLabel(), feedUrl);

      FestivalFeedConfig feedConfig = new FestivalFeedConfig();
      feedConfig.setDirection(direction)
          .setUrl(feedUrl)
          .setFromTime(window.first)
          .setToTime(window.second)
          .setSize(15);

      // TrackedFeedCallback replaces the list with the result and pings trackingUrl if it is
      // non-empty.
      Requests.getFestivalFeed(new TrackedFeedCallback(this, trackingUrl), feedConfig);
    }
  }

  /**
   * A non-empty label is read as the from-time with no to-time, e.g. "1700" gives (1700, 0); a
   * label that is not a decimal long makes Long.valueOf throw NumberFormatException. An empty
   * label falls back to the stored window.
   */
  private Pair<Long, Long> resolveTimeWindow(String fromTimeStr, String url) {
    Pair<Long, Long> window;
    if (AppUtils.isEmpty(fromTimeStr)) {
      window = getTimeWindow(url);
    } else {
      long fromTimestamp = Long.valueOf(fromTimeStr);
      window = new Pair<>(fromTimestamp, 0L);
    }

    return window;
  }

  @VisibleForTesting
  Pair<Long, Long> getTimeWindow(String feedUrl) {
    long fromTime = PrefsManager.getInstance().getLongPref(feedUrl);
    long toTime = 0;

    if (fromTime == 0) {
      fromTime = System.currentTimeMillis();
    } else if (PrefsManager.getInstance().isDirectionSet(feedUrl)) {
      toTime = System.currentTimeMillis();
    }

    return new Pair<>(fromTime, toTime);
  }

  @VisibleForTesting
  void schedulePoll() {
    if (!isLiveChat()) {
      handler.removeCallbacks(pollTask);
      handler.postDelayed(pollTask, 5000L);
    }
  }

  /**
   * Unknown and null types leave feedMode at 0, so updateViewState later shows the feed as
   * unavailable, and set the upvote type to "off".
   */
  private void configureFeed(String type) {
    // A fragment without a tag has no feed type.
    switch (type == null ? "" : type) {
      case "main_feed":
        feedMode = 1;
        setUpvoteType(ComponentFacade.getMainForumScreen().getChatFeed().getUpvoteType());
        break;
      case "livechat":
        feedMode = 2;
        setUpvoteType(ComponentFacade.getVipForumScreen().getChatFeed().getUpvoteType());
        break;

      case "liked_posts":
        feedMode = 4;
        setUpvoteType(ComponentFacade.getUpvotedPostsScreen().getChatFeed().getUpvoteType());
        break;
      default:
        setUpvoteType("off");
        break;
    }
  }

  private void loadNewItemButton() {
    NewItemButton button;
    button = ComponentFacade.getMainForumScreen().getChatFeed().getNewItemButton();
    newItemButton = button;
    view.showNewItemButton(button);
  }

  private void showLoadingState() {
    view.showLoading();
  }

  private void setupFeedMode() {
    if (feedMode == 2) {
      view.showLiveChatLayout();
    } else {
      view.showFeedLayout();
    }
  }

  private boolean isLiveChat() {
    return "livechat".equals(feedType);
  }

  /**
   * In mode 4 it returns without rescheduling, so the poll chain stops until schedulePoll runs
   * again. While the live chat view is active it only reschedules.
   */
  private void pollNewItems() {
    if (feedMode == 4) {
      return;
    }

    if (view.isLiveChatActive()) {
      schedulePoll();
    } else {
      FestivalFeedConfig config = new FestivalFeedConfig();

      synchronized (lock) {
        // Asks for one item newer than the newest seen; the +1 leaves out an item at exactly
        // latestTimestamp. Example: with latestTimestamp 500 the window runs from 501 to now.
        config.setDirection(3)
            .setUrl(feedUrl)
            .setFromTime(latestTimestamp + 1)
            .setToTime(System.currentTimeMillis())
            .setSize(1);
      }
      // RefreshFeedCallback reschedules the next poll on both success and error, which keeps the
      // chain going.
      Requests.getFestivalFeed(new RefreshFeedCallback(this), config);
    }
  }

  /**
   * Action codes match those ContentMenuDialog sends: 0 toggles the vote, 1 flags, 2 deletes;
   * other values are ignored.
   */
  public void onContentAction(ViewedContent targetContent, int action) {
    switch (action) {
      case 0:
        toggleVote(targetContent);
        break;
      case 1:
        flagContent(targetContent);
        break;
      case 2:
        deleteContent(targetContent);
        break;

      default:
        break;
    }
  }

  /**
   * The row is removed locally at once; the server's answer is ignored.
   */
  private void deleteContent(ViewedContent viewedContent) {
    Requests.delete(new Requests.IgnoredCallback<>(), viewedContent.getContent().getId());
    view.removeContent(viewedContent.getContent().getId());
  }

  /**
   * Flags at the URL from the network resources and marks the row flagged without waiting for the
   * reply.
   */
  private void flagContent(ViewedContent viewedContent) {
    NetworkResources resources = ComponentFacade.getNetworkResources();
    Requests.flag(new Requests.IgnoredCallback<>(), viewedContent.getContent().getId(),
        resources.getContentFlagURL());
    view.markFlagged(viewedContent);
  }

  void trackLatestTimestamp(Iterable<ViewedContent> contents) {
    synchronized (lock) {
      for (ViewedContent content : contents) {
        long timestamp = content.getTimestamp();
        if (timestamp > latestTimestamp) {
          latestTimestamp = timestamp;
        }
      }
    }
  }

  /**
   * Direction 1 appends at the end when the view has items. Direction 2 prepends and scrolls to
   * row 0 when exactly one item arrived while the view is off the top. Directions 3 and 4 replace
   * the adapter list. Every path ends with the "-100" removal through showMessage. It locks the
   * presenter itself, not lock.
   */
  @VisibleForTesting synchronized public void applyFeedResult(List<ViewedContent> contents,
      int newDirection) {
    switch (newDirection) {
      case 1:
        if (view.getItems() != null) {
          view.insertItems(view.getItems().size(), contents);
        }
        break;

      case 2:
        view.prependItems(contents);
        if (contents.size() == 1 && !view.isAtTop()) {
          view.scrollToItem(0);
        }

        break;

      case 3:
      case 4:
        view.getFeedAdapter().setContentList(contents, newDirection);
        break;
    }

    showMessage("-100");
  }

  @VisibleForTesting
  public int adjustPageMode(int count, int feedMode) {
    int result = feedMode;

    if (count < 15) {
      view.onNewItems();
    } else if (count > 15) {
      result = 3;
    }

    return result;
  }

  /**
   * Drops from newItems (the pending rows) every item that loadedItems (a fetched page) already
   * holds, and removes its row from the view. An item whose id is null is never treated as a
   * duplicate.
   */
  public void removeDuplicates(List<ViewedContent> loadedItems, List<ViewedContent> newItems) {
    // The list is edited while it is walked, so the index and count step back after each removal
    // to revisit the shifted item. Example: with newItems [A, B, C] and B loaded, B goes at i = 1,
    // i returns to 0, and the next pass checks C at index 1.
    int newItemCount = newItems.size();
    //remove the duplicated items in advance
    for (int i = 0; i < newItemCount; i++) {
      ViewedContent fetchedItem = newItems.get(i);
      int existingItemCount = loadedItems.size();
      int duplicateIndex = -1;
      for (int j = 0; j < existingItemCount; j++) {
        ViewedContent existingItem = loadedItems.get(j);
        String fetchedItemId = FestivalComponentFacade.getContentId(fetchedItem);
        String existingItemId = FestivalComponentFacade.getContentId(existingItem);

        // A null id on the fetched item ends the search at once, leaving it in the list.
        if (fetchedItemId == null) {
          break;
        }

        if (existingItemId != null && fetchedItemId.equals(existingItemId)) {
          duplicateIndex = j;
          break;
        }
      }

      if (duplicateIndex != -1) {
        newItems.remove(fetchedItem);
        // The removed row sat at position i: the pending rows come first in the adapter.
        view.removeItemAt(i);
        i--;
        newItemCount--;
      }
    }
  }

  @VisibleForTesting
  void onInitialFeedLoaded(ViewedContents viewedContents, String trackingUrl) {
    // Shows the feed state first, then hands the page to the view and replaces the list with
    // direction 3 before recording its timestamps for the polls.
    updateViewState();
    List<ViewedContent> contents = viewedContents.getContents();
    view.setContents(contents);
    applyFeedResult(contents, 3);
    trackLatestTimestamp(contents);

    if (!AppUtils.isEmpty(trackingUrl)) {
      Requests.sendTrackingPing(trackingUrl);
    }
  }

  @VisibleForTesting
  void onPageLoaded(int feedMode, ViewedContents viewedContents, String trackingUrl) {
    List<ViewedContent> contents = viewedContents.getContents();

    // Only mode 2 pages go through adjustPageMode; other modes are applied as given.
    int finalFeedMode = feedMode == 2
        ? adjustPageMode(contents.size(), feedMode) : feedMode;

    view.setContents(contents);
    applyFeedResult(contents, finalFeedMode);
    trackLatestTimestamp(contents);

    if (!AppUtils.isEmpty(trackingUrl)) {
      Requests.sendTrackingPing(trackingUrl);
    }
  }

  @VisibleForTesting
  void onRefreshLoaded(ViewedContents viewedContents) {
    List<ViewedContent> contents = viewedContents.getContents();
    // Timestamps are recorded first, so the next poll starts after these items even when they are
    // only held as pending.
    trackLatestTimestamp(contents);
    view.setContents(contents);

    if (!AppUtils.isEmpty(contents)) {
      if (view.isAtTop()) {
        applyFeedResult(contents, 2);
      } else {
        //did not reach the top
        view.showPendingItems();
      }
    }

    //switch to polling back
    schedulePoll();
  }

  /**
   * Keeps the presenter weakly, so the shared Model does not hold it alive; once it is collected,
   * events are dropped. Vote changes refresh the row, deletions remove it by content id, and
   * failures are ignored.
   */
  private static class WeakModelListener implements Model.ModelListener {
    WeakReference<ChatPresenter> presenterRef;

    private WeakModelListener(ChatPresenter presenter) {
      presenterRef = new WeakReference<>(presenter);
    }

    @Override public void onModelChanged(Model model, Model.Event event, Object result) {
      ChatPresenter presenter = presenterRef.get();

      if (presenter != null) {
        if (event == Model.Event.VIEWED_CONTENT_CHANGED_VOTE) {
          ViewedContent content = (ViewedContent) result;
          presenter.view.refreshContent(content);
        }

        if (event == Model.Event.VIEWED_CONTENT_DELETED) {
          ViewedContent content = (ViewedContent) result;
          presenter.view.removeContent(content.getContent().getId());
        }
      }
    }

    @Override public void onModelFailure(Model model, Model.Event event, Throwable error) {

    }
  }

  private static class FeedPollRunnable implements Runnable {
    WeakReference<ChatPresenter> presenterRef;

    private FeedPollRunnable(ChatPresenter presenter) {
      presenterRef = new WeakReference<>(presenter);
    }

    @Override public void run() {
      ChatPresenter presenter = presenterRef.get();
      if (presenter != null) {
        presenter.pollNewItems();
      }
    }
  }

  /**
   * Result for a fetchFeed request; on error it still calls showMessage, as a successful load does
   * through applyFeedResult.
   */
  @VisibleForTesting static class PageFeedCallback
      extends WeakCallback<ViewedContents, ChatPresenter> {

    @VisibleForTesting private int mode;
    @VisibleForTesting String trackingEvent;

    @VisibleForTesting
    PageFeedCallback(int mode, ChatPresenter presenter, String trackingEvent) {
      super(presenter);
      this.mode = mode;
      this.trackingEvent = trackingEvent;
    }

    @Override public void onResult(ViewedContents viewedContents, ChatPresenter presenter) {
      presenter.onPageLoaded(mode, viewedContents, trackingEvent);
    }

    @Override public void onError(ServiceException error, ChatPresenter presenter) {
      super.onError(error, presenter);
      presenter.showMessage("-100");
    }
  }

  @VisibleForTesting static class RefreshFeedCallback
      extends WeakCallback<ViewedContents, ChatPresenter> {
    @VisibleForTesting
    RefreshFeedCallback(ChatPresenter presenter) {
      super(presenter);
    }

    @Override public void onResult(ViewedContents viewedContents, ChatPresenter presenter) {
      presenter.onRefreshLoaded(viewedContents);
    }

    @Override public void onError(ServiceException error, ChatPresenter presenter) {
      super.onError(error, presenter);
      presenter.schedulePoll(); //switch to polling if refreshing has failed.
    }
  }

  /**
   * Has no onError of its own, so failures get only the base WeakCallback handling.
   */
  @VisibleForTesting static class TrackedFeedCallback
      extends WeakCallback<ViewedContents, ChatPresenter> {

    private String trackingEvent;

    @VisibleForTesting
    TrackedFeedCallback(ChatPresenter presenter, String trackingEvent) {
      super(presenter);
      this.trackingEvent = trackingEvent;
    }

    @Override protected void onResult(ViewedContents viewedContents, ChatPresenter presenter) {
      presenter.onInitialFeedLoaded(viewedContents, trackingEvent);
    }
  }
}
