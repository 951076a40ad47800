package com.daltaro.registration.login;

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
import com.daltaro.fragments.AbstractFragment;
import com.daltaro.utils.Cancelable;
import com.daltaro.utils.FormValidator;

/**
 * Log-in with email and password for an existing account. The host's action runs
 * submitEmailPassword; the result of the login itself is reported by the LoadingFragment that
 * the host shows once the login has started. The host activity must implement LoginListener.
 */
public class LoginFragment extends AbstractFragment {

    private LoginListener listener;
    private EditText emailField;
    private EditText passwordField;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        try {
            listener = (LoginListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement LoginListener");
        }
    }

    @Override
    protected View createView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_modreg_login, container, false);

        emailField = (EditText) root.findViewById(R.id.enter_email);
        passwordField = (EditText) root.findViewById(R.id.enter_password);
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitEmailPassword();
                }
                return false;
            }
        });

        root.findViewById(R.id.forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                listener.onForgotPasswordRequested();
            }
        });

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (passwordField != null) {
            AppUtils.hideKeyboard(getActivity(), passwordField);
        }
    }

    /**
     * An empty or malformed email, or an empty password, shows its error on the field and reports
     * a failed login so the host enables its action again. Otherwise the login request is sent.
     */
    public void submitEmailPassword() {
        final boolean emailValid = AppUtils.validateField(emailField, getResources());
        final FormValidator.ValidationResult passwordResult = FormValidator.validatePassword(passwordField, false);
        if (passwordResult != null) {
            passwordField.setError(getResources().getString(passwordResult.messageResId));
        }

        if (!emailValid || passwordResult != null) {
            (emailValid ? passwordField : emailField).requestFocus();
            listener.onLoginFailed();
            return;
        }

        AppUtils.hideKeyboard(getActivity(), passwordField);
        final Cancelable request = model.login(emailField.getText().toString().trim(), passwordField.getText().toString());
        listener.onLoginStarted(request);
    }

    public interface LoginListener {

        void onLoginStarted(Cancelable cancelable);

        void onLoginFailed();

        void onForgotPasswordRequested();
    }
}
