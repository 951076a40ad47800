/*
 * Drives the reaction list. It pages reactions from the server 14 at a time, sends likes and
 * unlikes, and uploads recorded media that it then shares as a new reaction. setContentId and
 * refresh reset the paging state, each fetched page moves it forward, and onScrolled asks for the
 * next page once the last row is visible. api, networkResources, reactionData, disposables and
 * thankYouSubject are assigned after construction, so bindSubscriptions and every network call
 * need them set first. dispose ends both the local subscriptions and the ReactionEvents
 * registrations filed under this presenter.
 */
package com.daltaro.reactions;

import android.support.annotation.VisibleForTesting;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.daltaro.api.VersionRouter;
import com.daltaro.api.network.DefaultSubscriber;
import com.daltaro.api.network.ErrorLogConsumer;
import com.daltaro.api.network.NoOpConsumer;
import com.daltaro.callbacks.ServiceException;
import com.daltaro.async.RequestCallback;
import com.daltaro.model.ContentReaction;
import com.daltaro.model.MediaUpload;
import com.daltaro.model.festival.NetworkResources;
import com.daltaro.model.reaction.ReactionData;
import com.daltaro.net.Requests;
import com.daltaro.utils.analytics.AnalyticsTracker;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ReactionPresenter {

    /**
     * Set after construction through the members injector. The fragment also reads api,
     * networkResources and thankYouSubject directly.
     */
    VersionRouter api;
    PublishSubject<Boolean> thankYouSubject;
    NetworkResources networkResources;
    ReactionData reactionData;
    CompositeDisposable disposables;
    @VisibleForTesting String contentId;

    private ReactionListContract.View view;
    /**
     * The number of reactions received so far, sent as the fetch offset.
     */
    private int offset = 0;
    /**
     * Once set, scroll paging stops until a reset. Refresh or a new content id clears it.
     */
    private boolean loadFailed = false;
    /**
     * True while a scroll-triggered page is in flight, so repeated idle events do not fire
     * duplicate requests.
     */
    private boolean loadingMore = false;
    /**
     * The most recent fetch, kept so resetPaging can drop its pending response.
     */
    private FetchSubscriber fetchSubscriber;

    public ReactionPresenter(ReactionListContract.View view) {
        this.view = view;
    }

    public void bindSubscriptions() {
        // Registers under event key 0 with this presenter as the owner, so dispose can remove the
        // registration.
        ReactionEvents.subscribe(0, this, new Consumer<ContentReaction>() {
            @Override
            public void accept(ContentReaction reaction) throws Exception {
                vote(reaction);
                view.updateReaction(reaction);
            }
        });

        Disposable disposable = thankYouSubject.subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean shouldShowThankYou) throws Exception {
                // Only true shows the toast; false is ignored.
                if (shouldShowThankYou) {
                    view.showThankYou();
                }
            }
        });

        disposables.add(disposable);
    }

    public void setContentId(String contentId) {
        // The id is stored before loading because buildFetchObservable reads it.
        this.contentId = contentId;
        resetPaging();
        loadNextPage();
    }

    public void onScrolled(int itemCount, int lastVisibleItem) {
        if (loadFailed || loadingMore) {
            return;
        }

        // Example: 14 rows with the last visible at 13 triggers a load. NO_POSITION, which means
        // no row is visible, never does.
        if (lastVisibleItem != RecyclerView.NO_POSITION
                && lastVisibleItem == itemCount - 1) {
            // Set before the request so the next idle scroll returns early until the page arrives
            // or fails.
            loadingMore = true;
            loadNextPage();
            view.showLoadingMore();
        }
    }

    public void refresh() {
        resetPaging();
        loadNextPage();
    }

    public void uploadMedia(File file) {
        MediaUpload mediaUpload = new MediaUpload();
        // The upload goes by absolute path. On success CreateCallback passes the returned media id
        // to createReaction, which shares it as a reaction.
        mediaUpload.setMediaData(file.getAbsolutePath());
        mediaUpload.setMediaSource("camera");

        String mediaCreationURL = networkResources.getMediaCreationURL();
        // The analytics session id is sent as the client id with the upload.
        String clientId = AnalyticsTracker.getInstance().getSessionId();

        Requests.uploadComposerMedia(new CreateCallback(this), mediaUpload, mediaCreationURL, clientId);
    }

    public void dispose() {
        // After this, RxJava disposes anything later added to this container at once, so late
        // callbacks cannot leave live subscriptions.
        disposables.dispose();
        ReactionEvents.unsubscribe(this);
    }

    @VisibleForTesting
    void createReaction(String contentMediaID) {
        Observable<Object> observable = buildCreateObservable(contentMediaID)
                .observeOn(AndroidSchedulers.mainThread());
        CreateSubscriber subscriber = new CreateSubscriber();
        observable.subscribe(subscriber);
        disposables.add(subscriber);
    }

    public void vote(ContentReaction reaction) {
        // The row is updated before the request. The request's result is ignored and errors are
        // only logged, so a failed vote leaves the row as shown.
        view.updateReaction(reaction);

        // isLiked true sends the upvote to the upvote URL, and false sends the delete to the
        // unupvote URL. Both use the reaction's id and its content id.
        Disposable disposable = (reaction.isLiked()
                ? api.createReaction(networkResources.getContentUpvoteURL(),
                        reaction.getReactionContentId(), reaction.getContentId())
                : api.deleteReaction(networkResources.getContentUnupvoteURL(),
                        reaction.getReactionContentId(), reaction.getContentId()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NoOpConsumer(), new ErrorLogConsumer());
        disposables.add(disposable);
    }

    private void loadNextPage() {
        Observable<List<ContentReaction>> observable = buildFetchObservable()
                .observeOn(AndroidSchedulers.mainThread());
        FetchSubscriber subscriber = new FetchSubscriber();
        // Recorded before subscribing so a reset can always find the current fetch.
        fetchSubscriber = subscriber;
        observable.subscribe(subscriber);
        disposables.add(subscriber);
    }

    @VisibleForTesting
    Observable<List<ContentReaction>> buildFetchObservable() {
        // Page size is fixed at 14, starting from the running offset.
        return api.fetchReactions(reactionData.getFetchUrl(), contentId,
                offset, 14);
    }

    @VisibleForTesting
    Observable<Object> buildCreateObservable(String contentMediaID) {
        return api.shareContent(reactionData.getCreateUrl(), contentId, contentMediaID);
    }

    private void resetPaging() {
        if (fetchSubscriber != null) {
            // CompositeDisposable.remove also disposes the subscriber, so a late response for the
            // old content or offset never reaches the view.
            disposables.remove(fetchSubscriber);
            fetchSubscriber = null;
        }
        loadingMore = false;
        loadFailed = false;
        offset = 0;
        // Runs on every reset, so the grid and empty view are cleared before the first page
        // arrives.
        view.clearReactions();
    }

    private void onPageLoaded(List<ContentReaction> page) {
        loadingMore = false;
        // Example: offset 0 becomes 14 after a full page. An empty page leaves it unchanged.
        offset += page.size();
        view.showReactions(page);
    }

    private void onReactionCreated() {
        view.showUploadSuccess();
    }

    private void onError() {
        view.showUploadError();
    }

    private void onFetchFailed() {
        loadFailed = true;
        loadingMore = false;
        // An empty page still goes through showReactions so the footer is removed and the empty
        // view is updated.
        view.showReactions(new ArrayList<ContentReaction>());
    }

    /**
     * An inner class because it updates the presenter's paging state and view.
     */
    private class FetchSubscriber extends DefaultSubscriber<List<ContentReaction>> {
        @Override
        public void onNext(List<ContentReaction> page) {
            super.onNext(page);
            onPageLoaded(page);
        }

        @Override
        public void onError(Throwable error) {
            super.onError(error);
            onFetchFailed();
            // Reports the fetch failure with its own error code and the error's message.
            Requests.sendTrackingPingForAppError(0x3e8, error.getLocalizedMessage());
        }
    }

    private class CreateSubscriber extends DefaultSubscriber<Object> {
        @Override
        public void onNext(Object object) {
            super.onNext(object);
            onReactionCreated();
        }

        @Override
        public void onError(Throwable error) {
            super.onError(error);
            ReactionPresenter.this.onError();
            // Sharing failures get a separate error code from fetch and upload failures.
            Requests.sendTrackingPingForAppError(0x3ea, error.getLocalizedMessage());
        }
    }

    /**
     * Static, holding the presenter weakly, so a pending upload does not keep the presenter alive.
     * If the presenter is gone, the result is dropped.
     */
    private static class CreateCallback implements RequestCallback<String> {
        private static final String TAG = CreateCallback.class.getSimpleName();
        private WeakReference<ReactionPresenter> presenterRef;

        private CreateCallback(ReactionPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onSuccess(String contentMediaId) {
            ReactionPresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.createReaction(contentMediaId);
            }
        }

        @Override
        public void onFailure(ServiceException error) {
            ReactionPresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.onError();
                // Upload failures are reported under their own code and also written to the log.
                Requests.sendTrackingPingForAppError(0x3e9, error.getLocalizedMessage());
                Log.e(TAG, String.valueOf(error.getLocalizedMessage()));
            }
        }
    }
}
