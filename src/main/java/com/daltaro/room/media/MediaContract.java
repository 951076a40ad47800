/*
 * Callbacks MediaPresenter uses to have a page show either an image or a video from a string.
 */
package com.daltaro.room.media;

public abstract interface MediaContract
{
  public static abstract interface View
  {
    public abstract void showImage(String paramString);

    public abstract void showVideo(String paramString);
  }
}
