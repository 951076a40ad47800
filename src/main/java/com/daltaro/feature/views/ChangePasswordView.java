/*
 * Contract the change-password screen implements for ChangePasswordPresenter: setup, save-button
 * state and save, plus the success and error callbacks for account updates.
 */
package com.daltaro.feature.views;

import com.daltaro.model.ComponentAwareHandler;
import com.daltaro.model.Screen;

public interface ChangePasswordView extends ComponentAwareHandler {
    void setupView(Screen.ChangePasswordScreen screen, int navBackgroundColor, int navTextColor, int navIconColor);
    void enableButton(boolean enabled);
    void save();

    void onPasswordUpdated();
    void showError(Throwable error);
}
