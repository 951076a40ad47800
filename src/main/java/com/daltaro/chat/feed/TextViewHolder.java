/*
 * Shows plain text rows. In fullscreen rows a binder is also bound, and the time label is then
 * repositioned by comparing the measured widths of username, time and message.
 */
package com.daltaro.chat.feed;

import android.support.design.R;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltaro.model.festival.ForumChat;
import com.daltaro.model.festival.ViewedContent;

public class TextViewHolder extends ChatViewHolder {

  public TextViewHolder(final View view, boolean fullscreen, final ChatItemPresenter delegate) {
    super(view);
    presenter = delegate;

    if (fullscreen) {
      binder = new ChatItemViewHolder(view);
    }
  }

  @Override
  public void showContent(final ViewedContent content) {
    super.showContent(content);
    if (binder != null) {
      binder.bindViewedContent(content, presenter);
      updateLayout();
    }
    contentContainer = messageText;
  }

  @Override
  public void showChat(ForumChat item) {
    messageText.setText(item.getText());

    if (binder != null) {
      binder.bindForumChat(item);
      updateLayout();
    }
  }

  private void updateLayout() {
    TextView username = binder.getUsernameView();
    // measure(0, 0) uses unspecified specs, which gives each view its natural width regardless of
    // the row layout.
    username.measure(0, 0);
    int usernameWidth = username.getMeasuredWidth();

    TextView time = binder.getTimeView();
    time.measure(0, 0);
    int timeWidth = time.getMeasuredWidth();

    messageText.measure(0, 0);
    int messageWidth = messageText.getMeasuredWidth();

    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)time.getLayoutParams();

    // If the message is wider than username plus time, for example 200 against 120 + 60, the time
    // aligns to the right edge of the text view; otherwise it sits right of the username. Passing
    // 0 clears the other rule, so reused rows never keep both.
    if (messageWidth > usernameWidth + timeWidth) {
      lp.addRule(RelativeLayout.RIGHT_OF, 0);
      lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.text);
    } else {
      lp.addRule(RelativeLayout.RIGHT_OF, com.creator.mattsteffanina.R.id.eventcreator_username);
      lp.addRule(RelativeLayout.ALIGN_RIGHT, 0);
    }
    time.setLayoutParams(lp);
    itemView.invalidate();
  }
}
