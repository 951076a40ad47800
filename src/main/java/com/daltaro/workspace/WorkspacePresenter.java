/*
 * Decides, for the media screen, whether to request permissions, open the chooser, close, or
 * deliver a result, and tells the view which. It keeps the mode set by the activity and the most
 * recent temp image and video files it created for capture intents. After a capture,
 * deliverCapturedMedia chooses from those files by mode, and in BOTH mode by modification time.
 */
package com.daltaro.workspace;

import android.net.Uri;
import android.support.annotation.VisibleForTesting;

import com.daltaro.AppUtils;
import com.daltaro.workspace.WorkspaceActivity.WorkspaceMode;

import java.io.File;

public class WorkspacePresenter {
    private WorkspaceContract.View2 view;
    private WorkspaceMode mode;
    private File imageFile;
    private File videoFile;

    public WorkspacePresenter(WorkspaceContract.View2 view) {
        this.view = view;
    }

    public void setMode(WorkspaceMode mode) {
        this.mode = mode;
    }

    /**
     * Only the first grant result, the camera permission's, decides. A different request code or
     * an empty result closes the screen.
     */
    public void onPermissionsResult(int requestCode, int[] grantResults, int permissionGranted) {
        if (requestCode == WorkspaceActivity.PERMISSION_REQUEST_CAMERA_AND_EXTERNAL_STORAGE && grantResults.length > 0
                && grantResults[0] == permissionGranted) {
            view.startMediaSelection();
        } else {
            view.closeActivity();
        }
    }

    /**
     * createImageFile or createVideoFile must have run beforehand, or the file matching the mode
     * is still null.
     */
    public void deliverCapturedMedia() {
        deliverMedia(mode, imageFile, videoFile);
    }

    public void deliverImageResult(Uri uri) {
        view.deliverImage(uri);
    }

    public void onPermissionChecked(boolean hasRequiredPermissions) {
        if (!hasRequiredPermissions) {
            view.requestPermissions();
        } else {
            view.startMediaSelection();
        }
    }

    /**
     * Each call replaces the remembered file, so deliverCapturedMedia uses whichever file was
     * created last.
     */
    public File createImageFile() {
        imageFile = AppUtils.createTempPhotoFile();
        return imageFile;
    }

    public File createVideoFile() {
        videoFile = AppUtils.createTempVideoFile();
        return videoFile;
    }

    /**
     * In BOTH mode, an image modified at 2000 and a video at 1500 deliver the image; equal times
     * deliver the video.
     */
    @VisibleForTesting
    void deliverMedia(WorkspaceMode mode, File imageFile, File videoFile) {
        if (mode == WorkspaceMode.IMAGE) {
            view.deliverImage(Uri.fromFile(imageFile));
        } else if (mode == WorkspaceMode.VIDEO) {
            view.deliverVideo(Uri.fromFile(videoFile));
        } else if (imageFile.lastModified() > videoFile.lastModified()) {
            // In BOTH mode the most recently written file is the captured one
            view.deliverImage(Uri.fromFile(imageFile));
        } else {
            view.deliverVideo(Uri.fromFile(videoFile));
        }
    }
}
