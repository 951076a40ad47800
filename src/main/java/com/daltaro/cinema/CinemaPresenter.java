/*
 * Drives a paginated list of viewed contents for one screen. initialize stores the screen, applies
 * its template and keeps the stream URL and starting content id. After 100 ms it requests one page
 * on each side of the starting item, and it registers for deletion events. loadMore asks for more
 * pages when the user scrolls to an edge, anchoring each request on the timestamp of the item at
 * that edge. Results are reversed, merged into the adapter through CinemaView, and followed by
 * spinner removal and, for short pages, an end placeholder. feedService and disposables are
 * injected after construction and must be set before any page request or onDestroy.
 */
package com.daltaro.cinema;

import android.os.Handler;
import android.support.annotation.VisibleForTesting;
import android.support.v7.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import com.daltaro.AppUtils;
import com.daltaro.api.VersionRouter;
import com.daltaro.api.network.ErrorLogConsumer;
import com.daltaro.cinema.paging.PageParams;
import com.daltaro.model.Model;
import com.daltaro.model.Screen;
import com.daltaro.model.Tracking;
import com.daltaro.model.festival.Content;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.User;
import com.daltaro.model.festival.Video;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.model.festival.ViewedContents;
import com.daltaro.net.Requests;
import com.daltaro.net.TrackingBuilder;
import com.daltaro.paygate.TrackingData;
import com.daltaro.utils.analytics.AnalyticsTracker;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

// Pagination directions: 1 loads older content above the list, 2 loads newer content below it.
public class CinemaPresenter implements CinemaListener
{
    private static final String TAG = CinemaPresenter.class.getSimpleName();
    /**
     * Owns the adapter; every list read and edit goes through it.
     */
    @VisibleForTesting
    CinemaView view;

    /**
     * While null, subscribePage ignores every request, so no page ever loads.
     */
    @VisibleForTesting
    String streamUrl;

    /**
     * Set by CinemaPresenterMembersInjector, not by the constructor.
     */
    VersionRouter feedService;
    /**
     * Shared by all page subscriptions and cleared in onDestroy.
     */
    CompositeDisposable disposables;

    /**
     * Id of the starting item, sent with every page request.
     */
    @VisibleForTesting
    String contentId;

    @VisibleForTesting
    Screen.CinemaScreen cinemaScreen;

    /**
     * Stays null unless setFeedId is called.
     */
    private String feedId;
    /**
     * Id of the last content passed to trackContentView, used to skip repeat pings for the same
     * item.
     */
    private String lastContentId;

    /**
     * The listener holds only a weak reference to this presenter, and this same instance must be
     * passed to both addListener and removeListener.
     */
    private Model.ModelListener modelListener = new ViewedContentDeleteListener(this);

    public CinemaPresenter(CinemaView cinemaView)
    {
        this.view = cinemaView;
    }

    public void setFeedId(String feedId)
    {
        // A value that AppUtils.isEmpty rejects becomes "main_feed".
        this.feedId = AppUtils.isEmpty(feedId) ? "main_feed" : feedId;
    }

    @VisibleForTesting
    void setupContent(final ViewedContent viewedContent, String url)
    {
        // streamUrl is set before the delayed load is posted, so the adjacent page requests can
        // find it.
        streamUrl = url;

        if(viewedContent != null)
        {
            contentId = viewedContent.getContent().getId();

            // new Handler() binds to the calling thread's Looper, so this must run on a Looper
            // thread; the loader keeps only a weak reference, so a discarded presenter loads
            // nothing.
            new Handler().postDelayed(new DelayedContentLoader(viewedContent, this), 100);
        }

        // Registered even when viewedContent is null, so deletions are still received.
        Model.getInstance().addListener(modelListener, Model.Event.VIEWED_CONTENT_DELETED);
    }

    public void onDestroy()
    {
        Model.getInstance().removeListener(modelListener, Model.Event.VIEWED_CONTENT_DELETED);
        // Disposes pending page subscriptions so no late result reaches the view; clear() leaves
        // the container usable.
        disposables.clear();
    }

    public void logCloseupView()
    {
        TrackingData.getInstance().setScreenId("closeup_view");
    }

    public void onCloseClicked()
    {
        view.closeActivity();
    }

