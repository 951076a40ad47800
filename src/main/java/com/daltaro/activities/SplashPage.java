package com.daltaro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.daltaro.AppUtils;
import com.daltaro.callbacks.ErrorType;
import com.daltaro.callbacks.ServiceException;
import com.daltaro.model.Model;
import com.daltaro.model.TemplateDataLoadingHelper;
import com.daltaro.registration.LoginAndRegistrationPage;

import java.lang.ref.WeakReference;

/**
 * The launcher. It loads the template, from the cache or else from the backend, then opens the
 * home for a stored login or the login page otherwise. Its intent, with any deep link, is passed
 * on to the page it opens.
 */
public class SplashPage extends AppCompatActivity {

    private Model model;

    private ProgressBar progressView;

    private TextView errorView;

    private final InitListener initListener = new InitListener(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        progressView = findViewById(R.id.splash_progress);
        errorView = findViewById(R.id.splash_error);
        // A tap on the error message tries the backend again.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTemplate();
            }
        });

        model = Model.getInstance();
        loadTemplate();
    }

    @Override
    protected void onDestroy() {
        model.removeListener(initListener, Model.Event.INIT);
        super.onDestroy();
    }

    /**
     * A cached template opens the next page at once; without one the template is asked of the
     * backend and the INIT event decides.
     */
    private void loadTemplate() {
        progressView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);

        if (TemplateDataLoadingHelper.isAbleToLoadCachedData()) {
            openNextPage();
            return;
        }

        model.addListener(initListener, Model.Event.INIT);
        TemplateDataLoadingHelper.loadRemoteInitData();
    }

    private void onTemplateLoaded() {
        model.removeListener(initListener, Model.Event.INIT);
        if (!isFinishing()) {
            openNextPage();
        }
    }

    /**
     * Shows the message of the error's type (no connection, server error...), else the error's own
     * message, else the default error text.
     */
    private void onTemplateFailed(@Nullable Throwable error) {
        model.removeListener(initListener, Model.Event.INIT);
        String message = error != null ? error.getMessage() : null;
        if (error instanceof ServiceException && ((ServiceException) error).getErrorType() != null) {
            message = ((ServiceException) error).getErrorType().getMessage();
        }
        if (AppUtils.isEmpty(message)) {
            message = ErrorType.DEFAULT.getMessage();
        }
        progressView.setVisibility(View.GONE);
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * A stored login with a token goes home; anyone else goes to the login page.
     */
    private void openNextPage() {
        model.setAppInitComplete(true);
        if (model.loginFallback()) {
            AppUtils.startHomeActivity(this, getIntent());
        } else {
            AppUtils.startActivityWithFlags(this, LoginAndRegistrationPage.class, getIntent(), Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        finish();
    }

    /**
     * Holds the page weakly, so a pending template request does not keep a closed splash alive.
     */
    private static class InitListener implements Model.ModelListener {
        private final WeakReference<SplashPage> pageRef;

        private InitListener(SplashPage page) {
            pageRef = new WeakReference<>(page);
        }

        @Override
        public void onModelChanged(Model model, Model.Event event, Object data) {
            SplashPage page = pageRef.get();
            if (page != null) {
                page.onTemplateLoaded();
            }
        }

        @Override
        public void onModelFailure(Model model, Model.Event event, Throwable err) {
            SplashPage page = pageRef.get();
            if (page != null) {
                page.onTemplateFailed(err);
            }
        }
    }
}
