/*
 * Shows web content inside a room: either a WebRoom with its content URL, header and VIP overlay,
 * or a legacy HTML string or URL. The arguments set by setRoom or createWebViewFragment decide in
 * onCreateView which WebViewPresenter constructor runs, and that constructor loads content
 * immediately. The presenter keeps its own stack of visited URLs: onPageStarted pushes each load,
 * onPageFinished empties the WebView's own history, and back navigation pops the stack. Visibility
 * from setUserVisibleHint and the resume/pause lifecycle is passed to the presenter, which for a
 * web room resumes and reloads the page or blanks it.
 */
package com.daltaro.room.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.daltaro.UiHelper;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.room.WebRoom;
import com.daltaro.room.RoomReceiver;
import com.daltaro.room.content.RoomHeader;
import com.daltaro.view.VipOverlay;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

/**
 * Fragment utilized for presenting web pages.
 */
public class WebViewFragment extends Fragment implements RoomReceiver<WebRoom>, WebPageView {

    /**
     * The web page type. See URL and HTML.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WebType {
    }

    /**
     * Argument keys for the legacy path; createBundle uses the chosen one as the key.
     */
    public static final String URL = "url";
    public static final String HTML = "html";
    /**
     * Key for a serialized WebRoom; its presence selects the web room path in onCreateView.
     */
    @VisibleForTesting
    static final String WEB_ROOM = "webroom";

    private static final String DEFAULT_TEXT_ENCODING = "utf-8";
    private static final String HTML_MIME_TYPE = "text/html";

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private TextView toolbarDescription;
    /**
     * Latest value from setUserVisibleHint, kept so onResume can tell the presenter whether the
     * page is on screen.
     */
    private boolean isVisibleToUser;
    private Animatable swipeDrawable;
    @VisibleForTesting WebView androidWebView;
    @VisibleForTesting WebViewPresenter webViewPresenter;

    /**
     * Replaces the arguments with the serialized room; onCreateView reads them, so this must
     * happen before the view is created.
     */
    @Override
    public void setRoom(WebRoom room) {
        Bundle bundle = createBundle(room);
        setArguments(bundle);
    }

    /**
     * Legacy entry point; type should be URL or HTML because initializeLegacyURLPresenter reads
     * only those keys.
     */
    public static Fragment createWebViewFragment(String type, String content) {
        Fragment fragment = new WebViewFragment();
        Bundle bundle = createBundle(type, content);
        fragment.setArguments(bundle);
        return fragment;
    }

    @VisibleForTesting
    static Bundle createBundle(String type, String content) {
        Bundle bundle = new Bundle();
        bundle.putString(type, content);
        return bundle;
    }

    private static Bundle createBundle(WebRoom webRoom) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(WEB_ROOM, webRoom);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarDescription = (TextView) toolbar.findViewById(R.id.toolbar_description);
        androidWebView = (WebView) view.findViewById(R.id.web_view);
        androidWebView.setOnTouchListener(new WebViewTouchListener());
        ImageView imageView = (ImageView) view.findViewById(R.id.swipe_indicator_top);
        // The indicator's drawable must implement Animatable or this cast throws.
        swipeDrawable = (Animatable) imageView.getDrawable();

        // Must run before either presenter is built, since both presenter constructors load
        // content into the WebView right away.
        initializeWebView();

        Bundle bundle = getArguments();
        Object bundleObject = bundle.get(WEB_ROOM);

        // A WebRoom argument wins; without one the HTML and URL keys are read, so a bundle from
        // createWebViewFragment takes the else branch.
        if (bundleObject != null) {
            WebRoom webRoom = (WebRoom) bundleObject;
            initializeWebRoomPresenter(webRoom);
            FrameLayout vipLayout = (FrameLayout) view.findViewById(R.id.vip_access_overlay);
            new VipOverlay(vipLayout, webRoom.isVip());
        } else {
            initializeLegacyURLPresenter(bundle);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start begins a new navigation session, so back navigation cannot reach pages loaded
        // before the fragment was stopped.
        webViewPresenter.clearUrlHistory();
    }

