/*
 * Shows a chat or feed list in a RecyclerView and implements ChatView, so a ChatPresenter created
 * in onCreateView drives what it shows; the presenter refreshes on creation, polls between
 * onResume and onPause, and is unregistered in onDestroy. One `adapter` field holds either a
 * ForumChatAdapter of ForumChat rows, used in feed mode 2, or a ChatAdapter of pending rows
 * followed by ViewedContent rows, used in modes 1 and 4. Many methods cast that field, so each
 * caller must match the current mode. Nested listeners hold the fragment through weak references:
 * ForumChatListener pushes incoming chats and content into the list, mostly on the UI thread
 * through runIfAttached. LoadMoreScrollListener requests pages when scrolling stops at either end
 * and marks the request with a "-100" spinner row, and ChatActionListener opens the content menu
 * on a long press.
 */
package com.daltaro.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.creator.mattsteffanina.R;
import com.daltaro.AppUtils;
import com.daltaro.FlagStore;
import com.daltaro.UiHelper;
import com.daltaro.callbacks.ChatFeedState;
import com.daltaro.chat.feed.ChatItemPresenter;
import com.daltaro.chat.feed.ChatItemView;
import com.daltaro.chat.feed.ChatViewHolder;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.festival.Content;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.ForumChat;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.model.festival.screens.NewItemButton;
import com.daltaro.net.FestivalFeedConfig;
import com.daltaro.utils.ForumListeners;
import com.daltaro.utils.device.DeviceInfo;
import com.daltaro.view.FadeOutEdgeRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ForumChatFragment extends Fragment
        implements ChatView {
    private FadeOutEdgeRecyclerView recyclerView;
    private ChatPresenter presenter;
    @NonNull
    private ForumChatListener chatListener = new ForumChatListener(this);
    private BaseChatAdapter adapter;
    /**
     * Passed to each ChatAdapter built here, so long presses on content rows reach the menu
     * dialog.
     */
    @NonNull
    private ChatActionListener actionListener = new ChatActionListener(this);
    private Animation hideAnimation;
    /**
     * Null until showLoading installs the load-more listener; setContentList removes and re-adds
     * this same instance for the "main_feed" tag.
     */
    @Nullable
    private RecyclerView.OnScrollListener scrollListener;
    private SmoothScrollLinearLayoutManager layoutManager;
    /**
     * Layout mode given to each ForumChatAdapter built here; it defaults to 1 and may be set
     * before any adapter exists.
     */
    private int feedType = 1;
    /**
     * Its visibility doubles as state: isLiveChatActive and onNewItems both read whether it is
     * showing.
     */
    private ViewGroup newMessagesPill;
    private Animation showAnimation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String fragmentTag = getTag();
        View view = inflater.inflate(R.layout.fragment_livechat, container, false);
        showAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_in);
        hideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_down_out);
        newMessagesPill = (ViewGroup) view.findViewById(R.id.new_messages_pill);
        // Starts hidden; showPendingItems reveals it when chats arrive while the last row is out
        // of view.
        newMessagesPill.setVisibility(View.GONE);
        initLayoutManager();
        recyclerView = (FadeOutEdgeRecyclerView) view.findViewById(R.id.live_events_list);
        recyclerView.setLayoutManager(layoutManager);
        attachChildListener();
        hideProgressBar(view);
        // The "livestream_chat" tag maps to the presenter key "livechat"; any other tag, null
        // included, is passed through unchanged.
        if ("livestream_chat".equals(fragmentTag)) {
            presenter = new ChatPresenter(this, "livechat");
        } else {
            presenter = new ChatPresenter(this, fragmentTag);
        }
        presenter.refresh();
        return view;
    }

    public void setFeedType(int feedType) {
        // Kept for adapters created later and also pushed to the current one; setLayoutMode is on
        // BaseChatAdapter, so either adapter type takes it.
        this.feedType = feedType;
        if (adapter != null) adapter.setLayoutMode(feedType);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resumePolling();
    }

    @Override
    public void showFeedUnavailable() {
        // Replaces any current adapter with an empty ForumChatAdapter, so later onChatReceived
        // calls append to it instead of building one.
        adapter = new ForumChatAdapter(new ArrayList<ForumChat>(), presenter);
        adapter.setLayoutMode(feedType);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showMainFeed() {
        // Both the pending and content lists start empty and are filled by addContentToAdapter,
        // prependItems and insertItems.
        adapter = new ChatAdapter(new ArrayList<ViewedContent>(), actionListener, presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showLiveChatLayout() {
        // New rows are laid out downward, and stacking from the end keeps a short list at the
        // bottom of the screen.
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(false);
    }

    @Override
    public void showFeedLayout() {
        // With reverseLayout on a vertical LinearLayoutManager, adapter position 0 is drawn at the
        // bottom and later positions go upward.
        layoutManager.setStackFromEnd(false);
        layoutManager.setReverseLayout(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unregister();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.stopPolling();
    }

    @Override
    public void showLoading() {
        // Adds a fresh listener on each call and keeps only the latest in the field, which
        // setContentList later detaches and reattaches.
        scrollListener = new LoadMoreScrollListener(this);
        recyclerView.addOnScrollListener(scrollListener);
    }


    public void setFeedSource(@NonNull ChatFeedState source) {
        presenter.setFeedState(source);
    }

    @Override
    public boolean isAtTop() {
        // Compares adapter positions with a count of laid-out children. For example, 5 visible
        // children with last visible position 4 give true; once scrolled so that positions 10 to
        // 14 show, it is false.
        return layoutManager.findLastVisibleItemPosition() == countVisibleItems() - 1;
    }

    @Override
    public void markLiked(int position) {
        // Only a row that is currently laid out is changed; rows off screen are not touched here.
        ImageView likeIcon = findLikeIcon(position);
        if (likeIcon != null) {
            likeIcon.setImageResource(R.drawable.heart_selected);
        }
    }

    @Override
    public void markUnliked(int position) {
        ImageView likeIcon = findLikeIcon(position);
        if (likeIcon != null) {
            likeIcon.setImageResource(R.drawable.heart_deselected);
        }
    }

    @Nullable
    private ImageView findLikeIcon(int position) {
        View itemView = findItemView(position);
        View likeView = itemView == null ? null : itemView.findViewById(R.id.like_icon);
        return likeView == null ? null : (ImageView) likeView;
    }

    public void setAdapterEnabled(boolean enabled) {
        // One flag both switches presenter tracking and sets the adapter's loading state when an
        // adapter exists.
        presenter.setTrackingEnabled(enabled);
        if (adapter != null) adapter.setLoading(enabled);
    }

    @Nullable
    private View findItemView(int position) {
        return layoutManager.findViewByPosition(position);
    }

    @Override
    public void notifyItemChanged(int position, int likes) {
        View itemView = findItemView(position);
        if (itemView != null) {
            TextView likeCount = (TextView) itemView.findViewById(R.id.number_likes);
            if (likeCount != null) {
                likeCount.setText(likes > 0 ? AppUtils.formatCount((long) likes) : "");
            }
        }

    }

    private int countVisibleItems() {
        // Counts attached child views whose visibility is VISIBLE, not adapter items; invisible or
        // gone children are skipped.
        int length = recyclerView.getChildCount();
        int itemCount = 0;
        for (int i = 0; i < length; i++) {
            if (recyclerView.getChildAt(i).getVisibility() == View.VISIBLE) itemCount += 1;
        }
        return itemCount;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results for request 9003 are handled. The extras carry the chosen content and
        // action id under the long_click_action keys, and data is read without a null check.
        if (resultCode == Activity.RESULT_OK && requestCode == 9003) {
            Bundle bundle = data.getExtras();
            ViewedContent viewedContent = (ViewedContent) bundle.getSerializable("long_click_action_viewed_content");
            int actionId = bundle.getInt("long_click_action_type");
            presenter.onContentAction(viewedContent, actionId);
        }
    }

    @Override
    public void showNewItemButton(@Nullable NewItemButton button) {
        // A null style leaves the pill as it is. A handler is attached only when the button is
        // clickable, and one set by an earlier call is not cleared.
        if (button == null) return;
        if (newMessagesPill != null) {
            TextView newMessagesText = (TextView) newMessagesPill.findViewById(R.id.new_messages);
            newMessagesText.setTextColor(button.getForegroundColor());
            newMessagesPill.setBackground(NewItemButton.getNewMessagesBackgroundDrawable(button));
            UiHelper.applyFont(newMessagesText, button.getFontTextButton());
            if (button.isClickable())
                newMessagesPill.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.onNewItemClicked();
                    }
                });
        }
    }

    public ChatPresenter getPresenter() {
        return presenter;
    }

    @NonNull
    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public boolean isLiveChatActive() {
        // Reads the pill's visibility, so during the 400 ms hide delay in onNewItems it still
        // reports true.
        return newMessagesPill.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showPendingItems() {
        // Shows and animates the pill on every call, even when it is already visible.
        newMessagesPill.setVisibility(View.VISIBLE);
        newMessagesPill.startAnimation(showAnimation);
    }

    @Override
    public void onNewItems() {
        // The hide animation plays at once, but the pill stays VISIBLE until the 400 ms delay
        // ends. The delayed step goes through runIfAttached because the fragment may be detached
        // by then.
        if (newMessagesPill.getVisibility() == View.GONE) return;

        newMessagesPill.startAnimation(hideAnimation);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runIfAttached(new Runnable() {
                    @Override
                    public void run() {
                        newMessagesPill.setVisibility(View.GONE);
                    }
                });
            }
        }, 400L);
    }

    @Override
    public void scrollToLatest() {
        // Targets the adapter's last position, so it needs an adapter; with no items the target is
        // -1.
        layoutManager.smoothScrollToPosition(recyclerView, null, adapter.getItemCount() - 1);
    }

    @Override
    public ForumChatListener getFeedAdapter() {
        // Returns the content listener, not the RecyclerView adapter.
        return chatListener;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void removeContent(String contentId) {
        chatListener.removeContent(contentId);
    }

    @Override
    public void refreshContent(ViewedContent contentId) {
        // Does not change the item here; toggleLike reads the stored flag for the content id and
        // forwards it to the adapter's vote listener.
        chatListener.toggleLike(contentId);
    }

    @Override
    public void markFlagged(ViewedContent viewedContent) {
        // Only shows a confirmation toast; the list is not changed.
        Toast.makeText(getActivity(), getContext().getResources()
                .getString(R.string.flag_successful), Toast.LENGTH_LONG).show();
    }

    @Override
    public void showPostFailure(Content content) {
        // Does nothing unless the current adapter is a ChatAdapter, so in forum chat mode a
        // failure is not shown here.
        if (adapter == null || !(adapter instanceof ChatAdapter)) return;
        ((ChatAdapter) adapter).notifyContentChanged(content);
    }

    private void initLayoutManager() {
        layoutManager = new SmoothScrollLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    }

    private void hideProgressBar(View view) {
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);
    }

    private void attachChildListener() {
        // Only detach events act: when a row leaves the window and its holder is a ChatItemView,
        // openActivity receives the host activity, which may be null at that point.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                if (viewHolder instanceof ChatItemView) {
                    ((ChatItemView) viewHolder).openActivity(getActivity());
                }
            }
        });
    }

    private void runIfAttached(Runnable runnable) {
        // Skips the task when there is no activity or the fragment is detached. runOnUiThread runs
        // it at once when already on the UI thread and posts it otherwise.
        if (getActivity() == null || isDetached()) return;
        getActivity().runOnUiThread(runnable);
    }

    @Override
    public void setContents(List<ViewedContent> contents) {
        // Does not put the contents into the adapter; they go with the adapter's pending list to
        // the presenter's removeDuplicates. A ChatAdapter must be set.
        ChatAdapter chatAdapter = (ChatAdapter) getRecyclerView().getAdapter();
        presenter.removeDuplicates(contents, chatAdapter.getPendingContents());
    }

    @Override
    public void removeItemAt(int position) {
        ((ChatAdapter) getRecyclerView().getAdapter()).notifyItemRemoved(position);
    }

    @Override
    public List<ViewedContent> getItems() {
        ChatAdapter chatAdapter = (ChatAdapter) getRecyclerView().getAdapter();
        // Null when no adapter is set.
        return chatAdapter != null ? chatAdapter.getContents() : null;
    }

    @Override
    public void prependItems(List<ViewedContent> contents) {
        ChatAdapter adapter = (ChatAdapter)getRecyclerView().getAdapter();
        if (adapter != null) {
            // Items go to index 0 of the contents, which follow the pending rows in the adapter;
            // the range notification covers exactly the inserted block.
            adapter.getContents().addAll(0, contents);
            adapter.notifyItemRangeInserted(adapter.getPendingContents().size(), contents.size());
        }
    }


    @Override
    public void scrollToItem(int position) {
        // Jumps to the position without animation.
        layoutManager.scrollToPosition(position);
    }

    @Override
    public void insertItems(int position, List<ViewedContent> contents) {
        ChatAdapter adapter = (ChatAdapter)getRecyclerView().getAdapter();
        if (adapter != null) {
            adapter.getContents().addAll(position, contents);
            // position counts the contents only; the pending rows come before them.
            adapter.notifyItemRangeInserted(position + adapter.getPendingContents().size(), contents.size());
        }
    }

    /**
     * Holds the fragment weakly, so this listener does not by itself keep the fragment reachable.
     */
    private static class ChatActionListener implements ChatViewHolder.ContentLongPressListener {
        @NonNull
        private final WeakReference<ForumChatFragment> fragmentRef;

        private ChatActionListener(@NonNull ForumChatFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        @SuppressLint("CommitTransaction")
        public void onLongPress(ViewedContent viewedContent) {
            // Nothing opens when the fragment is gone or the content is optimistic. The menu lists
            // the chat feed's actions from the main forum screen, and show commits the new
            // transaction, which is why CommitTransaction lint is suppressed.
            ForumChatFragment fragment = fragmentRef.get();
            if (fragment != null && !viewedContent.getContent().isOptimistic()) {
                ContentMenuDialog contentMenuDialog = ContentMenuDialog.newInstance(fragment);
                contentMenuDialog.setContent(ComponentFacade.getMainForumScreen().getChatFeed().getActions(), viewedContent);
                contentMenuDialog.show(fragment.getFragmentManager().beginTransaction(), "ChatActionFragmentDialog");
            }
        }
    }

    private static class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

        private WeakReference<ForumChatFragment> fragmentRef;

        private LoadMoreScrollListener(@NonNull ForumChatFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only acts once scrolling comes to rest; it gives up when the fragment or adapter is
            // gone, the list is empty or no row is fully visible.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
            ForumChatFragment forumChatFragment = fragmentRef.get();
            if (forumChatFragment == null || forumChatFragment.adapter == null || forumChatFragment.adapter.getItemCount() == 0)
                return;

            int firstVisiblePosition;
            LinearLayoutManager layoutManager = forumChatFragment.layoutManager;
            int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
            if (lastVisiblePosition == RecyclerView.NO_POSITION) return;

            int feedMode = forumChatFragment.presenter.getFeedMode();
            Context activityContext = forumChatFragment.getActivity();
            if (activityContext == null) {
                return;
            }

            // Without a network, a toast is shown and no page is requested.
            if (!DeviceInfo.isAvailable()) {
                Toast.makeText(activityContext, activityContext.getResources().getString(R.string.internet_not_connected),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            // In mode 2, resting on the last row counts as having seen the new chats, so the pill
            // is hidden.
            if (feedMode == 2 && lastVisiblePosition == recyclerView.getAdapter().getItemCount() - 1) {
                forumChatFragment.onNewItems();
            } else if ((feedMode == 1 || feedMode == 4)) {
                ChatAdapter adapter = (ChatAdapter) forumChatFragment.adapter;
                List<ViewedContent> contents = adapter.getContents();
                // A loading placeholder is already in the list, so a fetch is in progress
                for (ViewedContent viewedContent : contents) {
                    // "-100" is the id of the spinner row that loadMore inserts.
                    String contentId = FestivalComponentFacade.getContentId(viewedContent);
                    if (String.valueOf("-100").equalsIgnoreCase(contentId)) {
                        return;
                    }
                }
                FestivalFeedConfig config = new FestivalFeedConfig();
                // When every row fits on screen, this last-position branch wins over the
                // first-position one. Starting one below the last item's timestamp leaves that
                // item out: a last timestamp of 5000 asks for 15 items from 4999 down to 0, and an
                // empty list starts from the current time.
                if (lastVisiblePosition == recyclerView.getAdapter().getItemCount() - 1) {
                    long timestamp = contents.size() > 0 ? (contents.get(contents.size() - 1).getTimestamp() - 1) : System.currentTimeMillis();
                    config.setDirection(1)
                            .setFromTime(timestamp)
                            .setToTime(0L)
                            .setSize(15);
                    forumChatFragment.presenter.fetchFeed(1, config);
                    loadMore(1);
                } else if (firstVisiblePosition == 0) {
                    ViewedContent firstContent = adapter.getFirstContent();
                    long timestamp = firstContent != null ? (firstContent.getTimestamp() + 1) : 1;
                    config.setDirection(2)
                            .setFromTime(timestamp)
                            .setToTime(System.currentTimeMillis())
                            .setSize(15);
                    forumChatFragment.presenter.fetchFeed(2, config);
                    loadMore(2);
                }
            }
        }

        private void loadMore(int direction) {
            // Adds the spinner after the contents for direction 1 and before them otherwise, then
            // scrolls there both instantly and smoothly. For example, with 2 pending rows and 10
            // contents, direction 1 notifies position 12 and direction 2 notifies position 2.
            ForumChatFragment forumChatFragment = fragmentRef.get();
            if (forumChatFragment == null) return;

            RecyclerView.Adapter adapter = forumChatFragment.adapter;
            RecyclerView recyclerView = forumChatFragment.recyclerView;
            List<ViewedContent> contents = ((ChatAdapter) forumChatFragment.adapter).getContents();
            ViewedContent loadMore = ViewedContent.getEmptyViewedContent("-100", "spinner");
            // The pending rows come before the contents in the adapter.
            int pending = ((ChatAdapter) forumChatFragment.adapter).getPendingContents().size();


            if (direction == 1) {
                contents.add(loadMore);
                int position = contents.size() - 1 + pending;
                adapter.notifyItemInserted(position);
                recyclerView.scrollToPosition(position);
                recyclerView.smoothScrollToPosition(position);
            } else {
                contents.add(0, loadMore);
                adapter.notifyItemInserted(pending);
                recyclerView.scrollToPosition(pending);
                recyclerView.smoothScrollToPosition(pending);
            }
        }
    }

    /**
     * Public so the presenter side can hold it through getFeedAdapter; the weak reference lets the
     * fragment go while the listener is still referenced.
     */
    public static class ForumChatListener implements ForumListeners.ForumContentListener {
        @NonNull
        private WeakReference<ForumChatFragment> fragmentRef;


        private ForumChatListener(@NonNull ForumChatFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onChatReceived(@Nullable final ForumChat forumChat) {
            // Null chats and a dead or detached fragment are ignored; the first chat with no
            // adapter builds a ForumChatAdapter, and any later one needs the adapter to be a
            // ForumChatAdapter.
            if (forumChat == null) return;
            final ForumChatFragment fragment = getFragment();
            if (fragment == null) {
                return;
            }
            fragment.runIfAttached(new Runnable() {
                @Override
                public void run() {
                    if (fragment.adapter == null) {
                        List<ForumChat> forumChats = new ArrayList<>();
                        forumChats.add(forumChat);
                        ForumChatAdapter adapter = new ForumChatAdapter(forumChats, fragment.presenter);
                        adapter.setLayoutMode(fragment.feedType);
                        fragment.adapter = adapter;
                        fragment.recyclerView.setAdapter(fragment.adapter);
                    } else {
                        ForumChatAdapter adapter = (ForumChatAdapter) fragment.adapter;
                        // Measured before the add, so the new row does not count: a reader resting
                        // on the last row follows new chats, and otherwise the pill appears.
                        boolean isLastItemVisible = isLastItemVisible(fragment);
                        List<ForumChat> forumChats = adapter.getChats();
                        forumChats.add(forumChat);
                        adapter.notifyItemInserted(forumChats.size() - 1);
                        if (isLastItemVisible) {
                            fragment.scrollToLatest();
                        } else {
                            fragment.showPendingItems();
                        }
                    }
                }
            });
        }

        public void setForumChats(final List<ForumChat> forumChats) {
            // Null or empty input keeps the current list. The adapter gets its own ArrayList, so
            // later onChatReceived adds leave the caller's list unchanged.
            if (forumChats == null || forumChats.isEmpty()) return;
            final ForumChatFragment fragment = getFragment();
            if (fragment == null) return;
            fragment.runIfAttached(new Runnable() {
                @Override
                public void run() {
                    List<ForumChat> list = new ArrayList<>();
                    list.addAll(forumChats);
                    fragment.adapter = new ForumChatAdapter(list, fragment.presenter);
                    fragment.adapter.setLayoutMode(fragment.feedType);
                    fragment.recyclerView.setAdapter(fragment.adapter);
                    fragment.scrollToLatest();
                }
            });
        }

        @NonNull
        public List<ForumChat> getForumChats() {
            ForumChatFragment fragment = getFragment();
            List<ForumChat> contents = new ArrayList<>();
            if (fragment != null && fragment.presenter.getFeedMode() == 2) {
                contents.addAll(((ForumChatAdapter) fragment.adapter).getChats());
            }
            return contents;
        }

        private static boolean isLastItemVisible(ForumChatFragment fragment) {
            // With 10 items, a last fully visible position of 9 gives true and 7 gives false.
            // NO_POSITION, as in an empty list, counts as visible, so the first chats scroll into
            // view instead of raising the pill.
            boolean isLastItemVisible;
            int lastVisibleItemPosition = fragment.layoutManager.findLastCompletelyVisibleItemPosition();
            isLastItemVisible = lastVisibleItemPosition == fragment.recyclerView.getAdapter().getItemCount() - 1;

            //Handle scenario of empty items
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION) {
                return isLastItemVisible;
            } else {
                return true;
            }
        }

        @Override
        public void onContentViewed(@Nullable final ViewedContent content, final boolean isPostingFailed) {
            // Null content and a dead or detached fragment are ignored; the add itself runs on the
            // UI thread.
            if (content == null) return;
            final ForumChatFragment fragment = getFragment();
            if (fragment == null) return;
            fragment.runIfAttached(new Runnable() {
                @Override
                public void run() {
                    addContentToAdapter(content, isPostingFailed, fragment);
                }
            });
        }

        public void setContentList(List<ViewedContent> contents, int feedMode) {
            // The adapter swap runs directly, not through runIfAttached. The same list is passed
            // to both the constructor and setContents, and the pending rows are reset to empty.
            final ForumChatFragment fragment = getFragment();
            if (fragment == null) return;

            ChatAdapter adapter = new ChatAdapter(contents, fragment.actionListener, fragment.presenter);
            adapter.setContents(contents);
            adapter.setPendingContents(new ArrayList<ViewedContent>());
            fragment.adapter = adapter;
            fragment.recyclerView.setAdapter(fragment.adapter);
            if (feedMode == 4) {
                fragment.runIfAttached(new Runnable() {
                    @Override
                    public void run() {
                        fragment.layoutManager.setStackFromEnd(false);
                    }
                });
            }

            // Compares the presenter's current mode with the mode passed in. For "main_feed", the
            // load-more listener is removed while the delayed scroll to position 0 starts, so it
            // gets no scroll events then, and it is re-added 100 ms after that scroll begins.
            if (fragment.presenter.getFeedMode() != 4 && feedMode == 3) {
                if ("main_feed".equals(fragment.getTag())) {
                    fragment.recyclerView.removeOnScrollListener(fragment.scrollListener);
                }
                fragment.runIfAttached(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fragment.layoutManager.smoothScrollToPosition(fragment.recyclerView, null, 0);
                                if ("main_feed".equals(fragment.getTag())) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            fragment.recyclerView.addOnScrollListener(fragment.scrollListener);
                                        }
                                    }, 100L);
                                }
                            }
                        }, 100L);
                    }
                });
            }
        }

        public void removeContent(String contentId) {
            // Only modes 1 and 4 remove anything, and every row with a matching id goes, not just
            // the first. For example, contents [a, b, a] with 1 pending row, removing a: notify 1,
            // b shifts to index 0 and stays, then the second a is at index 1 and notifies 2.
            ForumChatFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            if (fragment.adapter == null) return;
            switch (fragment.presenter.getFeedMode()) {
                case 1:
                case 4:
                    ChatAdapter adapter = (ChatAdapter) fragment.adapter;
                    List<ViewedContent> contents = adapter.getContents();
                    String id;
                    if (contents != null) {
                        for (int i = 0, size = contents.size(); i < size; i++) {
                            id = FestivalComponentFacade.getContentId(contents.get(i));
                            // A null id never matches.
                            if (id != null && id.equals(contentId)) {
                                contents.remove(i);
                                size--;
                                // Pending rows come first, so the row sits after them; the next
                                // item has moved into index i and is checked next.
                                adapter.notifyItemRemoved(i + adapter.getPendingContents().size());
                                i--;
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        public void clearContent() {
            // Mode 1 clears both the pending and content lists and mode 2 clears the chats; in
            // other modes nothing is cleared, but the adapter is still notified of a full change.
            ForumChatFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            if (fragment.adapter == null) return;
            switch (fragment.presenter.getFeedMode()) {
                case 1:
                    ChatAdapter adapter = (ChatAdapter) fragment.adapter;
                    adapter.getContents().clear();
                    adapter.getPendingContents().clear();
                    break;

                case 2:
                    ((ForumChatAdapter) fragment.adapter).getChats().clear();
                    break;

                default:
                    break;
            }
            fragment.adapter.notifyDataSetChanged();
        }

        private ForumChatFragment getFragment() {
            // Null when the fragment is collected, being removed, detached or without an activity.
            // This is stricter than the plain fragmentRef.get() used by removeContent,
            // clearContent, onItemsUpdated and onItemRemoved.
            ForumChatFragment fragment = fragmentRef.get();
            return fragment == null || fragment.isRemoving() || fragment.isDetached() ||
                    fragment.getActivity() == null ? null : fragment;
        }

        private void addContentToAdapter(ViewedContent content, boolean isPostingFailed, final ForumChatFragment fragment) {

            BaseChatAdapter adapter = fragment.adapter;
            Content innerContent = content.getContent();
            // With no adapter yet, a new ChatAdapter holds only this item and is set on the list,
            // so no insert notification is needed.
            if (adapter == null) {
                ChatAdapter chatAdapter = new ChatAdapter(new ArrayList<ViewedContent>(), fragment.actionListener, fragment.presenter);
                if (isPostingFailed) {
                    if (innerContent != null) {
                        innerContent.setPostFailedListener(getPostFailedListener());
                    }
                    chatAdapter.getPendingContents().add(content);
                } else {
                    chatAdapter.getContents().add(content);
                }
                fragment.adapter = chatAdapter;
                fragment.recyclerView.setAdapter(fragment.adapter);
            } else {
                ChatAdapter chatAdapter = (ChatAdapter) adapter;
                // Failed posts go first in the pending list with the presenter as their
                // PostFailedListener, and the list scrolls to position 0 after 100 ms; this branch
                // needs the adapter to be a ChatAdapter.
                if (isPostingFailed) {
                    if (innerContent != null) {
                        innerContent.setPostFailedListener(getPostFailedListener());
                    }
                    chatAdapter.getPendingContents().add(0, content);
                    chatAdapter.notifyItemInserted(0);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fragment.layoutManager.smoothScrollToPosition(fragment.recyclerView, null, 0);
                        }
                    }, 100);
                } else {
                    List<ViewedContent> contents = chatAdapter.getContents();
                    // Successful content is appended. For example, with 3 items it is inserted at
                    // index 3 and notified after the pending rows.
                    int position = contents.size();
                    contents.add(position, content);
                    chatAdapter.notifyItemInserted(position + chatAdapter.getPendingContents().size());

                }
            }
        }

        @Nullable
        private Content.PostFailedListener getPostFailedListener() {
            ForumChatFragment fragment = getFragment();
            return fragment == null ? null : fragment.getPresenter();
        }

        public void toggleLike(ViewedContent viewedContent) {
            // Nothing is flipped here: the current liking state is the second argument to
            // FlagStore, and its result goes to the adapter's feed source. An adapter must be set.
            ForumChatFragment fragment = getFragment();
            if (fragment == null) return;
            boolean isLiking = viewedContent.getViewerEngagements().isLiking();
            boolean flag = FlagStore.getInstance().getFlag(viewedContent.getContent().getId(), isLiking);
            ChatItemPresenter.VoteListener voteListener = fragment.adapter.getFeedSource();
            if (voteListener != null) {
                voteListener.onLikeChanged(viewedContent.getContent().getId(), flag);
            }
        }

        @Override
        public void onItemsUpdated(int... edges) {
            ForumChatFragment forumChatFragment = fragmentRef.get();
            if (forumChatFragment == null || forumChatFragment.recyclerView == null) {
                return;
            }
            // The edges are passed through unchanged to the fading-edge list.
            forumChatFragment.recyclerView.setFadingEdges(edges);
        }

        @Override
        public void onItemRemoved(int size) {
            ForumChatFragment forumChatFragment = fragmentRef.get();
            if (forumChatFragment == null || forumChatFragment.recyclerView == null) {
                return;
            }
            // The removed size is used as the fading edge length.
            forumChatFragment.recyclerView.setFadingEdgeLength(size);
        }

    }

}
