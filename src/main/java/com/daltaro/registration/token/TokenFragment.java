package com.daltaro.registration.token;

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
import com.daltaro.async.WeakCallback;
import com.daltaro.callbacks.ServiceException;
import com.daltaro.fragments.AbstractFragment;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.net.Requests;

/**
 * Second step of the password reset: the user types the reset token sent by email. The "email"
 * argument is the device token the reset request answered with. The token is checked with a reset
 * request that carries no new password; a valid token leads on to the new password. The host
 * activity must implement TokenListener.
 */
public class TokenFragment extends AbstractFragment {

    private static final String EMAIL_KEY = "email";

    private TokenListener listener;
    private EditText tokenField;
    private ProgressBar progressBar;

    public static TokenFragment createAndPrepareFragment(final String email) {
        final TokenFragment fragment = new TokenFragment();
        final Bundle arguments = new Bundle();
        arguments.putString(EMAIL_KEY, email);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        try {
            listener = (TokenListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement TokenListener");
        }
    }

    @Override
    protected View createView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_modreg_token, container, false);
        tokenField = (EditText) root.findViewById(R.id.enter_token);
        progressBar = (ProgressBar) root.findViewById(R.id.progress_bar);

        tokenField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitToken();
                }
                return false;
            }
        });
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (tokenField != null) {
            AppUtils.hideKeyboard(getActivity(), tokenField);
        }
    }

    /**
     * An empty token shows its error and gives the host its action back without a request.
     */
    public void submitToken() {
        final String token = tokenField.getText().toString().trim();
        if (AppUtils.isEmpty(token)) {
            tokenField.setError(getResources().getString(R.string.modreg_token_empty));
            tokenField.requestFocus();
            listener.onTokenCancelled();
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        Requests.resetPwd(new TokenCheckCallback(this, token), null, token, getDeviceToken());
    }

    private String getDeviceToken() {
        return getArguments() != null ? getArguments().getString(EMAIL_KEY) : null;
    }

    private static class TokenCheckCallback extends WeakCallback<UserLogin, TokenFragment> {
        private final String token;

        private TokenCheckCallback(final TokenFragment fragment, final String token) {
            super(fragment);
            this.token = token;
        }

        @Override
        protected void onResult(final UserLogin result, final TokenFragment fragment) {
            // A token step the user has already left does not lead on.
            if (!fragment.isAdded()) {
                return;
            }
            fragment.progressBar.setVisibility(View.GONE);
            fragment.listener.onChangePasswordRequested(fragment.getDeviceToken(), token);
        }

        @Override
        protected void onError(final ServiceException exception, final TokenFragment fragment) {
            if (!fragment.isAdded()) {
                return;
            }
            fragment.progressBar.setVisibility(View.GONE);
            fragment.tokenField.setError(fragment.getResources().getString(R.string.modreg_token_invalid));
            fragment.tokenField.requestFocus();
            fragment.listener.onTokenCancelled();
        }
    }

    public interface TokenListener {

        /**
         * email is the device token of the reset request, token the one the user typed.
         */
        void onChangePasswordRequested(String email, String token);

        void onTokenCancelled();
    }
}
