package com.daltaro.registration.username;

import com.daltaro.model.Background;
import com.daltaro.model.ComponentAwareHandler;

/**
 * The calls {@link EnterNamePresenter} makes on the username screen. The implementing class is
 * also the handler the RegistrationName component is looked up by.
 */
public interface EnterNameView extends ComponentAwareHandler {

    void enableProgressSpinner();

    void disableProgressSpinner();

    void setPrompt(String prompt);

    void setBackground(Background background);

    void notifyInvalidUserNameFormat();

    void notifyInvalidUserNameSize();

    void notifyDuplicateUserName();

    void setUiConfig(UiConfig config);
}