    public void onContentLoaded(ViewedContent viewedContent)
    {
        // Missing content shows the failure toast and the empty state; the error text is themed
        // only if initialize stored a screen.
        if(viewedContent == null || viewedContent.getContent() == null)
        {
            view.showToastContentFail();
            view.initForNoViewedContent();

            if(cinemaScreen != null)
            {
                view.applyThemeToErrorText(cinemaScreen);
            }
        }
        else
        {
            view.initForViewedContent();
        }
    }

    public void onUserClicked(User user)
    {
        view.startUserProfileActivity(user);
    }

    public void loadMore(final int edge, int lastVisiblePosition)
    {
        if(!view.hasConnectivity())
        {
            view.showToastInternetNotConnected();
        }
        else
        {
            final int adapterSize = view.getAdapterSize();

            // No request is made while the adapter is paginating, while it is empty, or while no
            // position is visible.
            boolean shouldLoadMore = !view.isAdapterPaginating();
            shouldLoadMore = shouldLoadMore && (adapterSize >= 1);
            shouldLoadMore = shouldLoadMore && (lastVisiblePosition != RecyclerView.NO_POSITION);

            if(shouldLoadMore)
            {
                // Edge 0 is the top of the list, any other value the bottom.
                if(edge == 0)
                {
                    if(!view.hasAdapterReachedTop())
                    {
                        ViewedContent item = view.getAdapterFirstItem();
                        final int position = 1;
                        // The first item's timestamp anchors a direction 1 request; the spinner
                        // goes in at index 0.
                        subscribePage(position, disposables, createPageRequest(item.getTimestamp(), position));
                        view.addSpinner(position, 0);
                    }
                }
                else if(lastVisiblePosition == (adapterSize - 1) && !view.hasAdapterReachedBottom())
                {
                    ViewedContent item = view.getAdapterLastItem();
                    final int position = 2;
                    subscribePage(position, disposables, createPageRequest(item.getTimestamp(), position));
                    // The spinner index is the current size, so it is appended after the last
                    // item.
                    view.addSpinner(position, view.getAdapterSize());
                }
            }
        }
    }

    public void initialize(Screen.CinemaScreen cinemaScreen, ViewedContent viewedContent)
    {
        // With no screen, error 240 is reported and the activity finishes; nothing else is set up.
        if(cinemaScreen == null)
        {
            trackAppError(240, "Cinema Screen is missing!");
            view.finishActivityWithError();
        }
        else
        {
            // Stored before setupContent so later error theming and close tracking can use it.
            this.cinemaScreen = cinemaScreen;

            view.setTemplate(cinemaScreen);

            setupContent(viewedContent, cinemaScreen.getStreamUrl());
            view.initRecyclerView(cinemaScreen);
        }
    }

