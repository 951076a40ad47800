/*
 * Full-screen player that shows a list of content reactions as one looping video playlist and
 * passes taps to the presenter. onCreate reads the serialized reaction list and the start index
 * from the launch intent and gives them to the injected presenter. The presenter then calls back
 * into the view methods here to build the player, load the playlist, seek, and update the counter,
 * author name, avatar and like icon. Player window indices match positions in the reaction list,
 * so the presenter reads and sets the current reaction through getCurrentIndex and seekToTrack. On
 * close, the list is returned to the caller as the activity result.
 */
package com.daltaro.reaction_player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.creator.mattsteffanina.R;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.api.VersionRouter;
import com.daltaro.dialog.UserActionDialog;
import com.daltaro.image.ImageLoader;
import com.daltaro.media.ExoPlayerBuilder;
import com.daltaro.media.PlayerListener;
import com.daltaro.model.ContentReaction;
import com.daltaro.model.festival.Asset;
import com.daltaro.model.festival.NetworkResources;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import dagger.android.AndroidInjection;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

public class ContentReactionPlayerActivity
    extends AppCompatActivity
    implements
    ReactionPlayerContract.ReactionPlayerView
{

  private SimpleExoPlayerView playerView;
  private SimpleDraweeView avatarView;
  private TextView reactionsCountView;
  private TextView authorNameView;
  private View likeButton;

  /**
   * One builder serves both player creation and the building of a media source for each URL.
   */
  private final ExoPlayerBuilder playerFactory = new ExoPlayerBuilder();
  private final View.OnClickListener clickListener = new ControlClickListener();

  /**
   * Null until the presenter calls initPlayer from start.
   */
  private SimpleExoPlayer player;

  /**
   * Package-private so the members injector in this package can assign it; AndroidInjection.inject
   * sets it at the top of onCreate.
   */
  ReactionPlayerPresenter presenter;

  @Override
  protected void onCreate(final @Nullable Bundle savedInstanceState)
  {
    // Injection must come first, because presenter is null until then and is used at the end of
    // this method.
    AndroidInjection.inject(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_reaction_player);
    initViews();
    bindClickListeners();

    final Bundle extras = getIntent().getExtras();
    // If the extra is missing, reactions is null and the activity closes without starting the
    // presenter.
    final ArrayList<ContentReaction> reactions = (ArrayList<ContentReaction>) extras.getSerializable("reaction_list");
    // Index of the reaction to play first, 0 when absent; the presenter needs it to be within the
    // list's bounds.
    final int firstTrack = extras.getInt("reaction_start_track", 0);
    if (reactions == null)
    {
      finish();
      return;
    }

    presenter.start(reactions, firstTrack);
  }

  private void initViews()
  {
    playerView = (SimpleExoPlayerView) findViewById(R.id.reaction_player);
    avatarView = (SimpleDraweeView) findViewById(R.id.reaction_avatar);
    authorNameView = (TextView) findViewById(R.id.reaction_author_name);
    reactionsCountView = (TextView) findViewById(R.id.reactions_count);
    likeButton = findViewById(R.id.reaction_like);


    final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setNavigationIcon(getDrawable(R.drawable.x_icon));
    // The close icon returns the same result as the back button.
    toolbar.setNavigationOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(final View v)
      {
        finishWithResult();
      }
    });

    // round avatar
    final RoundingParams params = RoundingParams.fromCornersRadius(0.0f);
    params.setBorder(0x000000, 0.0f);
    // Circle rounding takes over from the zero corner radius, and the zero-width border draws
    // nothing.
    params.setRoundAsCircle(true);
    avatarView.getHierarchy().setRoundingParams(params);
  }

  private void bindClickListeners()
  {
    // All four controls share one listener, which dispatches on the view id.
    findViewById(R.id.border_left).setOnClickListener(clickListener);
    findViewById(R.id.border_right).setOnClickListener(clickListener);
    findViewById(R.id.reaction_etc_click_area).setOnClickListener(clickListener);
    findViewById(R.id.reaction_like).setOnClickListener(clickListener);
  }

  @Override
  public void initPlayer(final PlayerListener playerListener)
  {
    player = playerFactory.createPlayer(this, playerListener);
    playerView.setPlayer(player);
    // The built-in controls are hidden, and navigation goes through the left and right border
    // areas instead.
    playerView.setUseController(false);
    playerView.setResizeMode(3);
    // REPEAT_MODE_ALL makes the concatenated playlist wrap from the last reaction back to the
    // first on its own.
    player.setRepeatMode(ExoPlayer.REPEAT_MODE_ALL);
    player.setPlayWhenReady(true);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // player stays null if onCreate finished early, so release is guarded.
    if (player != null)
    {
      player.release();
    }
    // Disposes the presenter's like-result subscription and its like and unlike requests.
    presenter.stop();
  }

  @Override
  public void onBackPressed()
  {
    finishWithResult();
  }

  private void finishWithResult()
  {
    final Intent resultData = getIntent();
    // Copied into an ArrayList so the extra is Serializable; it carries the like states and counts
    // changed by toggleLike back to the caller in the reused launch intent.
    resultData.putExtra("reaction_list", new ArrayList<>(presenter.reactions));
    setResult(Activity.RESULT_OK, resultData);
    finish();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Resumes the playback that onPause stopped.
    player.setPlayWhenReady(true);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    player.setPlayWhenReady(false);
  }

  @Override
  public void preparePlaylist(final PlayerListener playerListener, final String... sources)
  {
    // One media source per URL, in order, so window i of the concatenated source is reaction i.
    final MediaSource[] mediaSources = new MediaSource[sources.length];
    for (int i = 0; i < sources.length; i++)
    {
      mediaSources[i] = playerFactory.buildMediaSource(sources[i], playerListener);
    }
    player.prepare(new ConcatenatingMediaSource(mediaSources));
  }

  @Override
  public void setLiked(final boolean isLiked)
  {
    final int drawableId = isLiked
                           ? R.drawable.ic_like_filled_reaction
                           : R.drawable.ic_like_reaction;
    likeButton.setBackground(getDrawable(drawableId));
  }

  @Override
  public int getCurrentIndex()
  {
    // The window index in the concatenated playlist, which equals the reaction's position in the
    // list.
    return player.getCurrentWindowIndex();
  }

  @Override
  public long getDuration()
  {
    return player.getDuration();
  }

  @Override
  public void seekToTrack(final int index)
  {
    // Always starts the target reaction from position 0.
    player.seekTo(index, 0L);
  }

  @Override
  public void showReaction(final int number, final int total, final ContentReaction reaction)
  {
    // number is 1-based, so the third of ten reactions reads "3/10".
    reactionsCountView.setText(number + "/" + total);
    authorNameView.setText(reaction.getEngagingUserName());
    final List<Asset> reactionUrls = reaction.getReactionUrls();
    // With no assets, the avatar keeps whatever image it showed before.
    if (!reactionUrls.isEmpty())
    {
      ImageLoader.loadUrl(reactionUrls.get(0).getImageUrl(), avatarView);
    }
  }

  @Override
  public void showShareDialog(
      final String contentId,
      final String engagingUserID,
      final VersionRouter engagementService,
      final NetworkResources networkResources,
      final PublishSubject<Boolean> likeResultSubject)
  {
    // The subject lets the dialog report whether the user liked; the presenter subscribes to it in
    // start.
    UserActionDialog.show(
        ContentReactionPlayerActivity.this,
        networkResources,
        engagementService,
        engagingUserID,
        contentId,
        likeResultSubject);
  }

  @Override
  public void setPlaying(final boolean playing)
  {
    player.setPlayWhenReady(playing);
  }

  @Override
  public void showThankYou()
  {
     Toast.makeText(this, R.string.thank_you_feedback, Toast.LENGTH_SHORT)
        .show();
  }


  private class ControlClickListener
      implements View.OnClickListener
  {
    @Override
    public void onClick(final View view)
    {
      // Ids other than the four bound in bindClickListeners are ignored.
      switch (view.getId())
      {
        case R.id.border_left:
          presenter.playPrevious();
          break;
        case R.id.border_right:
          presenter.playNext();
          break;
        case R.id.reaction_like:
          presenter.toggleLike();
          break;
        case R.id.reaction_etc_click_area:
          presenter.share();
          break;
        default:
          break;
      }
    }
  }

}
