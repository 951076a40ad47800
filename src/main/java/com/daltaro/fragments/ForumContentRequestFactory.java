/*
 * Collects the data for one forum post through chained setters, then sendForumContentEvent
 * dispatches it by uploadType. Media and GIPHY go through mediaUpload and main-stage text through
 * mainFeedTextUpload. Each VIP stage answer is sent together with its question. Media and
 * main-stage text first build an optimistic ViewedContent, hand it to the OptimistPostCallback and
 * show an uploading notification, and the request callback carries that item. Those two paths also
 * give the callback this factory as its ForumContentRetry, so the same fields can be sent again
 * through sendForumContentEvent.
 */
package com.daltaro.fragments;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.creator.mattsteffanina.R;
import com.daltaro.AppUtils;
import com.daltaro.async.ForumUploadCallback;
import com.daltaro.composer.ComposerPresenter;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.MediaUpload;
import com.daltaro.model.TextOnlyUpload;
import com.daltaro.model.festival.NetworkResources;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.net.OptimistPostCallback;
import com.daltaro.net.Requests;
import com.daltaro.utils.device.DeviceInfo;

import java.io.File;
import java.io.Serializable;

public class ForumContentRequestFactory implements ForumContentRetry {

    /**
     * Values for setUploadType. The switch handles exactly these five; any other value except the
     * -1 default starts no upload and only hides the keyboard.
     */
    public static final int MAIN_STAGE_TEXT = 1;
    public static final int GIPHY = 3;
    public static final int MEDIA = 0;
    public static final int VIP_STAGE_ANSWER_MEDIA = 4;
    public static final int VIP_STAGE_ANSWER_TEXT = 5;

    private String roomId;

    private File file;
    private String remoteId;
    private String remoteURL;
    private String message;
    private int width;
    private int height;
    private Bitmap fileBitmap;
    /**
     * -1 marks an unset type; sendForumContentEvent throws while it is still -1 and the network is
     * available.
     */
    private int uploadType = -1;
    private ComposerPresenter.QaListener qaUploadListener;
    private String questionMessage;
    private String questionUserId;
    private NetworkResources networkResources;
    private OptimistPostCallback optimistPostCallback;

    public ForumContentRequestFactory setRoomId(@Nullable String roomId) {
        this.roomId = roomId;
        return this;
    }

    public ForumContentRequestFactory setFile(File file) {
        this.file = file;
        return this;
    }

    public ForumContentRequestFactory setRemoteId(String remoteId) {
        this.remoteId = remoteId;
        return this;
    }

    public ForumContentRequestFactory setRemoteURL(String remoteURL) {
        this.remoteURL = remoteURL;
        return this;
    }

    public ForumContentRequestFactory setMessage(String message) {
        this.message = message;
        return this;
    }

    public ForumContentRequestFactory setWidth(int width) {
        this.width = width;
        return this;
    }

    public ForumContentRequestFactory setHeight(int height) {
        this.height = height;
        return this;
    }

    public ForumContentRequestFactory setFileBitmap(Bitmap fileBitmap) {
        this.fileBitmap = fileBitmap;
        return this;
    }

    public ForumContentRequestFactory setUploadType(int uploadType) {
        this.uploadType = uploadType;
        return this;
    }

    public ForumContentRequestFactory setQACallback(ComposerPresenter.QaListener qaUploadListener) {
        this.qaUploadListener = qaUploadListener;
        return this;
    }

    public ForumContentRequestFactory setQuestionMessage(String questionMessage) {
        this.questionMessage = questionMessage;
        return this;
    }

    public ForumContentRequestFactory setQuestionUserId(String questionUserId) {
        this.questionUserId = questionUserId;
        return this;
    }

    public ForumContentRequestFactory setNetworkResources(NetworkResources networkResources) {
        this.networkResources = networkResources;
        return this;
    }

    public ForumContentRequestFactory setOptimistPostCallback(OptimistPostCallback optimistPostCallback) {
        this.optimistPostCallback = optimistPostCallback;
        return this;
    }

