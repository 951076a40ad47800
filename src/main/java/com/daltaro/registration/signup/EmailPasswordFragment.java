package com.daltaro.registration.signup;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.daltaro.AppUtils;
import com.daltaro.callbacks.FocusValidator;
import com.daltaro.fragments.AbstractFragment;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.festival.User;
import com.daltaro.utils.Cancelable;

/**
 * First registration step of the email sign-up: the email and password of the new account. The
 * host's action runs submitEmailPassword; the result of the sign-up is reported by the
 * LoadingFragment that the host shows once it has started. The host activity must implement
 * EmailPasswordListener.
 */
public class EmailPasswordFragment extends AbstractFragment {

    private EmailPasswordListener listener;
    private EditText emailField;
    private EditText passwordField;
    private TextView descriptionText;
    private final FocusValidator focusValidator = new FocusValidator();

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        try {
            listener = (EmailPasswordListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement EmailPasswordListener");
        }
    }

    @Override
    protected View createView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_modreg_email_password, container, false);

        descriptionText = (TextView) root.findViewById(R.id.description_text);
        emailField = (EditText) root.findViewById(R.id.enter_email);
        passwordField = (EditText) root.findViewById(R.id.enter_password);

        // Each field is checked as it loses focus; submit checks both again.
        focusValidator.attachListeners(emailField, passwordField, getResources());
        emailField.setOnFocusChangeListener(focusValidator.getFocusListener());
        passwordField.setOnFocusChangeListener(focusValidator.getFocusListener());

        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitEmailPassword();
                }
                return false;
            }
        });

        return root;
    }

    @Override
    protected void activityCreated(final Bundle savedInstanceState) {
        // A blank prompt keeps the layout's text.
        final String prompt = screen != null ? ComponentFacade.getScreenPrompt(screen) : null;
        if (prompt != null && !prompt.trim().isEmpty()) {
            descriptionText.setText(prompt);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (passwordField != null) {
            AppUtils.hideKeyboard(getActivity(), passwordField);
        }
    }

    /**
     * An invalid email or a password shorter than 8 characters shows its error and reports a
     * failed sign-up, so the host enables its action again. Otherwise the account is created. The
     * Cancelable handed to the host also reports the cancel back to it.
     */
    public void submitEmailPassword() {
        final boolean emailValid = AppUtils.validateField(emailField, getResources());
        final boolean passwordValid = AppUtils.validateFieldStrict(passwordField, getResources());

        if (!emailValid || !passwordValid) {
            (emailValid ? passwordField : emailField).requestFocus();
            listener.onEmailSignupFailed();
            return;
        }

        final User user = new User();
        user.setEmail(emailField.getText().toString().trim());
        user.setPassword(passwordField.getText().toString());

        AppUtils.hideKeyboard(getActivity(), passwordField);
        final Cancelable request = model.register(user);
        listener.onSignupStarted(new Cancelable() {
            @Override
            public void cancel() {
                request.cancel();
                listener.onEmailSignupCancelled();
            }
        });
    }

    public interface EmailPasswordListener {

        void onSignupStarted(Cancelable cancelable);

        void onEmailSignupFailed();

        void onEmailSignupCancelled();
    }
}
