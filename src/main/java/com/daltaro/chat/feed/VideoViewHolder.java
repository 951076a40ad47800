/*
 * Shows video and GIF content inside a container sized from the content's preview type and snapped
 * to a supported ratio. Video items show a still preview with a play icon and open on click. GIFs
 * with remote or video assets play in an ExoPlayer from the builder, started when ready and
 * without controls, while other GIF types fall back to the still preview. The holder keeps one
 * player and releases the old one before a new URL is prepared. Fullscreen rows also bind a
 * binder, and ForumChat items are refused.
 */
package com.daltaro.chat.feed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import com.creator.mattsteffanina.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.AppUtils;
import com.daltaro.LayoutUtils;
import com.daltaro.image.ImageLoader;
import com.daltaro.media.ExoPlayerBuilder;
import com.daltaro.model.festival.Asset;
import com.daltaro.model.festival.Content;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.ForumChat;
import com.daltaro.model.festival.Preview;
import com.daltaro.model.festival.RemoteAsset;
import com.daltaro.model.festival.Video;
import com.daltaro.model.festival.VideoAsset;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.utils.DelayTracker;
import com.daltaro.video.AspectRatioFrameLayout;
import com.daltaro.vip.VipManager;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import java.util.List;

public class VideoViewHolder extends ChatViewHolder {

  private SimpleExoPlayerView videoView;
  private AspectRatioFrameLayout aspectContainer;
  private SimpleDraweeView imageView;
  private ImageView playIcon;
  private SimpleExoPlayer player;

  public VideoViewHolder(final View view, boolean fullscreen, final ChatItemPresenter delegate) {
    super(view);
    videoView = (SimpleExoPlayerView) view.findViewById(R.id.video_container);
    aspectContainer = (AspectRatioFrameLayout) view.findViewById(R.id.aspect_container);
    imageView = (SimpleDraweeView) view.findViewById(R.id.image_container);
    // Center crop lets a thumbnail fill the container even when its own ratio differs from the
    // snapped one.
    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    playIcon = (ImageView) view.findViewById(R.id.play_icon);
    presenter = delegate;

    if (fullscreen) {
      binder = new ChatItemViewHolder(view);
    }
  }

  @Override
  public void showChat(ForumChat item) {
    throw new UnsupportedOperationException("ForumChat videos are unsupported.");
  }

  @Override
  public void showContent(final ViewedContent content) {
    super.showContent(content);

    if (binder != null) {
      binder.bindViewedContent(content, presenter);
    }

    // Used when there is no preview type, an unknown one, no optimistic preview, or no media
    // thumbnail with a nonzero height.
    float defaultRatio = 1.3F;
    float aspectRatio;
    String previewType = FestivalComponentFacade.getPreviewType(content);

    if (previewType != null) {
      switch (previewType) {
        case "optimistic":
          Preview preview = FestivalComponentFacade.getPreview(content);
          if (preview != null) {
            // For example, an optimistic 640 by 480 preview gives 1.333 before snapping.
            aspectRatio = preview.getOptimisticWidth() / (float)preview.getOptimisticHeight();
          } else {
            aspectRatio = defaultRatio;
          }
          break;
        case "media":
          Asset thumbnail = null;
          List<Asset> assets = FestivalComponentFacade.getAssets(content);
          if(!AppUtils.isEmpty(assets)) {
            thumbnail = assets.get(0);
          }
          // The zero-height check keeps the float division from producing infinity.
          if(thumbnail != null && thumbnail.getHeight() != 0) {
            aspectRatio = thumbnail.getWidth() / (float)thumbnail.getHeight();
          } else {
            aspectRatio = defaultRatio;
          }
          break;
        default:
          aspectRatio = defaultRatio;
          break;
      }
    } else {
      aspectRatio = defaultRatio;
    }

    int[] supportedRatio = LayoutUtils.getClosestAspectRatio(aspectRatio);
    // The snapped pair replaces the raw ratio, so only supported ratios reach the container.
    aspectRatio = supportedRatio[0] / (float) supportedRatio[1];
    aspectContainer.setAspectRatio(aspectRatio);

    Activity activity = (Activity) aspectContainer.getContext();

    final Content videoContent = content.getContent();
    // Without content, the method stops after sizing the container.
    if(videoContent == null) {
      return;
    }

    // Video items never start playing here: the preview image is the click target and the play
    // icon is shown.
    if ("video".equalsIgnoreCase(videoContent.getType())) {
      loadPreview(videoContent);
      bindClick(imageView, content);
      showImage();
    } else if ("gif".equalsIgnoreCase(videoContent.getType())) {

      final Video gif = videoContent.getGif();
      final String gifType = gif == null ? null : gif.getType();
      String videoUrl = "";

      if ("remote_assets".equalsIgnoreCase(gifType)) {
        List<RemoteAsset> remoteAssets = gif.getRemoteAssets();
        // Uses the first remote asset's external source URL.
        videoUrl = remoteAssets.get(0).getExternalSourceUrl();
      } else if ("video_assets".equalsIgnoreCase(gifType)) {
        // Targets 40% of the screen width, for example 432 px on a 1080 px screen; when no asset
        // matches, the URL stays empty.
        int thumbnailWidth = (int)(LayoutUtils.getScreenWidth() * 0.4f);
        VideoAsset asset = LayoutUtils.findClosestWidthAsset(thumbnailWidth, gif.getVideoAssets());
        videoUrl = asset != null ? asset.getData() : "";
      } else {
        // Unknown GIF types show the preview like a video, but with the whole container clickable,
        // and return before any player is created.
        loadPreview(videoContent);
        bindClick(aspectContainer, content);
        showImage();
        return;
      }

      preparePlayer(activity, videoUrl);
      bindClick(aspectContainer, content);
      showVideo();
    }
  }