    @Override
    public void sendForumContentEvent(Activity activity) {
        // When offline, only a toast is shown: nothing is validated, no upload starts and the
        // keyboard is not hidden.
        if(!DeviceInfo.isAvailable()) {
            Toast.makeText(activity, activity.getResources().getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
        } else {
            // Checked after the network check, so a missing type is reported only when online.
            if(uploadType == -1) {
                throw new RuntimeException("You have to provide uploadType in the builder");
            }

            // Falls back to the shared NetworkResources and keeps the result in the field, so
            // later sends on this instance reuse it.
            if (networkResources == null) {
                networkResources = ComponentFacade.getNetworkResources();
            }

            switch (uploadType) {
                case MEDIA:
                    mediaUpload(activity);
                    break;
                case GIPHY:
                    mediaUpload(activity);
                    break;
                case MAIN_STAGE_TEXT:
                    mainFeedTextUpload(activity);
                    break;
                // The answer request goes first, then the question. Both read qaUploadListener, so
                // it must be set or these paths throw a NullPointerException.
                case VIP_STAGE_ANSWER_MEDIA:
                    // A null or missing file throws here, before the question upload is reached.
                    vipStageAnswerMediaUpload(activity);
                    vipStageQuestionUpload(activity);
                    break;
                case VIP_STAGE_ANSWER_TEXT:
                    vipStageAnswerTextUpload(activity);
                    vipStageQuestionUpload(activity);
                    break;
                default:
                    break;
            }

            // Runs after any dispatched upload, but not when a validation exception has already
            // left the method.
            AppUtils.hideKeyboardFromActivity(activity);
        }
    }

    /**
     * Local placeholder item built from the current fields, with no retry method of its own. It is
     * shown in the feed at once through the callback, when there is one.
     */
    private ViewedContent getOptimisticViewedContent(OptimistPostCallback optimistPostCallback) {
        ViewedContent optimisticContent = new OptimisticViewedContentFactory()
                .setRoomId(roomId)
                .setFile(file)
                .setWidth(width)
                .setHeight(height)
                .setMessage(message)
                .setBitmap(fileBitmap)
                .setRemoteUrl(remoteURL)
                .setRetryMethod(null)
                .build();
        if (optimistPostCallback != null) {
            optimistPostCallback.optimisticallyPostToFeed(optimisticContent);
        }
        return optimisticContent;
    }
    private NotificationManager getNotificationManager(Activity activity) {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    /**
     * When remoteId is set, the already-hosted media and its width and height are used; otherwise
     * the local file's absolute path is. Either way the message becomes the upload name.
     */
    private MediaUpload getBaseMediaUpload() {
        MediaUpload mediaUpload = new MediaUpload();
        mediaUpload.setName(message);

        if (remoteId != null) {
            mediaUpload.setRemoteId(remoteId);
            mediaUpload.setRemoteHeight(height);
            mediaUpload.setRemoteWidth(width);
        } else {
            // Reached only with remoteId null; both callers validate the file first, so file is
            // non-null here.
            mediaUpload.setMediaData(file.getAbsolutePath());
        }

        mediaUpload.setMediaSource("library");
        return mediaUpload;
    }

    private ForumUploadCallback getBaseMediaComposerCallback(Serializable media) {
        // The tag is the local file's name even when a remoteId is used, so every media path needs
        // file set.
        String tag = file.getName();
        return new ForumUploadCallback().setTagName(tag).setMedia(media).setRetry(this);
    }

    private ForumUploadCallback getBaseTextComposerCallback(TextOnlyUpload textOnlyUpload) {
        // Text uploads carry an empty tag and no retry, unless the caller adds one as
        // mainFeedTextUpload does.
        String tagName = "";

        return new ForumUploadCallback().setTagName(tagName).setMedia(textOnlyUpload);
    }

    private void validateFile(File file) {
        // The RuntimeException leaves sendForumContentEvent, so no notification is shown and no
        // upload starts.
        if(file == null || !file.exists()) {
            throw new RuntimeException("File has to exist");
        }
    }

    private void mediaUpload(Activity activity) {
        // Validation comes before the optimistic item, so a bad file never appears in the feed.
        validateFile(file);
        String resourceURL = networkResources.getMediaCreationURL();
        ViewedContent viewedContent;
        try {
            // Building the item also posts it to the feed through the callback, before the upload
            // request is made.
            viewedContent = getOptimisticViewedContent(optimistPostCallback);
        } catch (RuntimeException e) {
            // no optimistic content could be built, so nothing is uploaded
            return;
        }

        MediaUpload mediaUpload = getBaseMediaUpload();
        // The same optimistic item that went to the feed is attached to the upload callback.
        ForumUploadCallback composerUploadCallback = getBaseMediaComposerCallback(mediaUpload)
                .setViewedContent(viewedContent)
                .setUploadType(0);
        // The notification names the local file and is shown before the request call.
        ForumUploadCallback.showUploadingNotification(activity, file.getName(), "", getNotificationManager(activity));
        // roomId may be null, as setRoomId allows.
        Requests.uploadComposerMedia(composerUploadCallback, mediaUpload, resourceURL, roomId);
    }

    private void vipStageAnswerMediaUpload(Activity activity) {
        validateFile(file);
        // A VIP answer with media skips the optimistic post and the notification, and is sent with
        // an empty room id.
        String qualtrixMedia = networkResources.getAnswerMediaCreateUrl();
        MediaUpload mediaUpload = getBaseMediaUpload();
        // The listener's answer text becomes the upload uuid; the question upload sets the same
        // uuid.
        mediaUpload.setUuid(qaUploadListener.getAnswerText());
        Requests.uploadComposerMedia(
                getBaseMediaComposerCallback(mediaUpload).setListener(qaUploadListener).setUploadType(2),
                mediaUpload,
                qualtrixMedia,
                ""
        );

    }

    private void mainFeedTextUpload(Activity activity) {
        // Main-stage text needs no file; message is both the upload content and the optimistic
        // item's text.
        String resourceURL = networkResources.getTextCreationURL();
        TextOnlyUpload textOnlyUpload = new TextOnlyUpload();
        textOnlyUpload.setContent(message);

        // Unlike mediaUpload, a RuntimeException while building the optimistic item is not caught
        // here and reaches the caller.
        ForumUploadCallback composerTextUploadCallback = getBaseTextComposerCallback(textOnlyUpload)
                .setViewedContent(getOptimisticViewedContent(optimistPostCallback))
                .setRetry(this)
                .setUploadType(0);
        ForumUploadCallback.showUploadingNotification(activity, "", "", getNotificationManager(activity));
        Requests.uploadComposerTextOnly(composerTextUploadCallback, textOnlyUpload, resourceURL, roomId, "");
    }

    private void vipStageQuestionUpload(Activity activity) {
        // questionMessage becomes the content and questionUserId the last argument. The call is
        // made after the answer request call returns and does not wait for its callback.
        String qualtrixUrl = networkResources.getQuestionTextCreateUrl();
        TextOnlyUpload textOnlyUpload = new TextOnlyUpload();
        textOnlyUpload.setContent(questionMessage);
        textOnlyUpload.setUuid(qaUploadListener.getAnswerText());

        Requests.uploadComposerTextOnly(
                getBaseTextComposerCallback(textOnlyUpload).setListener(qaUploadListener).setUploadType(3),
                textOnlyUpload,
                qualtrixUrl,
                "",
                questionUserId
        );
    }

    private void vipStageAnswerTextUpload(Activity activity) {
        // Sends message as the answer content, with the same uuid as the question and empty room
        // and user arguments.
        final String qualtrixUrl = networkResources.getAnswerTextCreateUrl();
        TextOnlyUpload textOnlyUpload = new TextOnlyUpload();
        textOnlyUpload.setContent(message);
        textOnlyUpload.setUuid(qaUploadListener.getAnswerText());

        Requests.uploadComposerTextOnly(
                getBaseTextComposerCallback(textOnlyUpload).setListener(qaUploadListener).setUploadType(1),
                textOnlyUpload,
                qualtrixUrl,
                "",
                ""
        );
    }
}
