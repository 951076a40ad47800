/*
 * Shows one media page, either an image or a looping video. newInstance packs the content, type
 * and position into the arguments. onAttach injects the player, source builder and listener.
 * onCreateView reads the arguments and lets a MediaPresenter call showImage or showVideo. Video
 * pages keep their media source and drive the injected player from setUserVisibleHint.
 */
package com.daltaro.room.media;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.creator.mattsteffanina.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.image.ImageLoader;
import com.daltaro.media.ExoPlayerBuilder;
import com.daltaro.media.PlayerListener;
import com.daltaro.model.festival.Content;
import com.daltaro.room.vertical.PageState;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import dagger.android.support.AndroidSupportInjection;

import java.io.Serializable;

public class MediaFragment extends Fragment
  implements MediaContract.View
{
  /**
   * Set by MediaFragment_MembersInjector during onAttach; these three fields are package-private
   * so it can assign them.
   */
  SimpleExoPlayer player;
  PlayerListener mediaCache;
  ExoPlayerBuilder presenter;
  private SimpleDraweeView imageView;
  /**
   * Set only by showVideo, so it stays null on image pages.
   */
  private MediaSource mediaSource;
  private SimpleExoPlayerView playerView;
  /**
   * Page index from the arguments; with value 0, showVideo may start playback by itself.
   */
  private int position;

  /**
   * The source is prepared before play-when-ready is set, and the view is attached last.
   */
  private void startPlayback()
  {
    this.player.prepare(this.mediaSource);
    this.player.setPlayWhenReady(true);
    this.playerView.setPlayer(this.player);
  }

  /**
   * The type goes to MediaPresenter.bind, where 0 means image and any other value means video.
   */
  public static MediaFragment newInstance(Serializable paramSerializable, int paramInt1, int paramInt2)
  {
    Bundle localBundle = new Bundle();
    localBundle.putSerializable("media_asset_content", paramSerializable);
    localBundle.putInt("media_asset_type", paramInt1);
    localBundle.putInt("media_asset_position", paramInt2);
    MediaFragment localMediaFragment = new MediaFragment();
    localMediaFragment.setArguments(localBundle);
    return localMediaFragment;
  }

  @Override
  public void onAttach(Context paramContext)
  {
    // Injection runs before super.onAttach so the fields are filled before any later lifecycle
    // step uses them.
    AndroidSupportInjection.inject(this);
    super.onAttach(paramContext);
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    View localView = paramLayoutInflater.inflate(R.layout.sub_fragment_vertical_media_room, paramViewGroup, false);
    this.imageView = ((SimpleDraweeView)localView.findViewById(R.id.vertical_media_image));
    this.playerView = ((SimpleExoPlayerView)localView.findViewById(R.id.vertical_media_video));
    Bundle localBundle = getArguments();
    Content localContent = (Content)localBundle.getSerializable("media_asset_content");
    int i = localBundle.getInt("media_asset_type");
    this.position = localBundle.getInt("media_asset_position");
    new MediaPresenter(this).bind(localContent, i);
    return localView;
  }

  @Override
  public void setUserVisibleHint(boolean paramBoolean)
  {
    super.setUserVisibleHint(paramBoolean);
    // Hint changes that arrive before the fragment is resumed are ignored here. Autoplay of the
    // first page is handled in showVideo instead. Only a video page (one with a media source)
    // drives the shared player.
    if (isResumed() && this.mediaSource != null)
    {
      // Hiding the page pauses the shared player and detaches it from the view; the player is not
      // released here.
      if (paramBoolean)
        startPlayback();
      else
      {
        this.player.setPlayWhenReady(false);
        this.playerView.setPlayer(null);
      }
    }
  }

  @Override
  public void showImage(String paramString)
  {
    this.imageView.setVisibility(0);
    ImageLoader.loadUrl(paramString, this.imageView);
  }

  @Override
  public void showVideo(String paramString)
  {
    // A looping source is built with mediaCache as its listener; an empty URL from MediaPresenter
    // still reaches this call.
    this.mediaSource = this.presenter.buildLoopingMediaSource(paramString, this.mediaCache);
    this.playerView.setUseController(false);
    this.playerView.setVisibility(0);
    // Player controls are turned off and the view is made visible before any playback starts.
    this.playerView.setResizeMode(1);
    // Only the first page starts playing on its own while the first room page is shown.
    if ((this.position == 0) && (PageState.getInstance().getPage() == 0))
      startPlayback();
  }
}
