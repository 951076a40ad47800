/*
 * Operations a forum chat screen exposes: showing or clearing a chat, scrolling, an animation with
 * an offset, the unread count and keyboard control.
 */
package com.daltaro.feature.views;

import android.view.animation.Animation;

import com.daltaro.model.festival.ForumChat;

public interface ForumChatView {
    void scrollToBottom();
    void startAnimation(Animation.AnimationListener animationListener, int offset);
    void showChat(ForumChat forumChat);
    void setScrollPosition(int pos);
    void clearChat();
    void setUnreadCount(int messageCount);

    boolean hasMessages();

    void hideKeyboard();

    void showKeyboard();
}
