/*
 * Shows image and GIF content in a drawee view whose container is sized to a supported aspect
 * ratio. showContent sends the gif type to the Giphy-based loader and everything else to the asset
 * loader. Each loader snaps the first asset's ratio at once, then 50 ms later on the main thread
 * updates the VIP badge and loads a URL. Fullscreen rows also get a binder that receives the same
 * content and presenter. ForumChat items are refused.
 */
package com.daltaro.chat.feed;

import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import com.creator.mattsteffanina.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.AppUtils;
import com.daltaro.LayoutUtils;
import com.daltaro.image.ImageLoader;
import com.daltaro.model.festival.Asset;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.ForumChat;
import com.daltaro.model.festival.RemoteAsset;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.net.UriParser;
import com.daltaro.video.AspectRatioFrameLayout;
import com.daltaro.vip.VipManager;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ImageViewHolder extends ChatViewHolder {

  private AspectRatioFrameLayout aspectContainer;
  private SimpleDraweeView imageView;

  public ImageViewHolder(final View view, boolean fullscreen, final ChatItemPresenter delegate) {
    super(view);

    aspectContainer = (AspectRatioFrameLayout) view.findViewById(R.id.aspect_container);
    imageView = (SimpleDraweeView) view.findViewById(R.id.image_container);
    presenter = delegate;

    if (fullscreen) {
      // Without fullscreen the binder stays null, which showContent checks before using it.
      binder = new ChatItemViewHolder(view);
    }
  }

  @Override
  public void showChat(ForumChat item) {
    throw new UnsupportedOperationException("ForumChat images are unsupported.");
  }

  @Override
  public void showContent(final ViewedContent content) {
    super.showContent(content);
    // Records the image as the row's content view in the base class field.
    contentContainer = imageView;

    if (binder != null) {
      binder.bindViewedContent(content, presenter);
    }

    String contentType = content.getContent().getType();
    // Only the exact lowercase "gif" type takes the GIF path; anything else loads from the
    // content's assets.
    if ("gif".equals(contentType)) {
      loadGif(content);
    } else {
      loadImage(content);
    }

    setupClickListener(content);
  }

  private void loadGif(final ViewedContent content) {
    final List<RemoteAsset> assets = content.getContent().getGif().getRemoteAssets();
    if (hasAssets(assets)) {
      final RemoteAsset asset = assets.get(0);
      // The first asset's raw ratio is snapped; if getClosestAspectRatio returns {4, 3}, the
      // container gets 1.333.
      int[] supportedRatio = LayoutUtils.getClosestAspectRatio(asset.getWidth() / (float) asset.getHeight());
      applyAspectRatio(supportedRatio[0] / (float) supportedRatio[1]);

      // Load after a short delay, continuing on the main thread
      Observable
          .timer(50L, TimeUnit.MILLISECONDS)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long tick) throws Exception {
              updateVipBadge(content);

              String gifSourceId = asset.getExternalId();
              // The asset's external id is substituted into the placeholder of the Giphy webp URL
              // template.
              String url = new UriParser("https://media3.giphy.com/media/%%CONTENT_ID%%/giphy.webp")
                  .contentId(gifSourceId)
                  .parse();
              loadUrl(url);
            }
          });
    }
  }

  private void loadImage(final ViewedContent content) {
    final List<Asset> assets = FestivalComponentFacade.getAssets(content);
    if (hasAssets(assets)) {
      final Asset asset = assets.get(0);
      int[] supportedRatio = LayoutUtils.getClosestAspectRatio(asset.getWidth() / (float) asset.getHeight());
      applyAspectRatio(supportedRatio[0] / (float) supportedRatio[1]);

      // Load after a short delay, continuing on the main thread
      Observable
          .timer(50L, TimeUnit.MILLISECONDS)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long tick) throws Exception {
              // Assets are read again when the timer fires, and the one closest to half the screen
              // width is picked; with none, the unavailable placeholder is shown and the badge is
              // left as it was.
              Asset closestAsset = LayoutUtils.findClosestWidthAsset(LayoutUtils.getScreenFraction(0.5), FestivalComponentFacade.getAssets(content));
              if (closestAsset == null) {
                ImageLoader.loadPlaceholder(R.drawable.image_unavailable, imageView);
              } else {
                updateVipBadge(content);

                String imageUrl = closestAsset.getImageUrl();
                loadUrl(imageUrl);
              }
            }
          });
    }
  }

  private void loadUrl(String url) {
    // An empty URL leaves the view unchanged.
    if (!AppUtils.isEmpty(url)) {
      ImageLoader.loadUri(Uri.parse(url), imageView);
    }
  }

  private void updateVipBadge(final ViewedContent content) {
    // The badge shows only for VIP content while the paygate should show; otherwise it is hidden,
    // so a reused row does not keep a previous item's badge.
    if (content.isVip() && VipManager.shouldShowPaygate()) {
      vipLabelContainer.setVisibility(View.VISIBLE);
      GradientDrawable drawable = LayoutUtils.createVerticalGradient(itemView.getContext(), R.color.vip_gradient_start, R.color.vip_gradient_end);
      gradient.setBackground(drawable);
    } else {
      vipLabelContainer.setVisibility(View.GONE);
    }

    vipLabelContainer.invalidate();
  }

  private void applyAspectRatio(float ratio) {
    aspectContainer.setAspectRatio(ratio);
    // Force the container and its child to re-measure and redraw
    aspectContainer.requestLayout();
    aspectContainer.invalidate();

    aspectContainer.getChildAt(0).invalidate();
  }

  private void setupClickListener(final ViewedContent content) {
    // Stickers, matched without regard to case, get no click listener; other types report clicks
    // to the presenter.
    if (!"sticker".equalsIgnoreCase(content.getContent().getType())) {
      imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          presenter.onContentClick(content);
        }
      });
    }
  }

  /**
   * Shows the placeholder as a side effect when assets are empty, so callers simply skip loading
   * when this returns false.
   */
  private boolean hasAssets(Collection<?> assets) {
    boolean hasAssets = true;
    if (AppUtils.isEmpty(assets)) {
      hasAssets = false;
      ImageLoader.loadPlaceholder(R.drawable.image_unavailable, imageView);
    }
    return hasAssets;
  }
}
