package com.daltaro.room.web;

import android.app.Activity;
import android.support.annotation.ColorInt;

import com.daltaro.model.ComponentAwareHandler;
import com.daltaro.room.content.RoomHeader;

/**
 * A page that shows web content, driven by WebViewPresenter: the web room fragment and the
 * deprecated web activity.
 */
public interface WebPageView extends ComponentAwareHandler {

    void loadHtml(String htmlContent);

    void loadUrl(String url);

    void reload();

    void setRoomHeader(RoomHeader roomHeader);

    /**
     * Leaves the page, as the system back key would.
     */
    void onBackPressed();

    boolean canNavigateBack();

    void navigateBack();

    void styleToolbar(@ColorInt int iconFrontColor);

    /**
     * Opens an app screen with the link as its data; withPauseSplash starts it in a new, cleared
     * task.
     */
    void navigateToDestination(Class<? extends Activity> navigationDestination, boolean withPauseSplash, String data);

    void navigateToEmail(String data);

    void pauseWebView();

    void resumeWebView();
}
