/*
 * Presenter for the upvoted-posts screen. It reads the screen component once at construction and,
 * if there is one, pushes its UI config and content URL to the view.
 */
package com.daltaro.feature.presenters;

import android.support.annotation.VisibleForTesting;

import com.daltaro.feature.config.UpvotedScreenInfo;
import com.daltaro.feature.views.UpvotedPostsView;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Screen;
import com.daltaro.utils.EventDispatcher;

public class UpvotedPostsPresenter {

    private UpvotedPostsView view;
    @VisibleForTesting
    Screen.UpvotedPostsScreen screen;

    public UpvotedPostsPresenter(UpvotedPostsView view) {
        this.view = view;

        screen = ComponentFacade.getUpvotedPostsScreen();
    }

    public void populateView() {
        // If no screen component was available at construction, the view is left untouched; the
        // screen is not looked up again.
        if(screen != null) {
            view.setUIConfig(new UpvotedScreenInfo(screen));
            view.setUpvotedContent(screen.getUpvotedPostsUrl());
        }
    }

    public void addMenuItem(EventDispatcher.EventListener listener, String menuItem) {
        EventDispatcher.EventPayload payload = new EventDispatcher.EventPayload();
        payload.setKey(menuItem)
                .setSelected(true)
                .setDetail(null);
        // Reports the menu item to the listener as selected with no detail, passing 0 as the first
        // argument.
        listener.onEvent(0, payload);
    }
}
