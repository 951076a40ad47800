/*
 * Fills MediaFragment's player, presenter and mediaCache fields, calling get on each provider once
 * per injection, in that order. A null fragment throws NullPointerException. The constructor's
 * asserts apply only when Java assertions are enabled. create is the static entry point that
 * builds the injector from the three providers.
 */
package com.daltaro.room.media;

import com.daltaro.media.ExoPlayerBuilder;
import com.daltaro.media.PlayerListener;

import dagger.MembersInjector;
import javax.inject.Provider;
import com.google.android.exoplayer2.SimpleExoPlayer;

public final class MediaFragment_MembersInjector
  implements MembersInjector<MediaFragment>
{
  private final Provider<PlayerListener> cacheProvider;
  private final Provider<ExoPlayerBuilder> presenterProvider;
  private final Provider<SimpleExoPlayer> playerProvider;

  public MediaFragment_MembersInjector(Provider<SimpleExoPlayer> paramProvider1, Provider<ExoPlayerBuilder> paramProvider2, Provider<PlayerListener> paramProvider3)
  {
    assert (paramProvider1 != null);
    this.playerProvider = paramProvider1;
    assert (paramProvider2 != null);
    this.presenterProvider = paramProvider2;
    assert (paramProvider3 != null);
    this.cacheProvider = paramProvider3;
  }

  public static MembersInjector<MediaFragment> create(Provider<SimpleExoPlayer> paramProvider1, Provider<ExoPlayerBuilder> paramProvider2, Provider<PlayerListener> paramProvider3)
  {
    return new MediaFragment_MembersInjector(paramProvider1, paramProvider2, paramProvider3);
  }

  @Override
  public void injectMembers(MediaFragment paramMediaFragment)
  {
    if (paramMediaFragment == null)
      throw new NullPointerException("Cannot inject members into a null reference");
    // Whether the fragment gets a shared or a new player depends on what the provider returns.
    paramMediaFragment.player = this.playerProvider.get();
    paramMediaFragment.presenter = this.presenterProvider.get();
    paramMediaFragment.mediaCache = this.cacheProvider.get();
  }
}
