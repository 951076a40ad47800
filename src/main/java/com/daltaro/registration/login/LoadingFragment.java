package com.daltaro.registration.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.daltaro.AppUtils;
import com.daltaro.UiHelper;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.model.registration.Loading;
import com.daltaro.registration.LoginStepFragment;

/**
 * Shown while a sign-up or log-in (email or Facebook) is on its way. It waits for the model's
 * LOGIN event and tells the host whether the account is new, in which case the registration steps
 * follow, or existing. The host activity must implement LoadingListener.
 */
public class LoadingFragment extends LoginStepFragment {

    private static final String LOADING_KEY = "loading";

    private LoadingListener listener;

    /**
     * The template's loading screen goes into the arguments, so a recreated fragment gets it back.
     */
    public static LoadingFragment createAndPrepareFragment(final Loading loading) {
        final LoadingFragment fragment = new LoadingFragment();
        final Bundle arguments = new Bundle();
        arguments.putSerializable(LOADING_KEY, loading);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        try {
            listener = (LoadingListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement LoadingListener");
        }
    }

    @Override
    protected View createView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_modreg_loading, container, false);
        final TextView promptText = (TextView) root.findViewById(R.id.loading_prompt);

        final Loading loading = getArguments() != null ? (Loading) getArguments().getSerializable(LOADING_KEY) : null;
        if (loading != null) {
            if (!AppUtils.isEmpty(loading.getPrompt())) {
                promptText.setText(loading.getPrompt());
            }
            UiHelper.styleText(promptText, loading.getFontHeading1(), loading.getColorText().getColor());
        }

        return root;
    }

    /**
     * A LOGIN without a user (a stored token was reused) counts as an existing account.
     */
    @Override
    protected void onLogin(final Object data) {
        listener.onEmailPasswordResult(!(data instanceof UserLogin) || !((UserLogin) data).isNewUser());
    }

    @Override
    protected void onLoginFailed() {
        listener.onLoginFailed();
    }

    public interface LoadingListener {

        /**
         * True for an existing account, which skips the registration steps.
         */
        void onEmailPasswordResult(boolean showLoginFields);

        void onLoginFailed();
    }
}
