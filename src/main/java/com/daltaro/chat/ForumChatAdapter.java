/*
 * Adapts a list of ForumChat items to BaseChatAdapter rows: each item's event type and ownership
 * pick a view type, and bound rows receive their chat through ChatItemView.addChat.
 */
package com.daltaro.chat;

import android.support.v7.widget.RecyclerView;

import com.daltaro.chat.feed.ChatItemPresenter;
import com.daltaro.chat.feed.ChatItemView;
import com.daltaro.model.festival.ForumChat;

import java.util.List;

public class ForumChatAdapter extends BaseChatAdapter {
  private List<ForumChat> chats;

  public ForumChatAdapter(List<ForumChat> chats, ChatPresenter presenter) {
    super(presenter);
    this.chats = chats;
  }

  @Override public int getItemViewType(int position) {
    ForumChat chat = chats.get(position);
    boolean isOwn = chat.isOwnContent();

    // own rows use view types 0-3, other users' rows 6-9; -1 means no row
    switch (chat.getEventType()) {
      case 0:
        return isOwn ? 0 : 6;
      case 1:
        return isOwn ? 1 : 7;
      case 2:
        return isOwn ? 2 : 8;
      case 3:
        return isOwn ? 3 : 9;
      case 4:
        return -1;
    }
    return -1;
  }

  public List<ForumChat> getChats() {
    return chats;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder.getItemViewType() != -1) {
      ChatItemView itemView = (ChatItemView) holder;
      itemView.addChat(itemView, chats.get(position));
    }
  }

  @Override
  public int getItemCount() {
    // A null list is shown as empty rather than failing.
    return chats == null ? 0 : chats.size();
  }

  @Override public ChatItemPresenter.VoteListener getFeedSource() {
    return null;
  }
}
