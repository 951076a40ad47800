/*
 * Drives the reaction player screen: it keeps the reaction list, tells the view what to play and
 * show, handles next, previous, like and share actions, and sends tracking pings. start must run
 * first; it sets reactions, makes the view build and prepare the player, and subscribes to like
 * results from the share dialog. The current reaction is found by reading the player's window
 * index and looking it up in reactions. Player events arrive through PresenterPlayerListener,
 * which refreshes the view after each position change. The package-private fields are set by the
 * members injector, and start and stop use subscriptions, so injection must happen first.
 */
package com.daltaro.reaction_player;

import android.support.annotation.VisibleForTesting;

import com.daltaro.api.VersionRouter;
import com.daltaro.api.network.ErrorLogConsumer;
import com.daltaro.api.network.NoOpConsumer;
import com.daltaro.media.PlayerListener;
import com.daltaro.model.ContentReaction;
import com.daltaro.model.Tracking;
import com.daltaro.model.festival.NetworkResources;
import com.daltaro.model.fullscreenvideo.FullScreenVideo;
import com.daltaro.net.Requests;
import com.daltaro.net.TrackingBuilder;
import com.daltaro.utils.analytics.AnalyticsTracker;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.lang.ref.WeakReference;
import java.util.List;

public class ReactionPlayerPresenter
{
  VersionRouter engagementService;
  CompositeDisposable subscriptions;
  NetworkResources networkResources;
  FullScreenVideo fullScreenVideo;
  /**
   * The members injector replaces this with the injected subject, so this initial value stays only
   * when the presenter is built without injection.
   */
  PublishSubject<Boolean> likeResultSubject = PublishSubject.create();


  @VisibleForTesting
  PresenterPlayerListener playerListener = new PresenterPlayerListener(this);
  private ReactionPlayerContract.ReactionPlayerView view;

  @VisibleForTesting
  List<ContentReaction> reactions;


  public ReactionPlayerPresenter(final ReactionPlayerContract.ReactionPlayerView view)
  {
    this.view = view;
  }

  public void start(final List<ContentReaction> reactions, final int firstTrack)
  {
    this.reactions = reactions;

    final String[] sources = new String[reactions.size()];
    for (int i = 0; i < reactions.size(); i++)
    {
      // Each reaction needs at least one asset, and the data of its first asset is used as the
      // video URL.
      sources[i] = reactions.get(i).getReactionUrls().get(0).getData();
    }

    view.initPlayer(playerListener);
    view.preparePlaylist(playerListener, sources);
    view.seekToTrack(firstTrack);
    // firstTrack must be a valid index; with 5 reactions and firstTrack 2, the view shows "3/5".
    view.showReaction(firstTrack + 1, sources.length, reactions.get(firstTrack));
    view.setLiked(reactions.get(firstTrack).isLiked());

    // Each result resumes the playback that share paused, and only true also shows the thank-you
    // toast.
    final Disposable likesSubscription = likeResultSubject.subscribe(new Consumer<Boolean>()
    {
      @Override
      public void accept(final Boolean aBoolean) throws Exception
      {
        handleResult(aBoolean);
      }

      public void handleResult(final Boolean isLiked) throws Exception
      {
        view.setPlaying(true);
        if (isLiked)
        {
          view.showThankYou();
        }
      }
    });
    subscriptions.add(likesSubscription);
    // Reads the current index back from the player, so it runs after seekToTrack.
    trackCellClick();
  }

  public void stop()
  {
    // Disposes the like-result subscription and the like and unlike requests together.
    subscriptions.dispose();
  }

  public void share()
  {
    // Playback stays paused until the dialog pushes a result into likeResultSubject.
    view.setPlaying(false);
    final ContentReaction reaction = currentReaction();
    view.showShareDialog(
        reaction.getReactionContentId(),
        reaction.getEngagingUserId(),
        engagementService,
        networkResources,
        likeResultSubject
    );
  }

