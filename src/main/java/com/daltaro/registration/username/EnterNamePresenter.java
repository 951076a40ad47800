/*
 * Checks and saves a username for the name step. A name must be 1 to 20 characters from a-z, 0-9
 * and underscore, and must differ from the current one. It is then sent to the server's validity
 * URL. On success it is set on the cached UserLogin and pushed with model.updateAccount. The
 * ACCOUNT_UPDATE listener registered in bind hides the spinner and reports saved or rejected,
 * while validation failures and errors report rejection directly. The model listener holds the
 * presenter weakly, so it does nothing once the presenter is gone.
 */
package com.daltaro.registration.username;

import android.support.annotation.VisibleForTesting;

import com.daltaro.AppUtils;
import com.daltaro.callbacks.ServiceException;
import com.daltaro.async.WeakCallback;
import com.daltaro.model.Background;
import com.daltaro.model.Component;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Font;
import com.daltaro.model.Model;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.model.festival.UsernameValidation;
import com.daltaro.model.registration.registration.RegistrationName;
import com.daltaro.net.Requests;

import java.lang.ref.WeakReference;

/**
 * This is the supervising presenter for {@link EnterNameView} implementations. It provides an interface to determine
 * the name entered is valid
 */
public class EnterNamePresenter {

    @VisibleForTesting
    ModelChangeListener listener;
    @VisibleForTesting
    UserLogin userLogin;

    /**
     * Set by submitUsername and read by the validation callback. A second submit before the reply
     * overwrites it, so the reply applies the newer name.
     */
    private String pendingUsername;
    private EnterNameView view;
    private EnterNameFragment.EnterNameCallback callback;
    private RegistrationName registration;
    private Model model;

    public EnterNamePresenter(final EnterNameView view, final EnterNameFragment.EnterNameCallback callback) {
        this.view = view;
        this.callback = callback;
        this.model = Model.getInstance();
        this.listener = new ModelChangeListener(this);
        // The component is looked up by the view's class. applyUiConfig assumes every colour
        // getter it calls returns non-null.
        this.registration = (RegistrationName) Component.fetchAndTrackComponent(view.getClass());

        // userLogin is read once. A name that passes server validation is written into this object.
        userLogin = model.getUserLogin();
    }

    /**
     * Registers the listener before styling, so an account update that arrives after bind is
     * reported.
     */
    public void bind() {
        model.addListener(listener, Model.Event.ACCOUNT_UPDATE);
        applyPrompt();
        applyBackground();
        applyUiConfig();
    }

    public void unbind() {
        if (model != null && listener != null) {
            model.removeListener(listener, Model.Event.ACCOUNT_UPDATE);
        }
    }

    public void submitUsername(final String username) {
        // An unchanged name is rejected without a request. Because && short-circuits,
        // isValidUsername is not called, so no field error appears. For example, if the current
        // name is "sam", submitting "sam" calls onNameRejected directly.
        if (!username.equals(userLogin.getUsername()) && isValidUsername(username)) {
            view.enableProgressSpinner();
            // The name is held until server validation succeeds. It is then set on the object,
            // which is passed to updateAccount.
            pendingUsername = username;
            final String validationUrl = ComponentFacade.getNetworkResources().getUsernameValidityURL();
            final UsernameValidationCallback callback = new UsernameValidationCallback(this);
            Requests.validateUsername(callback, validationUrl, username);
        } else {
            this.callback.onNameRejected();
        }
    }

    public boolean isValidUsername(final String username) {
        boolean isValidUsername = false;
        // Each call sets at most one error. A 21-character name gets the size error, "ab c" gets
        // the format error, and "Bob" fails format, although the fragment's filter lowercases
        // typed input.
        if (AppUtils.isEmpty(username) || username.length() > 20) {
            view.notifyInvalidUserNameSize();
        } else if (!username.matches("[a-z0-9_]+")) {
            view.notifyInvalidUserNameFormat();
        } else {
            isValidUsername = true;
        }
        return isValidUsername;
    }

    @VisibleForTesting
    void applyPrompt() {
        final String prompt = ComponentFacade.getPrompt(registration);
        // A null or empty prompt leaves the view's current text.
        if (!AppUtils.isEmpty(prompt)) {
            view.setPrompt(prompt);
        }
    }

    @VisibleForTesting
    void applyBackground() {
        final Background background = registration.getBackground();
        view.setBackground(background);
    }

    @VisibleForTesting
    void applyUiConfig() {
        final int textColor = registration.getColorText().getColor();
        final int placeholderColor = registration.getColorTextPlaceholder().getColor();
        final int accentColor = registration.getColorAccentSecondary().getColor();
        final int descriptionColor = registration.getColorTextSecondary().getColor();
        final Font labelFont = registration.getFontLabel1();
        final Font headingFont = registration.getFontHeading1();

        final UiConfig config = new UiConfig();
        // Setters chain, so the config is built in one expression before it goes to the view.
        config.setTextColor(textColor)
                .setPlaceholderColor(placeholderColor)
                .setAccentColor(accentColor)
                .setSecondaryColor(descriptionColor)
                .setLabelFont(labelFont)
                .setHeadingFont(headingFont);
        view.setUiConfig(config);
    }

    @VisibleForTesting
    static class UsernameValidationCallback extends WeakCallback<UsernameValidation, EnterNamePresenter> {

        @VisibleForTesting
        UsernameValidationCallback(final EnterNamePresenter presenter) {
            super(presenter);
        }

        @Override
        protected void onResult(final UsernameValidation result, final EnterNamePresenter presenter) {
            // On success the spinner stays on; ModelChangeListener hides it when updateAccount
            // reports back.
            if (result.getSuccess()) {
                presenter.userLogin.setUsername(presenter.pendingUsername);
                presenter.model.updateAccount(presenter.userLogin);
            } else {
                // A name the server refuses is reported to the user as a duplicate, then the
                // spinner stops and the callback hears the rejection.
                presenter.view.notifyDuplicateUserName();
                presenter.view.disableProgressSpinner();
                presenter.callback.onNameRejected();
            }
        }

        @Override
        protected void onError(final ServiceException error, final EnterNamePresenter presenter) {
            // A service error hides the spinner and tells the callback, so the page's action can
            // be used again.
            presenter.view.disableProgressSpinner();
            presenter.callback.onNameRejected();
        }
    }

    @VisibleForTesting
    static class ModelChangeListener implements Model.ModelListener {

        private WeakReference<EnterNamePresenter> presenterRef;

        @VisibleForTesting
        ModelChangeListener(final EnterNamePresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onModelChanged(final Model model, final Model.Event event, final Object data) {
            // Any ACCOUNT_UPDATE event while bound counts as saved, since the event and data are
            // not inspected.
            final EnterNamePresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.view.disableProgressSpinner();
                presenter.callback.onNameSaved();
            }
        }

        @Override
        public void onModelFailure(final Model model, final Model.Event event, final Throwable throwable) {
            // A failed account update reports rejection, which leaves the user on this step to try
            // again.
            final EnterNamePresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.view.disableProgressSpinner();
                presenter.callback.onNameRejected();
            }
        }
    }
}
