/*
 * Turns a selected gif into posted content. downloadGif builds a MediaUpload from the gif's mp4
 * variant, starts the download, keeps the returned local path and asks the view to register a
 * DownloadCompleteReceiver. That receiver, on a matching completion broadcast, unregisters itself
 * and, if the file exists, calls sendGif, which may send a chat message and then posts forum
 * content and closes the composer plugins. setRoomId, setComposer and setPostCallback must be
 * called before a download completes, since sendGif uses all three.
 */
package com.daltaro.composer.gif;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.VisibleForTesting;

import com.daltaro.AppUtils;
import com.daltaro.composer.ChatMessageBuilder;
import com.daltaro.composer.ComposerPresenter;
import com.daltaro.composer.ComposerView;
import com.daltaro.fragments.ForumContentRequestFactory;
import com.daltaro.model.Component;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.GifImage;
import com.daltaro.model.MediaUpload;
import com.daltaro.model.Model;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.net.OptimistPostCallback;
import com.daltaro.video.VideoDownloader;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class GifSearchPresenter {

    @VisibleForTesting
    GifSearchView view;

    @VisibleForTesting
    String downloadedPath;
    private ComposerView composer;
    private OptimistPostCallback postCallback;
    private String roomId;

    public GifSearchPresenter(GifSearchView view) {
        this.view = view;
        // Registers component tracking keyed on the view's class as soon as the presenter is
        // created.
        Component.fetchAndTrackComponent(view.getClass());
    }

    public void setComposer(ComposerView composer) {
        this.composer = composer;
    }

    public void setPostCallback(OptimistPostCallback optimistPostCallback) {
        this.postCallback = optimistPostCallback;
    }

    public void downloadGif(GifImage gifImage, VideoDownloader downloader) {
        MediaUpload mediaUpload = new MediaUpload();
        populateUpload(gifImage, mediaUpload);
        try {
            // On IOException the method returns without registering a receiver and downloadedPath
            // keeps its previous value.
            downloadedPath = downloader.download(mediaUpload.getRemoteUrl(), false);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // A null path means no download started, so no receiver is registered.
        if (downloadedPath != null) {
            view.registerDownloadReceiver(mediaUpload, gifImage);
        }
    }

    @VisibleForTesting
    void populateUpload(GifImage gifImage, MediaUpload mediaUpload) {
        // The mp4 url becomes the download source and the url later passed on to sendGif.
        mediaUpload.setRemoteUrl(gifImage.getMp4Url());
        mediaUpload.setIsGifStyle(true);
        mediaUpload.setShouldUploadFile(false);
        mediaUpload.setRemoteId(gifImage.getRemoteId());
        mediaUpload.setRemoteWidth(gifImage.getWidth());
        mediaUpload.setRemoteHeight(gifImage.getHeight());
    }

    public void sendGif(File gifFile, String remoteId, String remoteUrl, GifImage image) {
        String tag = view.getTag();
        String giphy = "livechat_giphy";
        // Only a view whose tag equals this string also sends a chat message; the forum post below
        // is sent for every tag.
        if (giphy.equals(tag)) {
            UserLogin userLogin = Model.getInstance().getUserLogin();
            new ChatMessageBuilder()
                    .setMediaFile(gifFile)
                    .setUser(userLogin)
                    .setMediaUrl(remoteUrl)
                    .setMimeType("gif")
                    .send(view.getActivity());
        }

        new ForumContentRequestFactory()
                .setRoomId(roomId)
                .setOptimistPostCallback(postCallback)
                .setHeight(image.getHeight())
                .setWidth(image.getWidth())
                .setFile(gifFile)
                .setRemoteId(remoteId)
                .setRemoteURL(remoteUrl)
                .setUploadType(3)
                .setNetworkResources(ComponentFacade.getNetworkResources())
                .sendForumContentEvent(view.getActivity());
        // Throws NullPointerException if setComposer was never called.
        composer.tryCloseComposerPlugins();
    }


    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void leaveRoom() {
        // Records the cancel against the current room id, which may still be null if setRoomId was
        // not called.
        ComposerPresenter.trackGifCancelTap(roomId);
    }

    public File getDownloadedFile() {
        // downloadedPath must be non-null here, otherwise the File constructor throws.
        return new File(downloadedPath);
    }

    public static class DownloadCompleteReceiver extends BroadcastReceiver {

        private WeakReference<GifSearchPresenter> presenterRef;

        private String remoteId;
        private String remoteUrl;
        private GifImage image;

        public DownloadCompleteReceiver(GifSearchPresenter presenter, String remoteId, String remoteUrl, GifImage image) {
            this.presenterRef = new WeakReference<>(presenter);
            this.remoteId = remoteId;
            this.remoteUrl = remoteUrl;
            this.image = image;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            GifSearchPresenter presenter = presenterRef.get();
            if (presenter == null || AppUtils.isEmpty(presenter.downloadedPath)) {
                // Nothing to do when no download is pending
                return;
            }
            // A missing extra yields -1.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (!VideoDownloader.isDownloadOf(downloadId, presenter.downloadedPath)) {
                // Another download on the device finished; keep waiting for this one
                return;
            }
            // Unregistering before sending stops later broadcasts from sending the same gif again.
            presenter.view.unregisterDownloadReceiver();

            File downloadedFile = presenter.getDownloadedFile();
            // If the file is missing nothing is sent and downloadedPath stays set, yet the
            // receiver is already gone.
            if (downloadedFile.exists()) {
                presenter.sendGif(downloadedFile, remoteId, remoteUrl, image);
                presenter.downloadedPath = null;
            }
        }
    }
}
