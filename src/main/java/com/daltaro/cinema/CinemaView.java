/*
 * The screen-side operations CinemaPresenter calls. They cover edits and queries on the list
 * adapter, the top and bottom end flags that stop pagination, spinners, toasts and activity
 * navigation.
 */
package com.daltaro.cinema;

import android.support.annotation.Nullable;

import com.daltaro.model.Screen;
import com.daltaro.model.festival.User;
import com.daltaro.model.festival.ViewedContent;

import java.util.Collection;

public interface CinemaView
{
    void addAllToAdapter(int index, Collection<ViewedContent> viewedContents);

    void addAllToAdapter(Collection<ViewedContent> viewedContents);

    /**
     * The presenter passes direction 1 with index 0, or direction 2 with the current adapter size.
     */
    void addSpinner(int direction, int index);

    void addToAdapter(int index, ViewedContent viewedContent);

    void addToAdapter(ViewedContent viewedContent);

    void applyThemeToErrorText(Screen.CinemaScreen cinemaScreen);

    void closeActivity();

    void deleteContent(String contentId);

    void finishActivityWithError();

    ViewedContent getAdapterFirstItem();

    ViewedContent getAdapterLastItem();

    int getAdapterSize();

    @Nullable
    String getContentIdAtIndex(int i);

    @Nullable
    String getContentTypeAtIndex(int i);

    /**
     * Set by setAdapterReachedBottom; while true, loadMore makes no bottom request.
     */
    boolean hasAdapterReachedBottom();

    boolean hasAdapterReachedTop();

    boolean hasConnectivity();

    void initForNoViewedContent();

    void initForViewedContent();

    void initRecyclerView(Screen.CinemaScreen cinemaScreen);

    /**
     * While true, loadMore makes no request in either direction.
     */
    boolean isAdapterPaginating();

    void removeFromAdapter(int i);

    void setAdapterReachedBottom();

    void setAdapterReachedTop();

    void setTemplate(Screen.CinemaScreen cinemaScreen);

    void showToastContentFail();

    void showToastInternetNotConnected();

    void startUserProfileActivity(User user);
}
