package com.daltaro.navigation.window;

import com.daltaro.feature.config.WindowConfig;
import com.daltaro.model.festival.Button;

/**
 * The window card that a WindowPresenter drives.
 */
public interface WindowViewContract {

    void renderConfig(WindowConfig config);

    void showVipOverlay();

    void hideVipOverlay();

    void showLockIcon();

    void hideLockIcon();

    void showSwipeIndicator();

    void hideSwipeIndicator();

    void setVipButton(Button config);

    /**
     * Fades the card out and in; the presenter re-renders it when the fade-out ends.
     */
    void fadeWindow();
}
