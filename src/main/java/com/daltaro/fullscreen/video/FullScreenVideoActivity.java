/*
 * Hosts full-screen playback of a playlist of VideoTrackInfo items and acts as the passive view
 * for FullScreenVideoPresenter, which decides what to play and when. onCreate injects the
 * presenter, rebuilds the playlist from saved state or the launching intent, and wires the views.
 * It then hands the current Cast session to the presenter, which calls back into initPlayer and
 * playVideo. The SimpleExoPlayer lives in the player field between initPlayer and releasePlayer,
 * and most view methods act on it. Lifecycle callbacks forward to the presenter so it can resume,
 * pause and release tracking, autoplay and Cast listeners.
 */
package com.daltaro.fullscreen.video;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.fullscreen.VideoTrackInfo;
import com.daltaro.image.ImageLoader;
import com.daltaro.media.ExoPlayerBuilder;
import com.daltaro.media.PlayerListener;
import com.daltaro.net.VideoProgressTrackingHelper;
import com.daltaro.reactions.ReactionListFragment;
import com.daltaro.view.PercentView;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import dagger.android.AndroidInjection;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

import java.util.ArrayList;
import java.util.Arrays;

public class FullScreenVideoActivity extends AppCompatActivity implements HasSupportFragmentInjector,
                                                                           FullScreenVideoContract.View,
                                                                           VideoProgressTrackingHelper.VideoTrackingCallback {

    private Toolbar toolbar;
    private ProgressBar progressBar;
    private SimpleExoPlayerView playerView;
    private PercentView percentView;
    private ReactionListFragment reactionsFragment;
    private SimpleDraweeView thumbnailView;
    private TextView nextTitleView;
    private SimpleExoPlayer player;
    /**
     * Builds both the player and each media source, and both share the PlayerListener passed in by
     * the presenter.
     */
    private ExoPlayerBuilder playerFactory = new ExoPlayerBuilder();
    /**
     * Assigned by the members injector during AndroidInjection.inject, which is why the field is
     * package-private.
     */
    FullScreenVideoPresenter presenter;
    private PlayClickListener clickListener;
    private CastContext castContext;
    DispatchingAndroidInjector<Fragment> fragmentInjector;

    /**
     * True when the inflated layout's parent container is tagged "portrait". Only that layout
     * shows the reactions list and receives content ids.
     */
    private boolean portraitLayout;
    /**
     * Read from the "has_reactions" extra with a default of false, and it only affects the
     * portrait layout.
     */
    private boolean hasReactions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs first so that presenter and fragmentInjector are set before
        // super.onCreate can restore fragments and before restorePlaylist uses presenter.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_full_screen);
        hasReactions = getIntent().getBooleanExtra("has_reactions", false);

        // The playlist must be set before the presenter is asked to play anything, because
        // onCastSessionAvailable reads its front item.
        restorePlaylist(savedInstanceState);

        castContext = CastContext.getSharedInstance(this);
        CastSession castSession = castContext.getSessionManager().getCurrentCastSession();

        // The listener captures presenter at this point, so it must be created after injection and
        // before initViews attaches it.
        clickListener = new PlayClickListener(presenter);

        // Layout variants are told apart by the tag on parent_container, so a layout without that
        // tag counts as not portrait.
        portraitLayout = "portrait".equals(findViewById(R.id.parent_container).getTag());

        initViews();
        initNavigation();

        // This runs last because the presenter immediately calls initPlayer and playVideo, which
        // need the views. castSession is null when no Cast session exists.
        presenter.onCastSessionAvailable(castSession);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses and any pending autoplay countdown is cancelled before the presenter
        // stops listening for Cast events.
        pausePlayback();
        presenter.cancelAutoPlay();
        presenter.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter.release stops tracking and sends the view-stop ping with the current position,
        // and only then releases the player.
        presenter.release();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The position and the already rotated playlist are saved only while a player exists.
        // Because index 0 is the current video, restoring needs no start index.
        if (player != null) {
            outState.putLong("current_video_time", player.getCurrentPosition());
            outState.putSerializable("current_track_position", presenter.getPlaylist());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing true to endCurrentSession also stops casting on the receiver when leaving the
        // screen.
        castContext.getSessionManager().endCurrentSession(true);
    }

    /**
     * Builds the playlist so that the video to play sits at index 0, the rule the presenter's
     * currentItem relies on, and passes the resume position along. Saved state takes precedence
     * over the intent because it already holds the rotated list and the player's time.
     */
    private void restorePlaylist(Bundle savedInstanceState) {
        long startFrom = 0;
        ArrayList<VideoTrackInfo> trackList;
        if (savedInstanceState != null) {
            // The default of 0 means start from the beginning, and the presenter only seeks when
            // this value is non-zero.
            startFrom = savedInstanceState.getLong("current_video_time", 0);
            trackList = (ArrayList<VideoTrackInfo>) savedInstanceState.getSerializable("current_track_position");
        } else {
            Intent intent = getIntent();
            VideoTrackInfo[] initialList = (VideoTrackInfo[]) intent.getSerializableExtra("playlist");
            int trackIndex = intent.getIntExtra("starting_position", 0);

            trackList = new ArrayList<>(Arrays.asList(initialList));
            if (trackList.isEmpty()) {
                finish();
            }
            // pop the selected / requested video to the front of the list
            for (int i = 0; i < trackIndex; i++) {
                // Rotation keeps every item. For example, [A,B,C,D] with starting_position 2
                // becomes [C,D,A,B], so the items after the selected one still play in order.
                trackList.add(trackList.remove(0));
            }
        }
        presenter.setPlaylist(trackList, startFrom);
    }

    private void initViews() {
        playerView = (SimpleExoPlayerView) findViewById(R.id.player_container);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        toolbar = (Toolbar) findViewById(R.id.video_toolbar);
        toolbar.setNavigationIcon(R.drawable.subscription_icon_close);

        // The reactions fragment is looked up from the layout and is only used in playVideo for
        // the portrait layout.
        reactionsFragment = (ReactionListFragment) getSupportFragmentManager().findFragmentById(R.id.reactions);
        View reactions = findViewById(R.id.reactions);
        // In other layouts the reactions container keeps whatever visibility the layout defines.
        if (portraitLayout) {
            reactions.setVisibility(hasReactions ? View.VISIBLE : View.GONE);
        }
        toolbar.inflateMenu(R.menu.menu_content_video);
        // Attaches the Cast button to the menu item inflated just above, so the menu must be
        // inflated first.
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), toolbar.getMenu(), R.id.media_route_menu_item);

        percentView = (PercentView) findViewById(R.id.percent_view);
        // The second color is 0, which as an Android color int is fully transparent.
        percentView.setColors(Color.WHITE, 0);
        nextTitleView = (TextView) findViewById(R.id.player_next_title);
        nextTitleView = (TextView) findViewById(R.id.player_next_title);
        thumbnailView = (SimpleDraweeView) findViewById(R.id.preview_thumbnail);

        // One listener serves both buttons and tells them apart by view id.
        findViewById(R.id.player_cancel_button).setOnClickListener(clickListener);
        findViewById(R.id.play_button_click_area).setOnClickListener(clickListener);
    }

    private void initNavigation() {
        toolbar.setNavigationOnClickListener(new BackClickListener(presenter));
    }

    @Override
    public void startProgressTracking(VideoProgressTrackingHelper progressTracker) {
        // The activity passes itself as the callback, so the tracker later calls
        // onVideoProgressCheck to read the position.
        progressTracker.startTracking(FullScreenVideoActivity.this);
    }

    @Override
    public void onVideoProgressCheck(VideoProgressTrackingHelper videoTracker) {
        // Checks are skipped once releasePlayer has set player to null.
        if (player != null) {
            videoTracker.checkTracking(player.getCurrentPosition());
        }
    }

    @Override
    public void releasePlayer() {
        if (player != null) {
            player.release();
            // Nulling the field lets the null checks in the other methods detect a released
            // player.
            player = null;
        }
    }

    @Override
    public void stopProgressTracking(VideoProgressTrackingHelper progressTracker) {
        if (player != null) {
            // The stop ping is sent only while a player exists, because without one there is no
            // position to report.
            progressTracker.sendViewStopTrackingPing(player.getCurrentPosition());
        }
    }

    @Override
    public void goBack() {
        onBackPressed();
    }

    @Override
    public void resumePlayback() {
        // Setting playWhenReady starts playback as soon as the player has buffered enough.
        player.setPlayWhenReady(true);
    }

    @Override
    public void pausePlayback() {
        player.setPlayWhenReady(false);
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initPlayer(PlayerListener playerListener) {
        // The listener passed here is the presenter's PlaybackStateListener, which reports ready
        // and ended states back to the presenter.
        player = playerFactory.createPlayer(this, playerListener);
        playerView.setPlayer(player);
    }

    @Override
    public void playVideo(String videoUrl, String contentId, PlayerListener listener) {
        // The same listener is attached to the media source. prepare starts loading, and playback
        // begins once playWhenReady is true.
        MediaSource video = playerFactory.buildMediaSource(videoUrl, listener);
        player.prepare(video);
        // Reactions follow the current video only in the portrait layout, where the fragment is
        // shown.
        if (portraitLayout) {
            reactionsFragment.setContentId(contentId);
        }
    }

    @Override
    public void seekTo(long pos) {
        if (player != null) {
            player.seekTo(pos);
        }
    }

    @Override
    public long getPlaybackPosition() {
        // Returns 0 when no player exists, so callers never need their own null check.
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public void updateCastListener(SessionManagerListener<CastSession> castListener, boolean replaceExisting) {
        SessionManager sessionManager = castContext.getSessionManager();
        // true registers the presenter's listener for CastSession events and false removes it. The
        // presenter's resume and pause use these calls to bracket the time in the foreground.
        if (replaceExisting) {
            sessionManager.addSessionManagerListener(castListener, CastSession.class);
        } else {
            sessionManager.removeSessionManagerListener(castListener, CastSession.class);
        }
    }

    @Override
    public void startCastPlayback(@NonNull CastSession castSession, @NonNull String videoUrl) {
        RemoteMediaClient remoteClient = castSession.getRemoteMediaClient();
        if (remoteClient != null) {
            // Loads the video on the receiver with autoplay, starting from the local player's
            // current position so that casting continues where local playback was. Nothing is
            // loaded when the session has no media client.
            remoteClient.load(buildMediaInfo(videoUrl), true, player.getCurrentPosition());
        }
    }

    @Override
    public void stopCastPlayback(@NonNull CastSession castSession) {
        RemoteMediaClient remoteClient = castSession.getRemoteMediaClient();
        remoteClient.stop();
    }

    private MediaInfo buildMediaInfo(String videoUrl) {
        // The metadata carries only the movie type, with no title or image.
        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        return new MediaInfo.Builder(videoUrl)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("video/mp4")     // only mp4 videos are supported for casting
                .setMetadata(mediaMetadata)
                .build();
    }

    @Override
    public void showCountdown(String nextThumbUrl, String nextTitle) {
        findViewById(R.id.count_down_container).setVisibility(View.VISIBLE);

        nextTitleView.setText(nextTitle);
        ImageLoader.loadUrl(nextThumbUrl, thumbnailView);
        // Animates the percent view from 0 to 100 over 8000 ms, the same length as the presenter's
        // autoplay timer.
        ValueAnimator countdownAnimator = ValueAnimator.ofFloat(0,100);
        countdownAnimator.addUpdateListener(new CountdownAnimatorListener());
        countdownAnimator.setDuration(8000);
        countdownAnimator.start();
    }

    @Override
    public void hideCountdown() {
        findViewById(R.id.count_down_container).setVisibility(View.GONE);
    }

    @Override
    public DispatchingAndroidInjector<Fragment> supportFragmentInjector() {
        // Lets Dagger inject the support fragments hosted by this activity.
        return fragmentInjector;
    }

    /**
     * Forwards each animated value, which runs from 0 to 100, to the percent view.
     */
    private class CountdownAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Float percentage =  (Float) animation.getAnimatedValue();
            percentView.setPercentage(percentage);
        }
    }

    /**
     * Static and holding only the presenter, so it keeps no reference to the activity.
     */
    private static class PlayClickListener implements View.OnClickListener {

        private FullScreenVideoContract.Presenter presenter;

        private PlayClickListener(FullScreenVideoContract.Presenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.player_cancel_button:
                    // Cancel first stops the timer and hides the countdown, then sends the
                    // cancel-tap tracking ping.
                    presenter.cancelAutoPlay();
                    presenter.onAutoPlayCancelled();
                    break;

                case R.id.play_button_click_area:
                    // Play-now skips the wait, because onPlayNextClicked also cancels the timer
                    // before moving to the next video.
                    presenter.onPlayNextClicked();
            }
        }
    }

    /**
     * Handles the toolbar close button: the presenter sends the stop ping and then calls goBack.
     */
    private static class BackClickListener implements View.OnClickListener {
        private FullScreenVideoContract.Presenter presenter;

        private BackClickListener(FullScreenVideoContract.Presenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onClick(View v) {
            presenter.onBackClicked();
        }
    }
}
