package com.daltaro.video;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;

import com.daltaro.callbacks.ContentIOException;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * This class provides an interface to extract video frames using FFmpegWrapper.
 */
public class FrameExtractor {

	private static FrameExtractor instance;

	private FFmpegWrapper ffmpeg;

	private FrameExtractor() {
		ffmpeg = new FFmpegWrapper();
	}

	/**
	 * Created lazily on first call and then reused.
	 */
	public static FrameExtractor getInstance() {
		if (instance == null) {
			instance = new FrameExtractor();
		}

		return instance;
	}

	/**
	 * To extract frames from a video source, using the dimensions of the video.
	 * If the input is invalid a ContentIOException is thrown. If retrieving the
	 * frame fails, then a generic exception (ContentIOException) is thrown.
	 * @param videoSource video source
	 * @return the bitmap frame
	 */
	public Bitmap extractDefaultThumbnail(File videoSource) throws ContentIOException {
		// A target size of 0 means the video's own dimensions are used.
		return extractThumbnail(videoSource, 0);
	}

	/**
	 * Given a media file, try to extract frame. If this operation fails, then
	 * a ContentIOException is thrown.
	 * @param videoSource video source
	 * @return the frame
	 */
	public Bitmap extractThumbnail(File videoSource, int targetSize) throws ContentIOException {
		if (videoSource == null || !videoSource.exists()) {
			throw new ContentIOException("Invalid input/output file");
		}

		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(videoSource.getAbsolutePath());

			String rotationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
			String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

			// Fall back to 512 when no size is given and the metadata has no dimensions
			int height = (targetSize == 0 && (heightStr == null || widthStr == null)) ? 512 : targetSize;
			// A nonzero size gives a square frame; for example, size 0 with no metadata gives 512
			// × 512. With size 0 and metadata present, it uses for example 1920 × 1080. A
			// non-numeric dimension throws NumberFormatException, which becomes ContentIOException
			// below.
			int width = (height != 0) ? height : Integer.valueOf(widthStr);
			height = (height != 0) ? height : Integer.valueOf(heightStr);
			byte[] pixels = ffmpeg.videoToThumbnail(videoSource.getAbsolutePath(), width, height);

			// RGB_565 uses 2 bytes per pixel, so pixels must hold width × height × 2 bytes, for
			// example 524288 bytes for 512 × 512.
			Bitmap original = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			original = (pixels != null && original != null) ? original : null;

			if (original != null) {
				original.copyPixelsFromBuffer(ByteBuffer.wrap(pixels));

				// Metadata rotation is in degrees; when it is missing, no rotation is applied.
				float rotation = Float.parseFloat((rotationStr != null) ? rotationStr : "0");
				Matrix matrix = new Matrix();
				matrix.postRotate(rotation);
				bitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);

				if (bitmap == null) {
					throw new ContentIOException();
				}
			}
			else {
				// When the native extraction gives no pixels, the frame comes from the retriever
				// instead. That frame may itself be null, and null is then returned.
				bitmap = retriever.getFrameAtTime(-1);
			}
		}
		catch (RuntimeException e) {
			throw new ContentIOException("Unable to extract Thumbnail");
		}
		finally {
			// The retriever is released on every path, including after exceptions.
			try {
				retriever.release();
			}
			catch (java.io.IOException e) {
				// Nothing is left to free once release fails.
			}
		}

		return bitmap;
	}

}
