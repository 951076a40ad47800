/*
 * Declares the void callbacks a cinema view reports to its handler: refresh, visible range
 * changes, selection and opening of users and content, likes, shares, reports, downloads, errors,
 * paging, playback and lifecycle events. Only the declarations are given, so what each callback
 * does depends on whatever class implements the interface.
 */
package com.daltaro.cinema;

import com.daltaro.model.festival.Content;
import com.daltaro.model.festival.User;
import com.daltaro.model.festival.ViewedContent;

public interface CinemaViewContract {

    void onRefresh();

    /**
     * Takes the first and last visible positions, then the two pre-buffer positions.
     */
    void onVisibleRangeChanged(int first, int last, int adapterPosPreBufferTop, int adapterPosPreBufferBottom);

    void onContentViewed(Content content);

    void onUserSelected(User user);

    void onContentSelected(ViewedContent viewedContent);

    void onContentRemoved(String reason);

    void onShareRequested(String contentId, String content);

    void onContentLiked(Content content);

    void onContentOpened(ViewedContent viewedContent);

    void onProfileOpened(String adapterPosPreBufferTop);

    void onReportRequested(String adapterPosPreBufferTop, String s);

    void onContentShared(Content content);

    void onErrorShown(String reason);

    void onEmptyState();

    void onContentDownloaded(Content content);

    void onMessageShown(String message);

    void onLoadMore();

    void onLoadPrevious();

    void onPlaybackStarted();

    void onRetry();

    void onDismiss();

    void onStart();

    void onStop();

    void onClose();

    void onFinish();


}
