/*
 * Lists what ChatPresenter asks of its screen: changing, inserting, prepending and removing rows,
 * switching between loading, feed, live chat and unavailable layouts, scrolling, marking rows
 * liked, unliked or flagged, and reporting scroll and live chat state. notifyItemChanged,
 * markLiked and markUnliked get adapter positions that count the pending rows.
 */
package com.daltaro.chat;

import android.support.v7.widget.RecyclerView;

import com.daltaro.model.festival.Content;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.model.festival.screens.NewItemButton;

import java.util.List;

public interface ChatView {
  /**
   * onLikeChanged passes the new like count, already clamped at zero, as count.
   */
  void notifyItemChanged(int i, int count);

  void setContents(final List<ViewedContent> contents);

  void removeContent(String filter);

  void insertItems(int pos, List<ViewedContent> contents);

  void prependItems(final List<ViewedContent> result);

  void scrollToItem(final int i);

  RecyclerView getRecyclerView();

  boolean isLiveChatActive();

  void onNewItems();

  ForumChatFragment.ForumChatListener getFeedAdapter();

  void showPostFailure(Content content);

  void refreshContent(ViewedContent content);

  /**
   * Adapter position of a pending row, as removeDuplicates uses it.
   */
  void removeItemAt(int i);

  boolean isAtTop();

  void showMainFeed();

  void showFeedLayout();

  void showLiveChatLayout();

  void markUnliked(int adapterPosition);

  void markFlagged(ViewedContent viewedContent);

  void showFeedUnavailable();

  void showPendingItems();

  void markLiked(int adapterPosition);

  void showLoading();

  void showNewItemButton(NewItemButton newItemButton);

  void scrollToLatest();

  List<ViewedContent> getItems();
}
