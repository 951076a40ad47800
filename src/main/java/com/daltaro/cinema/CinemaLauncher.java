/*
 * Single entry point for opening a viewed item. Link content goes to an in-app deep link or a
 * browser custom tab, and everything else, including null content, starts CinemaActivity. A null
 * context opens nothing and is reported as app error 302 with the current stack trace.
 */
package com.daltaro.cinema;

import android.content.Context;
import android.support.annotation.VisibleForTesting;

import com.daltaro.AppUtils;
import com.daltaro.model.festival.Content;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.net.Requests;
import com.daltaro.utils.DeepLinkRouter;

public class CinemaLauncher {

    public static void open(Context context, ViewedContent viewedContent, String cinemaContext) {
        if (context == null) {
            Requests.sendTrackingPingForAppError(302, AppUtils.getStackTrace(new Exception()));
        } else {

            Content content = null;
            if (viewedContent != null) {
                content = viewedContent.getContent();
            }

            if (content != null && "link".equalsIgnoreCase(content.getType())) {
                // Link items must carry a link. DeepLinkRouter.isAppLink picks between in-app
                // routing and a custom tab.
                String linkUri = content.getLink().getData();
                if (DeepLinkRouter.isAppLink(linkUri)) {
                    //This is a link. We need to resolve it.
                    openLinkInApp(context, linkUri);
                } else {
                    openLinkInBrowser(context, linkUri);
                }
            } else {
                CinemaActivity.startCinemaActivity(context, viewedContent, cinemaContext);
            }
        }
    }

    @VisibleForTesting
    static void openLinkInApp(Context context, String uri) {
        DeepLinkRouter.create(context).handleUri(uri);
    }

    @VisibleForTesting
    static void openLinkInBrowser(Context context, String uri) {
        AppUtils.openCustomTab(uri, context);
    }
}
