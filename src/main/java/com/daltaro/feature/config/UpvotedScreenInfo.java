/*
 * Read-only adapter over an UpvotedPostsScreen that passes its navigation bar appearance,
 * background and title through to the view.
 */
package com.daltaro.feature.config;

import com.daltaro.model.Background;
import com.daltaro.model.Scaffold;
import com.daltaro.model.Screen;

public class UpvotedScreenInfo {
    private Screen.UpvotedPostsScreen screen;

    /**
     * The screen is not checked for null; a null screen makes every getter throw.
     */
    public UpvotedScreenInfo(Screen.UpvotedPostsScreen screen) {
        this.screen = screen;
    }

    public Scaffold.NavigationBarAppearance getNavigationBarAppearance() {
        return screen.getNavigationBarAppearance();
    }

    public Background getBackground() {
        return screen.getBackground();
    }

    public String getTitle() {
        return screen.getTitle();
    }
}
