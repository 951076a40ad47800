/*
 * Hosts a full-screen WebView that shows either an HTML string or a URL passed as an intent extra,
 * with a WebViewPresenter deciding what to load and how links are handled. createPage first
 * applies the WebView settings and installs the link client, then builds the presenter, whose
 * constructor loads the content and styles the toolbar at once. Link taps go through WebClient to
 * the presenter's tryHandleUri, which calls back into the WebPageView methods here to load pages,
 * open app destinations or start an email. Back navigation uses the WebView's own history.
 */
package com.daltaro.room.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.creator.mattsteffanina.R;
import com.daltaro.UiHelper;
import com.daltaro.activities.BaseActivity;
import com.daltaro.model.ComponentFacade;
import com.daltaro.room.content.RoomHeader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

/**
 * Activity utilized for presenting web pages.
 * @deprecated - Utilize the WebViewFragment.
 */
@Deprecated
public class WebViewActivity extends BaseActivity implements WebPageView {

    /**
     * The web page type. See URL and HTML.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WebType {}

    /**
     * Extra keys; openUrl uses the chosen one as the key, so createPage finds only one of them and
     * reads the other as null.
     */
    public static final String URL = "url";
    public static final String HTML = "html";

    private static final String DEFAULT_TEXT_ENCODING = "utf-8";
    private static final String HTML_MIME_TYPE = "text/html";

    @VisibleForTesting
    WebView androidWebView;

    @VisibleForTesting
    WebViewPresenter webViewPresenter;

    /**
     * The type must be URL or HTML, since createPage reads only those keys. FLAG_ACTIVITY_NEW_TASK
     * lets a non-Activity context, such as an application context, start this screen.
     */
    public static void openUrl(final Context context, final String type, final String content) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(type, content);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void createPage(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_view);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        androidWebView = (WebView) findViewById(R.id.web_view);

        // Settings and the link client must be in place before the presenter is built, because its
        // constructor loads the content immediately.
        initializeWebView();

        Bundle bundle = getIntent().getExtras();
        String html = bundle.getString(HTML);
        String url = bundle.getString(URL);
        // When HTML is present it is loaded and the URL is ignored; otherwise the URL is loaded
        // or, if it is an app link, handed to SplashPage.
        webViewPresenter = new WebViewPresenter(this, html, url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        androidWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        androidWebView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (androidWebView != null) {
            androidWebView.destroy();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the WebView's back/forward list so restoreState can rebuild it after the activity
        // is recreated.
        androidWebView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        androidWebView.restoreState(savedInstanceState);
    }

    @Override
    public void loadHtml(String htmlContent) {
        androidWebView.loadDataWithBaseURL(null, htmlContent, HTML_MIME_TYPE, DEFAULT_TEXT_ENCODING, null);
    }

    @Override
    public void loadUrl(String url) {
        androidWebView.loadUrl(url);
    }

    @Override
    public void reload() {
        androidWebView.reload();
    }

    @Override
    public void setRoomHeader(RoomHeader roomHeader) {
        // Intentionally blank, no room header to set.
    }

    @Override
    public void onBackPressed() {
        // The presenter calls this when canNavigateBack is false, falling back to the normal
        // activity back behaviour.
        super.onBackPressed();
    }

    @Override
    public boolean canNavigateBack() {
        // Relies on the WebView's own history, which this activity never clears.
        return androidWebView.canGoBack();
    }

    @Override
    public void navigateBack() {
        androidWebView.goBack();
    }

    @Override
    public void styleToolbar(@ColorInt int iconFrontColor) {
        toolbar.setNavigationIcon(R.drawable.top_bar_back_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at click time, which matters because the presenter's
                // constructor calls styleToolbar before createPage assigns it.
                webViewPresenter.onBackPressed();
            }
        });
        toolbar.setBackgroundColor(ComponentFacade.getNavBarBackgroundColor());
        UiHelper.tintToolbar(toolbar, iconFrontColor);
    }

    @Override
    public void navigateToDestination(Class<? extends Activity> navigationDestination,
            boolean withPauseSplash, String data) {

        Uri uri = Uri.parse(data);
        Intent intent = new Intent(this, navigationDestination);
        intent.setData(uri);

        if (withPauseSplash) {
            // Clears the current task so the destination starts as the root of a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
    }

    @Override
    public void navigateToEmail(String data) {
        Uri uri = Uri.parse(data);
        startActivity(new Intent(Intent.ACTION_SENDTO, uri));
    }

    @Override
    public void pauseWebView() {
        androidWebView.onPause();
    }

    @Override
    public void resumeWebView() {
        androidWebView.onResume();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initializeWebView() {
        WebSettings webSettings = androidWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName(DEFAULT_TEXT_ENCODING);

        // The client holds the activity weakly, so the WebView does not keep a destroyed activity
        // reachable.
        androidWebView.setWebViewClient(new WebClient(this));
    }

    private static class WebClient extends WebViewClient {
        private WeakReference<WebViewActivity> ref;

        public WebClient(WebViewActivity activity) {
            this.ref = new WeakReference<>(activity);
        }

        /**
         * Lets the presenter decide whether the requested url is handled by the app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            String url = uri.toString();
            return shouldOverrideUrlLoading(url);
        }

        private boolean shouldOverrideUrlLoading(String url) {
            WebViewActivity pageView = ref.get();
            if (pageView != null && url != null) {
                // The presenter always reports the link as handled, so the WebView never loads it
                // itself: app links go to SplashPage, mailto links start email and anything else
                // is loaded through loadUrl.
                return pageView.webViewPresenter.tryHandleUri(url);
            }
            // Without the activity or a URL, returning false lets the WebView load the link as
            // usual.
            return false;
        }
    }
}
