/*
 * Controls a loading spinner, the pull-to-refresh state, swipe enabling and visibility.
 */
package com.daltaro.feature.views;

public interface ProgressView {
    void showSpinner();
    void setRefreshing(boolean refreshing);
    boolean isSwipeEnabled();
    void setSwipeEnabled(boolean enabled);
    void setVisible(boolean visible);
}
