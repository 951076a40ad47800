/*
 * Presenter for the change-password screen. attachView sets up the view from the screen component
 * found for the view's class and from the shared nav bar colours, then registers for
 * ACCOUNT_UPDATE events; detachView unregisters. validateFields drives the save button.
 * updatePassword sends the stored UserLogin with the old and new passwords to Model.updateAccount.
 * The outcome comes back through PasswordModelListener as onPasswordUpdated or showError.
 */
package com.daltaro.feature.presenters;

import android.support.annotation.VisibleForTesting;

import com.daltaro.AppUtils;
import com.daltaro.feature.views.ChangePasswordView;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Model;
import com.daltaro.model.Screen;
import com.daltaro.model.festival.UserLogin;

import java.lang.ref.WeakReference;

public class ChangePasswordPresenter {
    private final ChangePasswordView view;
    private final Model model;
    private final PasswordModelListener listener;

    public ChangePasswordPresenter(ChangePasswordView view) {
        this.view = view;
        model = Model.getInstance();
        listener = new PasswordModelListener(this);
    }

    public void attachView() {
        // The cast assumes the component registered for this view class is a ChangePasswordScreen;
        // anything else throws a ClassCastException.
        Screen.ChangePasswordScreen screen = (Screen.ChangePasswordScreen) model.getComponent(view.getClass());
        view.setupView(screen, ComponentFacade.getNavBarBackgroundColor(), ComponentFacade.getNavBarTextColor(), ComponentFacade.getNavBarIconTintColor());

        model.addListener(listener, Model.Event.ACCOUNT_UPDATE);
    }

    public void detachView() {
        model.removeListener(listener);
    }

    public void savePassword() {
        view.save();
    }

    public void updatePassword(String oldPassword, String newPassword) {
        UserLogin userLogin = model.getUserLogin();
        // With no stored UserLogin the request is skipped, and the view gets no callback.
        if (userLogin != null) {
            // The stored UserLogin object itself is changed, so both passwords stay set on it
            // after the call.
            userLogin.setPassword(oldPassword);
            userLogin.setNewPassword(newPassword);

            Model.getInstance().updateAccount(userLogin);
        }
    }

    public void validateFields(String oldPassword, String newPassword, String confirmPassword) {
        // Only checks that all three fields are non-empty and does not compare newPassword with
        // confirmPassword; for example "a", "b", "c" enables the button.
        view.enableButton(!AppUtils.isEmpty(oldPassword) && !AppUtils.isEmpty(newPassword) && !AppUtils.isEmpty(confirmPassword));
    }

    @VisibleForTesting
    static class PasswordModelListener implements Model.ModelListener {
        /**
         * A weak reference, so the listener held by the Model does not keep the presenter alive;
         * once the presenter is collected, events are ignored.
         */
        final WeakReference<ChangePasswordPresenter> presenterRef;

        PasswordModelListener(ChangePasswordPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onModelChanged(Model model, Model.Event event, Object data) {
            final ChangePasswordPresenter presenter = presenterRef.get();

            if (presenter != null && event.equals(Model.Event.ACCOUNT_UPDATE)) {
                presenter.view.onPasswordUpdated();
            }
        }

        @Override
        public void onModelFailure(Model model, Model.Event event, Throwable exception) {
            final ChangePasswordPresenter presenter = presenterRef.get();

            if (presenter != null && event.equals(Model.Event.ACCOUNT_UPDATE)) {
                presenter.view.showError(exception);
            }
        }
    }
}
