/*
 * Turns Content into a string for the view. Type 0 passes the image data. Any other type picks the
 * video asset whose width LayoutUtils matches to the screen width and passes its data.
 */
package com.daltaro.room.media;

import com.daltaro.LayoutUtils;
import com.daltaro.model.festival.Content;
import com.daltaro.model.festival.Video;
import com.daltaro.model.festival.VideoAsset;

public class MediaPresenter
{
  private MediaContract.View view;

  public MediaPresenter(MediaContract.View paramView)
  {
    this.view = paramView;
  }

  private void bindImage(Content paramContent)
  {
    String str = paramContent.getImage().getData();
    this.view.showImage(str);
  }

  private void bindVideo(Content paramContent)
  {
    Video localVideo = paramContent.getVideo();
    int i = LayoutUtils.getScreenWidth();
    VideoAsset localVideoAsset = (VideoAsset)LayoutUtils.findClosestWidthAsset(i, localVideo.getVideoAssets());
    String str = "";
    // When no asset matches, an empty string is still passed to showVideo.
    if (localVideoAsset != null)
      str = localVideoAsset.getData();
    this.view.showVideo(str);
  }

  public void bind(Content paramContent, int paramInt)
  {
    // Only 0 selects the image path; every other type value is treated as video.
    if (paramInt == 0)
    {
      bindImage(paramContent);
      return;
    }
    bindVideo(paramContent);
  }
}
