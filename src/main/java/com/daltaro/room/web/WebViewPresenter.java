package com.daltaro.room.web;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.daltaro.activities.SplashPage;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.room.WebRoom;
import com.daltaro.net.Requests;
import com.daltaro.room.content.RoomHeader;
import com.daltaro.utils.DeepLinkRouter;
import com.daltaro.utils.analytics.AnalyticsTracker;

import java.util.Stack;

/**
 * Connected to the active view, performing configurations based upon the selected view.
 * Performs web page content setup and web link processing.
 */
public class WebViewPresenter {
    private static final String HTTP_LEADING_STRING = "http://";
    private static final String HTTPS_LEADING_STRING = "https://";

    private WebPageView view;

    // Holds previously visited webpages from the current navigation session.
    private Stack<String> urlHistory = new Stack<>();

    private String sourceUrl;
    private String sourceHtml;

    @VisibleForTesting
    @Nullable
    WebRoom webRoom;

    /**
     * Constructor.
     */
    public WebViewPresenter(final WebPageView view, @NonNull final WebRoom webRoom) {
        this.view = view;
        this.webRoom = webRoom;
        setWebViewContent();
        // The view's header fields must already exist when this constructor runs.
        view.setRoomHeader(new RoomHeader(webRoom));
    }

    /**
     * Constructor.
     */
    public WebViewPresenter(final WebPageView view, final String html, final String url) {
        this.view = view;
        this.sourceHtml = html;
        this.sourceUrl = url;

        setWebViewContent();
        // Only the legacy constructor sets the back arrow and tint on the toolbar.
        view.styleToolbar(ComponentFacade.getNavBarIconTintColor());
    }

    /**
     * Calls to clear the URL navigation history.
     */
    public void clearUrlHistory() {
        urlHistory.clear();
    }

    /**
     * @return the URL history size.
     */
    public int urlHistorySize() {
        return urlHistory.size();
    }

    /**
     * Add the URL to the navigation history.
     * Ignores duplicated urls, favoring manual navigation between similar "http" and "https" urls.
     * @param url - The URL to be addressed.
     */
    public void addToUrlHistory(String url) {
        // Starts as an empty string so the checks below also work on an empty history. The url
        // must not be null.
        String previousUrl = "";
        if (!urlHistory.isEmpty()) {
            previousUrl = urlHistory.peek();
        }

        // Ignore identical URLs
        if (previousUrl.equals(url)) {
            return;
        }

        boolean urlLastMatchedHTTPS = previousUrl.startsWith(HTTPS_LEADING_STRING);
        boolean currentUrlIsHTTPS = url.startsWith(HTTPS_LEADING_STRING);

        if (!urlHistory.isEmpty() && !urlLastMatchedHTTPS && currentUrlIsHTTPS) {

            String shortenedLastMatchUrl = previousUrl.substring(HTTP_LEADING_STRING.length()
                    - 1 /* Minus One For An Additional Character Offset In URL Comparison */);
            String shortenedCurrentUrl = url.substring(HTTPS_LEADING_STRING.length()
                    - 1 /* Minus One For An Additional Character Offset In URL Comparison */);

            // Ignore urls that only match once the https:// and http:// leading strings are stripped.
            if (shortenedLastMatchUrl.equals(shortenedCurrentUrl)) {
                return;
            }
        }

        urlHistory.push(url);
    }

    /**
     * @return true if there is a previously visited url in the history; otherwise false.
     */
    public boolean canNavigateBack() {
        // The top entry is the current page, so going back needs at least two entries.
        return urlHistorySize() > 1;
    }

    /**
     * @return the previously visited webpage for the current navigation session.
     */
    public String getPreviousUrlInUrlHistory() {
        // The last entry is never popped, so the first page stays. On an empty history peek throws
        // EmptyStackException, so check canNavigateBack first.
        if (urlHistory.size() > 1) {
            urlHistory.pop();
        }

        return urlHistory.peek();
    }

    /**
     * Navigates back within the web page if possible, otherwise passes along the onBackPressed.
     */
    public void onBackPressed() {
        if (view.canNavigateBack()) {
            view.navigateBack();
        } else {
            view.onBackPressed();
        }
    }

    /**
     * Attempts to determine what view event to initiate.
     * @param data - The uri to handle.
     * @return - true event handled; false event not handled.
     */
    public boolean tryHandleUri(String data) {
        // true means the app took the link. An ordinary link is loaded into the view by the app,
        // so it is reported as handled and the WebView does not load it a second time.
        boolean handled = true;
        if (DeepLinkRouter.isAppLink(data)) {
            view.navigateToDestination(SplashPage.class, true, data);
        } else if (data.startsWith("mailto:")) {
            if (sourceUrl != null) {
                view.reload();
            }
            view.navigateToEmail(data);
        } else {
            view.loadUrl(data);
        }
        return handled;
    }

    /**
     * Pings the component view tracking URLs of the web room, if there is one.
     */
    public void sendComponentTracking() {
        if(webRoom != null) {
            Requests.sendTrackingPing(webRoom.getTracking().getComponentViewTrackingUrls());
        }
    }

    /**
     * Calls to initialize, resume, and pause the Webview.
     * @param isVisible - true: start the Webview, false: pause the Webview.
     */
    public void viewVisible(boolean isVisible) {
        // Presenters without a web room ignore visibility changes.
        if (webRoom != null) {
            if (isVisible) {
                view.resumeWebView();
                // Each time the room becomes visible, its content url is loaded again from the
                // start.
                loadUrl();
                sendComponentTracking();
                AnalyticsTracker.getInstance().trackRoomViewed(webRoom.getId());
            } else {
                view.pauseWebView();
            }
        }
    }

    private void setWebViewContent() {
        // HTML takes priority when both html and url are given.
        if (sourceHtml != null) {
            view.loadHtml(sourceHtml);
        } else {
            loadUrl();
        }
    }

    @VisibleForTesting
    void loadUrl() {
        if (webRoom != null) {
            view.loadUrl(webRoom.getContentURL());
        } else if (DeepLinkRouter.isAppLink(sourceUrl)) {
            view.navigateToDestination(SplashPage.class, true, sourceUrl);
        } else {
            view.loadUrl(sourceUrl);
        }
    }
}
