package com.daltaro.video;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.widget.Toast;

import com.creator.mattsteffanina.R;
import com.daltaro.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * Helper class for downloading videos
 */
public class VideoDownloader {

	/**
	 * Maps each download id to its file, for downloads that are not kept. It is static, so it is
	 * shared by all instances until deletePendingFiles runs.
	 */
	private static ArrayMap<Long, File> pendingFiles = new ArrayMap<>();

	private Context context;
	private DownloadManager downloadManager;

	public VideoDownloader(Context context) {
		this.context = context;
		PackageManager pm = context.getPackageManager();
		// If the system download provider is disabled, downloadManager stays null. Downloads then
		// show a message and return -1.
		int downloadEnabled = pm.getApplicationEnabledSetting("com.android.providers.downloads");
		boolean disabled = downloadEnabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
			|| downloadEnabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
			|| downloadEnabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
		if (!disabled) {
			downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
		}
	}

	/**
	 * Download and save video to cache in background
	 *
	 * @return absolute file path download file
	 */
	@Nullable
	public String download(String videoUrl, boolean keepVideo) throws IOException {

		// A random name keeps concurrent downloads from writing to the same file.
		String videoFileName = UUID.randomUUID().toString();
		File videoFile = getVideoFile(videoFileName, context);
		if (videoFile != null) {
			// An empty URL still returns a path without downloading. Otherwise the path is
			// returned as soon as the download is queued, before the file exists.
			if (AppUtils.isEmpty(videoUrl) || enqueueDownload(videoUrl, videoFile, keepVideo) >= 0) {
				return videoFile.getAbsolutePath();
			}
		}

		return null;
	}


	/**
	 * Initiate download using DownloadingManager
	 */
	private long enqueueDownload(String videoUrl, File videoFile, boolean keepVideo) {

		// -1 means nothing was queued.
		long id = -1;
		if (downloadManager == null) {
			Toast.makeText(context, R.string.please_enable_download_manager, Toast.LENGTH_LONG).show();
		}
		else {
			Uri uri = Uri.parse(videoUrl);
			DownloadManager.Request request = new DownloadManager.Request(uri);
			// The download is hidden from notifications and from the downloads list.
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
			request.setVisibleInDownloadsUi(false);
			request.setTitle(null);
			request.setDestinationUri(Uri.fromFile(videoFile));

			// try to initiate download
			id = downloadManager.enqueue(request);
			if (!keepVideo) {
				// mark as temporary video
				pendingFiles.put(id, videoFile);
			}
		}

		return id;
	}

	/**
	 * Returns the video file from the video cache directory corresponding to the filename param
	 *
	 * @param filename name of the file without the extension
	 * @return video file
	 * @throws NullPointerException
	 */
	@Nullable
	public static File getVideoFile(String filename, Context context) throws NullPointerException {
		// Returns null when external cache storage is unavailable, and download then returns null.
		File outputDirectory = context.getExternalCacheDir();
		return (outputDirectory == null) ?
			null :
			new File(outputDirectory.getAbsolutePath(), filename + ".mp4");
	}

	/**
	 * Whether the temporary download with this id is the one written to this path.
	 */
	public static boolean isDownloadOf(long downloadId, String path) {
		File file = pendingFiles.get(downloadId);
		return file != null && file.getAbsolutePath().equals(path);
	}

	/**
	 * Deletes every temporary file whether or not its download has finished, and empties the map.
	 */
	public static void deletePendingFiles() {
		while (!pendingFiles.isEmpty()) {
			File file = pendingFiles.removeAt(0);
			if (file.exists()) {
				//noinspection ResultOfMethodCallIgnored
				file.delete();
			}
		}
	}
}