    @Override
    public void onResume() {
        super.onResume();
        // For a web room this resumes and reloads the content URL when visible, or blanks the page
        // when not; for the legacy presenter it does nothing.
        webViewPresenter.viewVisible(isVisibleToUser);
        resumeWebView();
        if (swipeDrawable != null) {
            swipeDrawable.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // pauseWebView blanks the page, so a web room's content is loaded again by viewVisible on
        // the next resume.
        pauseWebView();
        if (swipeDrawable != null) {
            swipeDrawable.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (androidWebView != null) {
            androidWebView.destroy();
        }
        // Nulled so the guarded calls below and the link client skip the destroyed view.
        androidWebView = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (androidWebView != null) {
            androidWebView.saveState(outState);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (androidWebView != null) {
            androidWebView.restoreState(savedInstanceState);
        }
    }

    private static class WebViewTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Stops ancestor views from intercepting this touch stream so gestures stay with the
            // page; returning false still lets the WebView handle the event.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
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
    public boolean canNavigateBack() {
        // Uses the presenter's stack rather than WebView.canGoBack, because onPageFinished clears
        // the WebView's history after every load.
        return webViewPresenter.canNavigateBack();
    }

    @Override
    public void navigateBack() {
        // Pops the current page and returns the new top: for a stack [A, B] this pops B and loads
        // A, and onPageStarted then ignores A because it equals the top, leaving [A].
        String url = webViewPresenter.getPreviousUrlInUrlHistory();
        if (url != null) {
            androidWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Reached when the presenter has no earlier page, so the host activity handles back.
        getActivity().onBackPressed();
    }

    @Override
    public void setRoomHeader(RoomHeader roomHeader) {
        toolbarTitle.setText(roomHeader.title);
        toolbarDescription.setText(roomHeader.description);
        toolbarDescription.setVisibility(roomHeader.descriptionVisibility);
        UiHelper.styleText(toolbarTitle, roomHeader.titleFont, roomHeader.titleColor);
        UiHelper.styleText(toolbarDescription, roomHeader.descriptionFont, roomHeader.descriptionColor);
    }

    /**
     * The legacy presenter calls this from its constructor, before webViewPresenter is assigned;
     * the listener reads the field only when tapped.
     */
    @Override
    public void styleToolbar(@ColorInt int iconFrontColor) {
        toolbar.setNavigationIcon(R.drawable.top_bar_back_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        Intent intent = new Intent(getContext(), navigationDestination);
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

    @SuppressLint("SetJavaScriptEnabled")
    private void initializeWebView() {
        WebSettings webSettings = androidWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName(DEFAULT_TEXT_ENCODING);

        // The client holds the fragment weakly, routes link taps to the presenter and records page
        // starts in its history.
        androidWebView.setWebViewClient(new WebClient(this));
    }

    /**
     * Helper method to track when the Fragment user visibility status changes.
     *
     * @param isVisibleToUser - The Fragments visible status to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;

        // Hints can arrive before onCreateView has built the presenter; only a resumed fragment
        // passes the value straight through, and otherwise onResume applies the stored one.
        if (isResumed()) {
            webViewPresenter.viewVisible(isVisibleToUser);
        }
    }

    @Override
    public void pauseWebView() {
        androidWebView.onPause();

        // Loading about:blank stops the page's content while paused; onPageStarted skips this URL
        // so it never enters the history.
        androidWebView.loadUrl("about:blank");
    }

    @Override
    public void resumeWebView() {
        androidWebView.onResume();
    }

    @VisibleForTesting
    void initializeWebRoomPresenter(WebRoom webRoom) {
        // This constructor loads the room's content URL and sets the toolbar header instead of
        // styling the toolbar.
        webViewPresenter = new WebViewPresenter(this, webRoom);
    }

    @VisibleForTesting
    void initializeLegacyURLPresenter(Bundle bundle) {
        String html = bundle.getString(HTML);
        String url = bundle.getString(URL);
        // HTML takes precedence over the URL; a URL that is an app link is sent to SplashPage
        // instead of being loaded.
        webViewPresenter = new WebViewPresenter(this, html, url);
    }

    private static class WebClient extends WebViewClient {

        private WeakReference<WebViewFragment> ref;

        private WebClient(WebViewFragment fragment) {
            ref = new WeakReference<>(fragment);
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

        /**
         * WebView calls this String variant on platforms older than API 24, so both variants lead
         * to the same check.
         */
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return shouldOverrideUrlLoading(url);
        }

        private boolean shouldOverrideUrlLoading(String url) {
            WebViewFragment fragment = ref.get();
            // After onDestroy, or for an empty URL, false lets the WebView load the link as usual;
            // otherwise the presenter always takes the link and loads or redirects it itself.
            if (fragment != null && fragment.androidWebView != null && !TextUtils.isEmpty(url)) {
                return fragment.webViewPresenter.tryHandleUri(url);
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (view != null) {
                // Keeps the WebView's own back list empty so only the presenter's stack drives
                // back navigation.
                view.clearHistory();
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            super.onPageStarted(view, url, bitmap);
            WebViewFragment fragment = ref.get();
            if (fragment != null && !"about:blank".equals(url)) {
                // Every started load is recorded, including the one triggered by navigateBack, but
                // not the blank page of a paused room. The presenter drops it when it equals the
                // top entry.
                fragment.webViewPresenter.addToUrlHistory(url);
            }
        }
    }
}
