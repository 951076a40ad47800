/*
 * Declares the view operations that a chat row or screen must support. ChatAdapter casts its
 * content holders to this type and, on each bind, calls the two listener setters and
 * bindContentItem.
 */
package com.daltaro.chat.feed;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.daltaro.fragments.ForumContentRetry;
import com.daltaro.model.festival.ContentReference;
import com.daltaro.model.festival.ForumChat;
import com.daltaro.model.festival.ViewedContent;

import java.util.Map;

public interface ChatItemView {

  void showChat(ForumChat item);

  void updateChat(ForumChat item);

  void refresh();

  void clearContent();

  void showMessage(int code, String greeting, String message);

  void scrollToBottom();

  void scrollToContent(ViewedContent viewedContent);

  void addChat(ChatItemView itemView, ForumChat chat);

  /**
   * ChatAdapter passes the holder both as receiver and as itemView; retry comes from the facade
   * and may be null, as ChatAdapter.onRetry checks.
   */
  void bindContentItem(ChatItemView itemView, ViewedContent content, ForumContentRetry retry);

  /**
   * Receives a ContentDeleteListener; ChatAdapter passes itself.
   */
  void setContentListener(ChatViewHolder.ContentDeleteListener listener);

  /**
   * Receives a ContentRetryListener; ChatAdapter passes itself here too.
   */
  void setTrackingListener(ChatViewHolder.ContentRetryListener listener);

  void showReference(ContentReference item);

  void hideLoading();

  void trackEvent(Map<String, String> data);

  void removeChat(ForumChat chat);

  void dismiss();

  void selectContent(ViewedContent viewedContent);

  /**
   * ChatAdapter reads this on detach to stop tracking for the content the row shows.
   */
  ViewedContent getCurrentContent();

  void showRetry(ViewedContent viewedContent);

  void reload();

  void showAlert(int code, String greeting, String message);

  void showError(@StringRes int errorStringRes);

  void deleteChat(ForumChat item);

  void showText(String text);

  void showContentMessage(@Nullable ViewedContent task, String message);

  void hideError();

  void openActivity(Activity activity);

  void removeContent(ViewedContent content);

  void updateContent(ViewedContent content);

  void deleteContent(ViewedContent content);

  void showContent(ViewedContent content);

  /**
   * Sizes the row's bubble for the content's type and aspect ratio.
   */
  void openContent(ViewedContent content);

}
