/*
 * Builds the rows of a chat feed list: onCreateViewHolder turns a view type into a holder, while
 * subclasses supply the items, their view types and the binding. A type of -1 gets an empty row.
 * Otherwise layoutMode picks one of two row sets. The live stream set knows only types 0 and 6.
 * The forum set inflates own or other-user layouts for text, image and video items, plus a loading
 * footer. Each content row gets its own ChatItemPresenter built from the shared ChatPresenter, and
 * forum rows also get the current long-press listener.
 */
package com.daltaro.chat;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.creator.mattsteffanina.R;
import com.daltaro.adapters.viewholders.EmptyViewHolder;
import com.daltaro.adapters.viewholders.LoadingViewHolder;
import com.daltaro.chat.feed.ChatItemPresenter;
import com.daltaro.chat.feed.ChatViewHolder;
import com.daltaro.chat.feed.ImageViewHolder;
import com.daltaro.chat.feed.TextViewHolder;
import com.daltaro.chat.feed.UserNameViewHolder;
import com.daltaro.chat.feed.VideoViewHolder;
import com.daltaro.utils.TrackingDispatcher;

public abstract class BaseChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * Adapter-wide item presenter, built once in the constructor; rows never share it, since each
   * holder gets a fresh one from newItemPresenter.
   */
  protected ChatItemPresenter delegate;
  /**
   * Within this class its enabled flag is written only by the constructor, from the presenter's
   * tracking setting, and by setLoading.
   */
  protected TrackingDispatcher progressState;
  /**
   * Read when each forum holder is created, so a listener set later reaches only rows built after
   * that; live stream and loading rows never receive it.
   */
  protected ChatViewHolder.ContentLongPressListener listener;
  // 2 selects the live stream rows, anything else the forum rows
  private int layoutMode = 1;
  /**
   * Kept so that every new row can get its own item presenter tied to the same feed.
   */
  private final ChatPresenter chatPresenter;

  protected BaseChatAdapter(ChatPresenter presenter) {
    progressState = new TrackingDispatcher();
    delegate = new ChatItemPresenter(presenter);
    chatPresenter = presenter;
    // A replacement adapter keeps the feed's tracking state instead of starting disabled.
    progressState.setEnabled(presenter.isTrackingEnabled());
  }

  /**
   * Each row gets its own item presenter, since it keeps the row's view and content for clicks and
   * view tracking.
   */
  private ChatItemPresenter newItemPresenter() {
    return new ChatItemPresenter(chatPresenter);
  }

  public void setLayoutMode(int layoutMode) {
    this.layoutMode = layoutMode;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // -1 marks an item the list does not show; it gets an empty row and is never bound.
    if (viewType == -1) {
      return new EmptyViewHolder(parent);
    }
    return layoutMode == 2 ? createLiveStreamViewHolder(parent, viewType)
        : createForumViewHolder(parent, viewType);
  }

  private RecyclerView.ViewHolder createForumViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    ChatViewHolder holder = null;

    // Types 0, 1, 2, 3, 5 and 13 inflate own-user layouts and pass false; 6, 7, 8, 9, 11 and 14
    // inflate other-user layouts and pass true. Types 1, 2, 5 and 13 share one image layout, and
    // 7, 8, 11 and 14 share the other. Types 4 and 10 fall to the default and throw.
    switch (viewType) {
      case 0: {
        View selfTextView = inflater.inflate(R.layout.row_forum_self_text, parent, false);
        holder = new TextViewHolder(selfTextView, false, newItemPresenter());
      }
      break;

      case 1:
        holder = new ImageViewHolder(inflater.inflate(R.layout.row_forum_self_image, parent, false),
            false, newItemPresenter());
        break;

      case 2:
        holder = new ImageViewHolder(inflater.inflate(R.layout.row_forum_self_image, parent, false),
            false, newItemPresenter());
        break;

      case 3: {
        View selfVideoView = inflater.inflate(R.layout.row_forum_self_video, parent, false);
        holder = new VideoViewHolder(selfVideoView, false, newItemPresenter());
      }
      break;
      case 5: {
        ImageViewHolder imageViewHolder = new ImageViewHolder(
            inflater.inflate(R.layout.row_forum_self_image, parent, false), false, newItemPresenter());
        holder = imageViewHolder;
      }
      break;

      case 6: {
        View otherTextView = inflater.inflate(R.layout.row_forum_other_text, parent, false);
        holder = new TextViewHolder(otherTextView, true, newItemPresenter());
      }
      break;
      case 7:
        holder =
            new ImageViewHolder(inflater.inflate(R.layout.row_forum_other_image, parent, false),
                true, newItemPresenter());
        break;

      case 8:
        holder =
            new ImageViewHolder(inflater.inflate(R.layout.row_forum_other_image, parent, false),
                true, newItemPresenter());
        break;

      case 9: {
        View otherVideoView = inflater.inflate(R.layout.row_forum_other_video, parent, false);
        holder = new VideoViewHolder(otherVideoView, true, newItemPresenter());
      }
      break;
      case 11:
        ImageViewHolder imageViewHolder = new ImageViewHolder(
            inflater.inflate(R.layout.row_forum_other_image, parent, false), true, newItemPresenter());
        holder = imageViewHolder;
        break;

      case 12: {
        // The loading footer returns here, so it skips the long-press listener set below.
        View footerView = inflater.inflate(R.layout.footer_loading_holder, parent, false);
        footerView.setBackgroundColor(Color.TRANSPARENT);
        return new LoadingViewHolder(footerView);
      }

      case 13:
        holder =
            new ImageViewHolder(inflater.inflate(R.layout.row_forum_self_image, parent, false),
                false, newItemPresenter());
        break;

      case 14:
        holder =
            new ImageViewHolder(inflater.inflate(R.layout.row_forum_other_image, parent, false),
                true, newItemPresenter());
        break;


      default:
        throw new IllegalArgumentException("unrecognized viewType:" + viewType);
    }

    // Every forum content type reaches this line with a holder set, since unknown types throw
    // before it.
    holder.setLongPressListener(listener);
    return holder;
  }

  private RecyclerView.ViewHolder createLiveStreamViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    // Only types 0 and 6 are built here, both as user-name rows from one layout; any other type,
    // the loading footer's 12 included, throws.
    switch (viewType) {
      case 0:
      case 6:
        View pulsingLiveChat =
            inflater.inflate(R.layout.row_live_stream_user_chat, parent, false);
        return new UserNameViewHolder(pulsingLiveChat, newItemPresenter());
      default:
        throw new IllegalArgumentException("unrecognized viewType:" + viewType);
    }
  }

  /**
   * Sets the tracking dispatcher's enabled flag, replacing the value the constructor copied from
   * the presenter.
   */
  public void setLoading(boolean showLoading) {
    this.progressState.setEnabled(showLoading);
  }

  /**
   * ForumChatAdapter returns null here, which the annotation allows for any subclass.
   */
  @Nullable public abstract ChatItemPresenter.VoteListener getFeedSource();
}
