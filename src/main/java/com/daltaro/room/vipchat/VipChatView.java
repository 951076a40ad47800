package com.daltaro.room.vipchat;

import android.view.animation.Animation;

import com.daltaro.model.ComponentAwareHandler;

/**
 * Implemented by the VIP chat page and driven by utils.ForumChatController.
 */
public interface VipChatView extends ComponentAwareHandler {

    void setToolBar();

    void setErrorToastVisibility(boolean showError);

    void setCloseVipButton();

    void closeVipScreen();

    void showCloseVipDialog();

    /**
     * Plays the untint animation when shouldShow is true and the tint animation otherwise.
     */
    void startAnimation(boolean shouldShow, Animation.AnimationListener animationCallback);

    void hideChat();

    void showChat();
}