  public void toggleLike()
  {
    final ContentReaction reaction = currentReaction();

    // The view and the model change before the request runs: a liked reaction with 7 likes becomes
    // unliked with 6, and a delete request is sent.
    final boolean wasLiked = reaction.isLiked();
    view.setLiked(!wasLiked);
    reaction.setLikeCount(reaction.getLikeCount() + (wasLiked ? -1 : 1));
    reaction.setLiked(!wasLiked);

    // Success is ignored and errors are only logged, and results are observed on the main thread.
    final Disposable likeSubscription = (reaction.isLiked()
                                     ? engagementService.createReaction(
                                           networkResources.getContentUpvoteURL(),
                                           reaction.getReactionContentId(),
                                           reaction.getContentId())
                                     : engagementService.deleteReaction(
                                           networkResources.getContentUnupvoteURL(),
                                           reaction.getReactionContentId(),
                                           reaction.getContentId()
                                       ))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new NoOpConsumer(), new ErrorLogConsumer());
    subscriptions.add(likeSubscription);
  }

  public void playNext()
  {
    int currentIndex = view.getCurrentIndex();
    // Wraps past the end: with 4 reactions, index 3 goes to 0.
    currentIndex++;
    if (currentIndex >= reactions.size())
    {
      currentIndex = 0;
    }
    view.seekToTrack(currentIndex);
    trackNextTap();
  }

  public void playPrevious()
  {
    int currentIndex = view.getCurrentIndex();
    // Wraps before the start: index 0 goes to size - 1, which is 3 for 4 reactions.
    currentIndex--;
    if (currentIndex < 0)
    {
      currentIndex = reactions.size() - 1;
    }
    view.seekToTrack(currentIndex);
    trackPreviousTap();
  }

  private void trackPreviousTap()
  {
    // The content id is read after the seek, from the player's current index.
    Requests.sendTrackingPing(new TrackingBuilder()
        .addTrackingMacro("%%ROOM_ID%%", AnalyticsTracker.getInstance().getRoomId())
        .addTrackingMacro("%%CONTENT_ID%%", currentReaction().getReactionContentId())
        .prepareTrackingUrls(fullScreenVideo.getTracking().getPreviousVideoButtonTap()));
  }

  private void trackNextTap()
  {
    Requests.sendTrackingPing(new TrackingBuilder()
        .addTrackingMacro("%%ROOM_ID%%", AnalyticsTracker.getInstance().getRoomId())
        .addTrackingMacro("%%CONTENT_ID%%", currentReaction().getReactionContentId())
        .prepareTrackingUrls(fullScreenVideo.getTracking().getNextVideoButtonTap()));
  }

  /**
   * Uses the reaction's own tracking URLs rather than those of fullScreenVideo.
   */
  private void trackCellView()
  {
    final ContentReaction reaction = currentReaction();
    final Tracking tracking = reaction.getTracking();

    Requests.sendTrackingPing(new TrackingBuilder()
        .addTrackingMacro("%%ROOM_ID%%", AnalyticsTracker.getInstance().getRoomId())
        .addTrackingMacro("%%PARENT_CONTENT_ID%%", reaction.getContentId())
        .prepareTrackingUrls(tracking.getCellView()));
  }

  private void trackViewProgress()
  {
    final ContentReaction reaction = currentReaction();
    final Tracking tracking = reaction.getTracking();

    // Percentage and view time are sent as a fixed "0", and only the length comes from the player.
    Requests.sendTrackingPing(new TrackingBuilder()
        .addTrackingMacro("%%ROOM_ID%%", AnalyticsTracker.getInstance().getRoomId())
        .addTrackingMacro("%%PARENT_CONTENT_ID%%", reaction.getContentId())
        .addTrackingMacro("%%VIDEO_LENGTH%%", String.valueOf(view.getDuration()))
        .addTrackingMacro("%%PERCENTAGE%%", "0")
        .addTrackingMacro("%%VIEW_TIME%%", "0")
        .prepareTrackingUrls(tracking.getViewProgress()));
  }

  private void trackCellClick()
  {
    final ContentReaction reaction = currentReaction();
    final Tracking tracking = reaction.getTracking();

    Requests.sendTrackingPing(new TrackingBuilder()
        .addTrackingMacro("%%ROOM_ID%%", AnalyticsTracker.getInstance().getRoomId())
        .addTrackingMacro("%%CONTEXT%%", "local")
        .addTrackingMacro("%%PARENT_CONTENT_ID%%", reaction.getContentId())
        .prepareTrackingUrls(tracking.getCellClick()));
  }

  private void onReactionEnded()
  {
    // Runs on every position discontinuity, which includes the automatic advance in the looping
    // playlist and the seeks from next and previous, so the counter and like icon follow the
    // player.
    final int currentIndex = view.getCurrentIndex();
    final ContentReaction reaction = reactions.get(currentIndex);
    view.showReaction(currentIndex + 1, reactions.size(), reaction);
    view.setLiked(reaction.isLiked());

    trackCellView();
    trackViewProgress();
  }

  private ContentReaction currentReaction()
  {
    int currentIndex = view.getCurrentIndex();
    // Relies on window i of the playlist being reactions.get(i), as built in start.
    return reactions.get(currentIndex);
  }

  @VisibleForTesting
  static class PresenterPlayerListener
      extends PlayerListener
  {
    /**
     * Weak, so the player that holds this listener does not keep the presenter reachable; events
     * that arrive after the presenter is collected are dropped.
     */
    private WeakReference<ReactionPlayerPresenter> presenterRef;

    private PresenterPlayerListener(final ReactionPlayerPresenter presenter)
    {
      presenterRef = new WeakReference<>(presenter);
    }

    @Override
    public void onPositionDiscontinuity()
    {
      final ReactionPlayerPresenter presenter = presenterRef.get();
      if (presenter != null)
      {
        presenter.onReactionEnded();
      }
    }

    @Override
    public void onPlayerStateChanged(final boolean playWhenReady, final int playbackState)
    {
      // Adds nothing to the base behavior.
      super.onPlayerStateChanged(playWhenReady, playbackState);
    }
  }
}
