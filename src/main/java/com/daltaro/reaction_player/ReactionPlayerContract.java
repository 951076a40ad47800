package com.daltaro.reaction_player;

import com.daltaro.api.VersionRouter;
import com.daltaro.media.PlayerListener;
import com.daltaro.model.ContentReaction;
import com.daltaro.model.festival.NetworkResources;

import io.reactivex.subjects.PublishSubject;

public interface ReactionPlayerContract
{

  /**
   * The view's indices count from 0 and line up with the presenter's reaction list. The numbers it
   * displays count from 1.
   */
  public interface ReactionPlayerView
  {

    /**
     * Create and bind exo player in this view.
     */
    void initPlayer(PlayerListener playerListener);

    /**
     * Set urls of pre-collected reactions.
     */
    void preparePlaylist(PlayerListener playerListener, String... sources);

    /**
     * Update like state for currently playing reaction.
     */
    void setLiked(boolean isLiked);

    /**
     * @return index of current reaction
     */
    int getCurrentIndex();

    /**
     * Duration of the currently playing reaction.
     * It can change between reactions.
     */
    long getDuration();

    /**
     * Jump to reaction at given index.
     */
    void seekToTrack(int index);

    /**
     * Update player UI with information about given reaction.
     */
    void showReaction(int currentNumber, int totalCount, ContentReaction reaction);

    /**
     * Starts or pauses playback.
     */

    void setPlaying(boolean playing);

    /**
     * Shows sharing dialog for the given content.
     */
    void showShareDialog(
        String contentId,
        String engagingUserId,
        final VersionRouter engagementService,
        NetworkResources networkResources,
        PublishSubject<Boolean> likeResultSubject);

    /**
     * Show "thank you for feedback" notification to user.
     */
    void showThankYou();
  }
}
