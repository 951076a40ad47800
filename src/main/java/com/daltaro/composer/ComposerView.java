/*
 * Calls the composer presenter makes on its screen: toasts, posting, publish mode, enabling and
 * disabling input, question display and reset, and the room id. It also carries the members of
 * ChatFeedState and ComponentAwareHandler.
 */
package com.daltaro.composer;

import com.daltaro.callbacks.ChatFeedState;
import com.daltaro.model.ComponentAwareHandler;
import com.daltaro.model.Screen;

public interface ComposerView extends ChatFeedState, ComponentAwareHandler {

    void showToastMessage(int resId);

    void enableKeyboardSend(boolean keyboardSend);

    void sendChatMessages();

    void setPublishMode(boolean publishing);

    void handleDelKeyEvent();

    boolean tryCloseComposerPlugins();

    void showPreviewDeleteConfirmDialog();

    void startQAView(Screen.ForumScreen forumScreen, String question, String mediaUrl,
                     String mediaType, ComposerPresenter.QaListener qaListener);

    void resetQAData();

    void hideQuestionView();

    void setRoomId(String roomId);

    void enableComposer();

    void disableComposer();
}
