/*
 * Adapts two lists of ViewedContent to a RecyclerView, listing every pending item before the
 * confirmed contents, so a pending index is also the adapter position. Each item's type and
 * ownership choose a view type. Known, non-spinner holders are bound through ChatItemView with
 * this adapter as both listener, and tracking starts on bind and stops on detach. Retry and delete
 * callbacks remove the matching pending item by index and notify the removal. Retry then resends
 * the event using the context captured from the last attached holder.
 */
package com.daltaro.chat;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.daltaro.AppUtils;
import com.daltaro.chat.feed.ChatItemPresenter;
import com.daltaro.chat.feed.ChatItemView;
import com.daltaro.chat.feed.ChatViewHolder;
import com.daltaro.fragments.ForumContentRetry;
import com.daltaro.model.festival.Content;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.ViewedContent;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends BaseChatAdapter implements ChatViewHolder.ContentDeleteListener,
    ChatViewHolder.ContentRetryListener {

  private List<ViewedContent> contents;
  /**
   * Shown ahead of contents; it starts empty and is only shrunk here through onRetry and onDelete,
   * or replaced through setPendingContents.
   */
  private List<ViewedContent> pendingContents;
  /**
   * Set from the most recently attached content holder and cast to Activity in onRetry; it stays
   * null until such a holder is attached.
   */
  private Context context;

  public ChatAdapter(final List<ViewedContent> contents,
      ChatViewHolder.ContentLongPressListener listener, final ChatPresenter delegate) {
    super(delegate);
    this.contents = contents;
    pendingContents = new ArrayList<>();
    this.listener = listener;
  }

  @Override
  public int getItemViewType(int position) {
    int id = -1;
    ViewedContent content = getContentAt(position);
    boolean ownContent = content.isOwnContent();
    String type = content.getContent().getType();
    String contentId = FestivalComponentFacade.getContentId(content);

    // A missing type or id, or an id of "-100", renders the spinner row whatever the real type is.
    if (type == null || contentId == null || contentId.equals("-100")) {
      type = "spinner";
    }

    // Own items take 0 to 5 or 13, others take 6 to 11 or 14, the spinner takes 12, and unknown
    // types keep -1; for example an own gif gives 2 and someone else's gives 8.
    switch (type) {
      case "text":
        id = ownContent ? 0 : 6;
        break;
      case "image":
        id = ownContent ? 1 : 7;
        break;
      case "gif":
        id = ownContent ? 2 : 8;
        break;
      case "video":
        id = ownContent ? 3 : 9;
        break;
      case "poll":
        id = ownContent ? 4 : 10;
        break;
      case "link":
        id = ownContent ? 5 : 11;
        break;
      case "spinner":
        id = 12;
        break;
      case "sticker":
        id = ownContent ? 13 : 14;
        break;
      default:
        break;
    }

    return id;
  }

  @Override
  public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
    super.onViewAttachedToWindow(holder);

    // Spinner and unknown rows are not cast, so only content holders can set the shared context.
    if (holder.getItemViewType() == -1 || holder.getItemViewType() == 12) {
      return;
    }

    ChatViewHolder viewHolder = (ChatViewHolder) holder;
    context = viewHolder.getItemContext();
  }

  @Override
  public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    super.onViewDetachedFromWindow(holder);

    // Checks the holder class rather than the view type, so any ChatViewHolder stops tracking for
    // the content it last showed.
    if (ChatViewHolder.class.isAssignableFrom(holder.getClass())) {
      ChatViewHolder chatViewHolder = (ChatViewHolder) holder;
      ViewedContent currentContent = chatViewHolder.getCurrentContent();
      delegate.sendViewStopTracking(currentContent.getContent().getTracking());
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder.getItemViewType() == -1 || holder.getItemViewType() == 12) {
      return;
    }

    ChatItemView viewHolder = (ChatItemView)holder;

    ViewedContent content = getContentAt(position);
    ForumContentRetry retry = FestivalComponentFacade.getForumContentRetry(content);

    viewHolder.setTrackingListener(this);
    viewHolder.setContentListener(this);
    // The adapter serves as both the tracking and the content listener, so the row reports onRetry
    // and onDelete back here.
    viewHolder.bindContentItem(viewHolder, content, retry);

    // Starts view tracking on each bind; onViewDetachedFromWindow sends the matching stop.
    progressState.sendViewStartTracking(content.getContent().getTracking());
  }

  @Override
  public int getItemCount() {
    int count = AppUtils.isEmpty(contents) ? 0 : contents.size();
    if (!AppUtils.isEmpty(pendingContents)) {
      count += pendingContents.size();
    }
    return count;
  }

  @Override
  public ChatItemPresenter.VoteListener getFeedSource() {
    return delegate.getVoteListener();
  }

  @Override
  public void onRetry(ViewedContent oldContent) {
    int index = indexOfPendingContent(oldContent.getContent());

    // Removed by position: pending posts without an id all compare equal.
    if (index >= 0) {
      pendingContents.remove(index);
      notifyItemRemoved(index);
    }

    // After the removal, the retry event is sent with the context cast to Activity, which needs a
    // holder to have been attached first; nothing is sent when the facade returns no retry object.
    ForumContentRetry forumContentRetry = FestivalComponentFacade.getForumContentRetry(oldContent);
    if (forumContentRetry != null) {
      forumContentRetry.sendForumContentEvent((Activity) context);
    }
  }

  @Override
  public void onDelete(ViewedContent content) {
    // Same removal as onRetry, without resending; items found only in contents are left in place.
    int index = indexOfPendingContent(content.getContent());

    if (index >= 0) {
      pendingContents.remove(index);
      notifyItemRemoved(index);
    }
  }

  /**
   * Returns the first confirmed item, skipping pending ones, or null when contents is empty.
   */
  @Nullable public ViewedContent getFirstContent() {
    return AppUtils.isEmpty(contents) ? null : contents.get(0);
  }

  /*
   * Data models
   */
  protected List<ViewedContent> getContents() {
    return contents;
  }

  protected List<ViewedContent> getPendingContents() {
    return pendingContents;
  }

  /**
   * Swaps the list reference without notifying the adapter, so the caller must refresh it.
   */
  protected void setContents(List<ViewedContent> feed) {
    contents = feed;
  }

  protected void setPendingContents(List<ViewedContent> pendingFeed) {
    pendingContents = pendingFeed;
  }

  /**
   * Refreshes the row only when the content is pending, because only pending indexes line up with
   * adapter positions.
   */
  protected void notifyContentChanged(Content content) {
    int index = indexOfPendingContent(content);
    if (index >= 0) {
      notifyItemChanged(index);
    }
  }

  private ViewedContent getContentAt(int position) {
    int numPending = pendingContents.size();
    // Positions below the pending count read pending items, and later ones are shifted; for
    // example, with 2 pending, position 3 reads contents index 1.
    return position < numPending ? pendingContents.get(position) : contents.get(position - numPending);
  }

  /**
   * Matches by object identity or equal id. A pending item lacking content or id can only match by
   * identity, and the scan continues past it; -1 is returned when nothing matches.
   */
  private int indexOfPendingContent(Content content) {
    if (content != null && !AppUtils.isEmpty(pendingContents)) {
      final int size = pendingContents.size();
      for (int index = 0; index < size; ++index) {
        final ViewedContent item = pendingContents.get(index);
        final String itemId = FestivalComponentFacade.getContentId(item);
        final Content itemContent = item.getContent();
        if (itemContent != null && !AppUtils.isEmpty(itemId)) {
          if (itemContent == content || itemId.equals(content.getId())) {
            return index;
          }
        } else if (itemContent == content) {
          return index;
        }
      }
    }
    return -1;
  }
}