  private void showVideo() {
    videoView.setVisibility(View.VISIBLE);
    imageView.setVisibility(View.GONE);
    playIcon.setVisibility(View.GONE);
  }

  private void showImage() {
    imageView.setVisibility(View.VISIBLE);
    playIcon.setVisibility(View.VISIBLE);
    videoView.setVisibility(View.GONE);
  }

  /**
   * Prefers an in-memory bitmap from the preview. Otherwise it loads the asset closest to 40% of
   * the screen width and sets the VIP badge. With neither, the image is left unchanged.
   */
  private void loadPreview(Content content) {
    if(content == null) {
      return;
    }
    Bitmap imageBitmap;
    Preview preview = FestivalComponentFacade.getPreview(content);
    imageBitmap = preview != null ? preview.getOptimisticPostBitmap() : null;
    if (imageBitmap != null) {
      ImageLoader.loadBitmap(imageBitmap, imageView);
    } else {
      int thumbnailWidth = (int)(LayoutUtils.getScreenWidth() * 0.4f);
      Asset closestAsset = LayoutUtils.findClosestWidthAsset(thumbnailWidth, FestivalComponentFacade.getAssets(content));

      if (closestAsset != null) {
        if(content.isVip() && VipManager.shouldShowPaygate()) {

          GradientDrawable drawable = LayoutUtils.createVerticalGradient(itemView.getContext(), R.color.vip_gradient_start, R.color.vip_gradient_end);
          vipLabelContainer.setVisibility(View.VISIBLE);
          gradient.setBackground(drawable);

        } else {
          vipLabelContainer.setVisibility(View.GONE);
        }
        vipLabelContainer.invalidate();
        ImageLoader.loadUrl(closestAsset.getImageUrl(), imageView);
      }
    }
  }
  /*
   * Click Binding
   */
  private void bindClick(View clickTarget, final ViewedContent content) {
    // Records the click target as the row's content view.
    contentContainer = clickTarget;
    clickTarget.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Resets the shared DelayTracker value to 0 before handing the click to the presenter.
        DelayTracker.getInstance().setValue(0L);
        presenter.onContentClick(content);
      }
    });
  }

  private void preparePlayer(Activity activity, String videoUrl) {
    if (!AppUtils.isEmpty(videoUrl)) {
      // Releasing first leaves at most one player per holder; an empty URL skips all of this and
      // keeps any earlier player attached.
      if (player != null) {
        player.release();
      }
      player = new ExoPlayerBuilder().createLoopingPlayer(activity, videoUrl, null);
      videoView.setPlayer(player);
      // Playback starts as soon as the player is ready, and the on-screen controller is turned
      // off.
      player.setPlayWhenReady(true);
      videoView.setUseController(false);
    }
  }
}
