package com.daltaro.registration;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.creator.mattsteffanina.R;
import com.daltaro.AppUtils;
import com.daltaro.callbacks.ServiceException;
import com.daltaro.fragments.AbstractFragment;
import com.daltaro.model.Model;

/**
 * A registration step that waits for the model's LOGIN result while it exists. A failure is
 * toasted with the server's message, or the generic one, before the step hears of it.
 */
public abstract class LoginStepFragment extends AbstractFragment {

    @Override
    protected void create(final Bundle savedInstanceState) {
        // Removed again in onDestroy, so only the step on top hears the result.
        model.addListener(loginListener, Model.Event.LOGIN);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        model.removeListener(loginListener, Model.Event.LOGIN);
    }

    /**
     * data is the logged-in account, or null when a stored token was reused.
     */
    protected abstract void onLogin(Object data);

    protected abstract void onLoginFailed();

    private final Model.ModelListener loginListener = new Model.ModelListener() {
        @Override
        public void onModelChanged(final Model model, final Model.Event event, final Object data) {
            onLogin(data);
        }

        @Override
        public void onModelFailure(final Model model, final Model.Event event, final Throwable error) {
            final Activity activity = getActivity();
            if (activity != null) {
                final String message = error instanceof ServiceException && !AppUtils.isEmpty(error.getMessage())
                        ? error.getMessage()
                        : activity.getString(R.string.modreg_failure_generic_toast);
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
            onLoginFailed();
        }
    };
}
