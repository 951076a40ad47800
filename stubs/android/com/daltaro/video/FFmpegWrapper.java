/*
 * Stand-in for FFmpegWrapper, the JNI front of a native FFmpeg frame grabber that no registry
 * serves. It is a stand-in: no native library is present, so it extracts no frames and answers as
 * the wrapper does when its library is missing. FrameExtractor then reads the frame through
 * MediaMetadataRetriever instead.
 */
package com.daltaro.video;

public class FFmpegWrapper {

	public FFmpegWrapper() {
	}

	/**
	 * Decodes a frame of the video at path, scaled to width x height, as RGB_565 pixels.
	 *
	 * @return the pixels, or null when no frame could be decoded; always null without the native
	 * library
	 */
	public byte[] videoToThumbnail(String path, int width, int height) {
		return null;
	}
}
