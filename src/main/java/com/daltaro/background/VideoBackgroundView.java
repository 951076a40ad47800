package com.daltaro.background;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daltaro.LayoutUtils;
import com.daltaro.media.ExoPlayerBuilder;
import com.daltaro.model.Background;
import com.daltaro.model.festival.VideoAsset;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import java.util.List;

/**
 * A muted, looping video that fills a screen's background. It is built from a video background,
 * attached behind a layout's other views, and paused, resumed and released with its screen.
 */
public class VideoBackgroundView extends FrameLayout
{
	private final SimpleExoPlayerView playerView;
	@Nullable
	private SimpleExoPlayer player;
	private boolean paused;

	/**
	 * @param isActive whether the video plays at once; otherwise it waits for resume()
	 */
	public VideoBackgroundView(Context context, Background background, boolean isActive)
	{
		super(context);
		playerView = new SimpleExoPlayerView(context);
		playerView.setUseController(false);
		playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
		addView(playerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		String videoUrl = background instanceof Background.VideoBackground
				? selectVideoUrl(((Background.VideoBackground) background).getVideoAssetUrl(), 1)
				: null;
		if (videoUrl != null)
		{
			player = new ExoPlayerBuilder().createLoopingPlayer(context, videoUrl, null);
			player.setVolume(0f);
			playerView.setPlayer(player);
			player.setPlayWhenReady(isActive);
		}
		paused = !isActive;
	}

	/**
	 * Picks the asset closest to the width the video is shown at.
	 *
	 * @param screenWidths that width, in screen widths
	 * @return the asset's URL, or null when there is none
	 */
	@Nullable
	public static String selectVideoUrl(@Nullable List<VideoAsset> videoAssets, int screenWidths)
	{
		VideoAsset asset = LayoutUtils.findClosestWidthAsset(
				LayoutUtils.getScreenWidth() * screenWidths, videoAssets);
		return asset == null ? null : asset.getData();
	}

	/**
	 * Adds the video as the parent's bottom-most view, filling it.
	 */
	public void attach(ViewGroup parent)
	{
		parent.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void pause()
	{
		paused = true;
		if (player != null)
		{
			player.setPlayWhenReady(false);
		}
	}

	public void resume()
	{
		paused = false;
		if (player != null)
		{
			player.setPlayWhenReady(true);
		}
	}

	public boolean isPaused()
	{
		return paused;
	}

	/**
	 * Frees the player; the view shows nothing afterwards and pause and resume do nothing.
	 */
	public void releasePlayer()
	{
		if (player != null)
		{
			playerView.setPlayer(null);
			player.release();
			player = null;
		}
	}
}
