package com.daltaro.registration.password;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.daltaro.AppUtils;
import com.daltaro.registration.LoginStepFragment;
import com.daltaro.utils.FormValidator;

/**
 * Last step of the password reset: the new password, typed twice. It is sent with the reset
 * token and the device token; the server answers with the logged-in account, which the model
 * reports as LOGIN. The host activity must implement ChangePasswordListener.
 */
public class ChangePasswordFragment extends LoginStepFragment {

    private static final String EMAIL_KEY = "email";
    private static final String TOKEN_KEY = "token";

    private ChangePasswordListener listener;
    private EditText passwordField;
    private EditText confirmField;
    private ProgressBar progressBar;

    /**
     * email is the device token of the reset request, token the reset token the user typed.
     */
    public static ChangePasswordFragment createAndPrepareFragment(final String email, final String token) {
        final ChangePasswordFragment fragment = new ChangePasswordFragment();
        final Bundle arguments = new Bundle();
        arguments.putString(EMAIL_KEY, email);
        arguments.putString(TOKEN_KEY, token);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        try {
            listener = (ChangePasswordListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ChangePasswordListener");
        }
    }

    @Override
    protected View createView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_modreg_change_password, container, false);
        passwordField = (EditText) root.findViewById(R.id.new_password);
        confirmField = (EditText) root.findViewById(R.id.confirm_password);
        progressBar = (ProgressBar) root.findViewById(R.id.progress_bar);

        confirmField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitChangePassword();
                }
                return false;
            }
        });
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (confirmField != null) {
            AppUtils.hideKeyboard(getActivity(), confirmField);
        }
    }

    /**
     * A password shorter than 8 characters, or a confirmation that differs, shows its error and
     * gives the host its action back without a request.
     */
    public void submitChangePassword() {
        final FormValidator.ValidationResult result = FormValidator.validatePasswords(passwordField, confirmField);
        if (result != null) {
            result.view.setError(getResources().getString(result.messageResId));
            result.requestFocus();
            listener.onTokenCancelled();
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        final Bundle arguments = getArguments();
        // Model.resetPwd passes its arguments on in the order of the request: new password, reset
        // token, device token.
        model.resetPwd(passwordField.getText().toString(), arguments.getString(TOKEN_KEY), arguments.getString(EMAIL_KEY));
    }

    @Override
    protected void onLogin(final Object data) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        listener.onTokenSucceeded();
    }

    @Override
    protected void onLoginFailed() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        listener.onTokenCancelled();
    }

    public interface ChangePasswordListener {

        /**
         * The new password is saved and the account logged in.
         */
        void onTokenSucceeded();

        /**
         * The password was not changed; the host enables its action again.
         */
        void onTokenCancelled();
    }
}