    /**
     * Nothing is subscribed, and nothing reaches the view, while streamUrl is null.
     */
    private void subscribePage(final int position, CompositeDisposable disposables, Observable<ViewedContents> request)
    {
        if(streamUrl != null)
        {
            // Results arrive on the main thread. An error removes the spinners and goes to
            // ErrorLogConsumer.
            disposables.add(
                    request.observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new PaginationConsumer(position), new Consumer<Throwable>()
                            {
                                @Override
                                public void accept(Throwable throwable) throws Exception
                                {
                                    removeSpinners();
                                    new ErrorLogConsumer().accept(throwable);
                                }
                            }));
        }
    }

    @VisibleForTesting
    Observable<ViewedContents> createPageRequest(long timestamp, int direction)
    {
        PageParams pageParams = buildPageParams(timestamp, direction);

        // Passes the parameters from buildPageParams unchanged to feedService.
        return feedService.fetchViewedContents(pageParams.getStreamUrl(), pageParams.getFeedId(),
                pageParams.getContentId(), pageParams.getFrom(), pageParams.getTo());
    }

    /**
     * The anchor timestamp itself is excluded by one. For timestamp 5000, direction 1 gives from
     * 4999 to 0, and direction 2 gives from 5001 to the current time. Any other direction throws
     * IllegalArgumentException.
     */
    @VisibleForTesting
    PageParams buildPageParams(long timestamp, int direction)
    {
        PageParams pageParams = new PageParams();
        pageParams.setStreamUrl(streamUrl)
                  .setFeedId(feedId)
                  .setContentId(contentId);

        switch(direction)
        {
            case 1:
                pageParams.setFrom(timestamp - 1)
                          .setTo(0);
                break;
            case 2:
                pageParams.setFrom(timestamp + 1)
                          .setTo(System.currentTimeMillis());
                break;
            default:
                throw new IllegalArgumentException("Unknown value for CinemaPaginateDirection direction:" + direction);
        }

        return pageParams;
    }

    @VisibleForTesting
    synchronized void onPageLoaded(Collection<ViewedContent> contents, int direction)
    {
        switch(direction)
        {
            case 1:
                ViewedContent firstContent = view.getAdapterFirstItem();
                // "-101" is the id given to the end placeholder below; a placeholder left at this
                // edge is taken out before new items are inserted ahead of it.
                if("-101".equals(FestivalComponentFacade.getContentId(firstContent)))
                {
                    removePlaceholder(direction);
                }

                // Items go in at index 0, ahead of the existing list.
                view.addAllToAdapter(0, contents);

                // A page of fewer than 15 marks the top as reached, which stops further top loads;
                // a page of 10 gets the placeholder at index 0.
                if(contents.size() < 15)
                {
                    view.setAdapterReachedTop();

                    ViewedContent empty = ViewedContent.getEmptyViewedContent("-101", "empty");
                    view.addToAdapter(0, empty);
                }
                break;

            case 2:
                ViewedContent lastContent = view.getAdapterLastItem();
                if("-101".equals(FestivalComponentFacade.getContentId(lastContent)))
                {
                    removePlaceholder(direction);
                }

                // Items are appended after the existing list.
                view.addAllToAdapter(contents);

                if(contents.size() < 15)
                {
                    view.setAdapterReachedBottom();

                    ViewedContent empty = ViewedContent.getEmptyViewedContent("-101", "empty");
                    view.addToAdapter(empty);
                }
                break;

            default:
                break;
        }

        // Runs for every direction, including unknown ones.
        removeSpinners();
    }

    public void trackContentView(Content content)
    {
        // Only a content id different from the previous one is tracked; lastContentId changes even
        // when the content has no tracking.
        if(!content.getId().equals(lastContentId))
        {
            lastContentId = content.getId();

            Tracking tracking = content.getTracking();
            if(tracking != null)
            {
                if("video".equals(content.getType()))
                {
                    Video video = content.getVideo();
                    // Video content sends the view-progress URLs with percentage and view time set
                    // to 0 and its duration as the length; other types send the view-start URLs.
                    Requests.sendTrackingPing(new TrackingBuilder()
                            .addTrackingMacro("%%ROOM_ID%%", AnalyticsTracker.getInstance().getRoomId())
                            .addTrackingMacro("%%PERCENTAGE%%", String.valueOf(0))
                            .addTrackingMacro("%%VIEW_TIME%%", String.valueOf(0))
                            .addTrackingMacro("%%VIDEO_LENGTH%%", String.valueOf(video.getDuration()))
                            .prepareTrackingUrls(tracking.getViewProgress()));
                }
                else
                {
                    Requests.sendTrackingPing(new TrackingBuilder()
                            .addTrackingMacro("%%ROOM_ID%%", AnalyticsTracker.getInstance().getRoomId())
                            .prepareTrackingUrls(tracking.getViewStart()));
                }
            }
        }
    }

    public void trackCloseTap()
    {
        // Needs a non-null cinemaScreen, which only initialize sets.
        Tracking tracking = cinemaScreen.getClose().getTracking();
        if(tracking != null)
        {
            Requests.sendTrackingPing(new TrackingBuilder()
                    .addTrackingMacro("%%ROOM_ID%%", AnalyticsTracker.getInstance().getRoomId())
                    .prepareTrackingUrls(tracking.getButtonTap()));
        }
    }

    @VisibleForTesting
    static void trackAppError(int code, String message)
    {
        Requests.sendTrackingPingForAppError(code, message);
    }

    public void trackShare(Tracking tracking)
    {
        // A null tracking sends nothing.
        if(tracking != null)
        {
            Requests.sendTrackingPing(new TrackingBuilder()
                    .addTrackingMacro("%%ROOM_ID%%", AnalyticsTracker.getInstance().getRoomId())
                    .prepareTrackingUrls(tracking.getShare()));
        }
    }

    @VisibleForTesting
    void removePlaceholder(int direction)
    {
        // Direction 1 scans up from index 0, and direction 2 scans down from the last index; with
        // 5 items direction 2 visits 4, 3, 2, 1, 0. An empty adapter runs no iterations.
        final int adapterSize = view.getAdapterSize();
        int startPosition = 0;
        int dir = 1;

        switch(direction)
        {
            case 1:
                startPosition = 0;
                dir = 1;
                break;
            case 2:
                startPosition = adapterSize -1;
                dir = -1;
                break;
            default:
                throw new IllegalArgumentException("direction must be above or below");
        }

        for(int i = startPosition; i < adapterSize && i > -1; i+= dir)
        {
            // Only one placeholder is removed per direction.
            if("-101".equals(view.getContentIdAtIndex(i)))
            {
                view.removeFromAdapter(i);
                break;
            }
        }
    }

    @VisibleForTesting
    private void removeSpinners()
    {
        // After a removal the later items shift down, so the size and index are stepped back to
        // check the same slot again. With spinners at 0 and 1, index 0 is removed, i returns to 0
        // and the shifted spinner is removed next.
        int adapterSize = view.getAdapterSize();
        for(int i = 0; i < adapterSize; ++i)
        {
            if("spinner".equals(view.getContentTypeAtIndex(i)))
            {
                view.removeFromAdapter(i);
                --adapterSize;
                --i;
            }
        }
    }

    @VisibleForTesting
    void loadAdjacentPages(ViewedContent viewedContent)
    {
        // Both pages are anchored on the same starting timestamp, and no spinners are added here.
        final long timestamp = viewedContent.getTimestamp();
        subscribePage(1, disposables, createPageRequest(timestamp, 1));
        subscribePage(2, disposables, createPageRequest(timestamp, 2));
    }

    // Removes deleted ViewedContents from the view when the model reports them.
    @VisibleForTesting
    static class ViewedContentDeleteListener implements Model.ModelListener
    {
        private final WeakReference<CinemaPresenter> presenterRef;

        ViewedContentDeleteListener(CinemaPresenter parent)
        {
            this.presenterRef = new WeakReference<>(parent);
        }

        @Override
        public void onModelChanged(Model model, Model.Event eventName, Object params)
        {
            CinemaPresenter cinemaPresenter = this.presenterRef.get();

            // Other events are ignored; params must be a ViewedContent, or the cast throws.
            if(cinemaPresenter != null && eventName.equals(Model.Event.VIEWED_CONTENT_DELETED))
            {
                ViewedContent deletedViewedContent = (ViewedContent) params;

                cinemaPresenter.view.deleteContent(deletedViewedContent.getContent().getId());
            }
        }

        /**
         * Failures are ignored.
         */
        @Override
        public void onModelFailure(Model model, Model.Event event, Throwable error)
        {

        }
    }

    /**
     * Runs on the handler's thread after the delay and does nothing if the presenter has been
     * garbage collected.
     */
    static class DelayedContentLoader implements Runnable
    {
        private WeakReference<CinemaPresenter> presenterRef;
        ViewedContent content;

        DelayedContentLoader(ViewedContent viewedContent, CinemaPresenter presenter)
        {
            this.content = viewedContent;
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void run()
        {
            CinemaPresenter presenter = presenterRef.get();
            if(presenter != null)
            {
                presenter.loadAdjacentPages(content);
            }
        }
    }

    private class PaginationConsumer implements Consumer<ViewedContents>
    {
        /**
         * Holds the direction, 1 or 2, that is passed on to onPageLoaded.
         */
        private int page;

        @Override
        public void accept(ViewedContents viewedContents) throws Exception
        {
            handleContents(viewedContents);
        }

        private PaginationConsumer(int page)
        {
            this.page = page;
        }

        public void handleContents(ViewedContents viewedContents) throws Exception
        {
            List<ViewedContent> contents = viewedContents.getContents();
            // Reverses the returned list in place, so the adapter receives the items in the
            // opposite order to the response.
            Collections.reverse(contents);
            onPageLoaded(contents, page);
        }
    }
}
