/*
 * Reports the outcome of a media upload through notifications, toasts and the model, using
 * ForumUploadCallback's upload channel. The tag and media are fixed at construction. Success
 * arrives as a String content id and ends in showCompletedNotification, while any failure is
 * wrapped into a ServiceException and posts a retry notification that carries the tag and media.
 * The static showProgressNotification posts the in-progress notice under the same tag and id 9001,
 * so the later success or failure notice replaces it. After a successful upload, a reply video's
 * local file is removed by deleteTempMedia.
 */
package com.daltaro.async;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.creator.mattsteffanina.R;
import com.daltaro.UiHelper;
import com.daltaro.activities.SplashPage;
import com.daltaro.application.VictoriousApp;
import com.daltaro.callbacks.ServiceException;
import com.daltaro.model.MediaUpload;
import com.daltaro.model.Model;

import java.io.File;
import java.io.Serializable;

public class MediaUploadCallback implements RequestCallback
{
    private final Context context = VictoriousApp.getAppContext();
    private final NotificationManager notificationManager;

    // Info about the upload used for creating a retry attempt notification
    private final String tagName;
    private final Serializable media;

    /**
     * tagName keys the notifications and, on failure, the request code of the pending intent;
     * media travels in the retry intent and decides which temporary file is deleted.
     */
    public MediaUploadCallback(String tagName, Serializable media)
    {
        this.tagName = tagName;
        this.media = media;
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Non-service failures are wrapped, so both kinds end in the same retry notification.
     */
    @Override
    public void onFailure(Throwable exception)
    {
        onFailure(exception instanceof ServiceException ? (ServiceException) exception
            : new ServiceException(exception));
    }

    /**
     * Casts the result to String, so the request must deliver the content id or null; any other
     * type throws ClassCastException.
     */
    @Override
    public void onSuccess(Object uploadResult)
    {
        showCompletedNotification((String) uploadResult);
    }

    /**
     * Posts the success notice, shows a toast, tells the model and deletes the temporary media
     * last. Because deletion comes last, the upload is reported even if the file cannot be
     * removed, and the result of deleteTempMedia is ignored.
     */
    public void showCompletedNotification(String contentId)
    {
        final Intent intent = new Intent(context, SplashPage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("uploadResult", true);

        // Same request code and equivalent intent as other success notifications, so
        // FLAG_UPDATE_CURRENT overwrites the earlier extras.
        final PendingIntent pendingIntent =
            PendingIntent.getActivity(context, 9001, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        final Notification builder = new NotificationCompat.Builder(context,
                ForumUploadCallback.getUploadChannel(context, notificationManager))
            .setSmallIcon(R.drawable.notif_icon_success)
            .setColor(UiHelper.accentColor)
            .setContentTitle(context.getResources().getString(R.string.publish_uploading_complete_title))
            .setContentText(context.getResources().getString(R.string.publish_uploading_complete_body))
            .setCategory(Notification.CATEGORY_STATUS)
            .setAutoCancel(true)
            .setOngoing(false)
            .setContentIntent(pendingIntent)
            .build();

        notificationManager.notify(tagName, 9001, builder);

        Toast.makeText(this.context, R.string.upload_success, Toast.LENGTH_SHORT).show();

        Model.getInstance().sequenceCreateNotification();

        this.deleteTempMedia();
    }

    @Override
    public void onFailure(ServiceException exception)
    {
        // Intent to launch the app with a new upload attempt
        final Intent intent = new Intent(context, SplashPage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("uploadResult", false);
        intent.putExtra("uploadTagName", tagName);
        intent.putExtra("uploadMedia", media);

        // The request code comes from the tag's hash, so failures of different uploads keep
        // separate pending intents while a repeated failure of the same upload overwrites its
        // extras; without a tag the code falls back to 9001.
        final PendingIntent pendingIntent =
            PendingIntent.getActivity(context, tagName != null ? tagName.hashCode() : 9001, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        final Notification builder = new NotificationCompat.Builder(context,
                ForumUploadCallback.getUploadChannel(context, notificationManager))
            .setSmallIcon(R.drawable.notif_icon_retry)
            .setColor(UiHelper.accentColor)
            .setContentTitle(context.getResources().getString(R.string.publish_uploading_failed_title))
            .setContentText(context.getResources().getString(R.string.publish_uploading_failed_body))
            .setCategory(Notification.CATEGORY_STATUS)
            .setAutoCancel(true)
            .setOngoing(false)
            .setContentIntent(pendingIntent)
            .build();

        notificationManager.notify(tagName, 9001, builder);

        Toast.makeText(context, R.string.publish_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows an indeterminate progress bar. The notice is not auto-cancelled, so it stays until the
     * success or failure notice with the same tag and id replaces it or the user dismisses it.
     */
    public static void showProgressNotification(Context context, String tagName, String caption,
                                                NotificationManager notificationManager)
    {
        final String defaultTitle =
            context.getResources().getString(R.string.publish_uploading_title);

        // A non-empty caption is inserted into the publish_uploading_title_caption format; a null
        // or empty caption uses the plain title.
        final String title =
            caption != null && !caption.isEmpty() ?
                context.getResources().getString(R.string.publish_uploading_title_caption, caption) :
                defaultTitle;

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                ForumUploadCallback.getUploadChannel(context, notificationManager))
            .setSmallIcon(R.drawable.notif_icon_uploading)
            .setColor(UiHelper.accentColor)
            .setContentTitle(title)
            .setContentText(context.getResources().getString(R.string.publish_uploading_body))
            .setCategory(NotificationCompat.CATEGORY_PROGRESS)
            .setAutoCancel(false)
            .setOngoing(false);

        builder.setProgress(0, 0, true);

        notificationManager.notify(tagName, 9001, builder.build());
    }

    /**
     * Returns true when a MediaUpload has no data path or its file is gone afterwards. Returns
     * false for other media, for files it must keep and when deletion fails. Example: data ending
     * in ".mp4" with a parent node id is deleted, while the same file without a parent node id is
     * kept and the method returns false.
     */
    boolean deleteTempMedia()
    {
        boolean isDeleted = false;

        if (media instanceof MediaUpload)
        {
            final MediaUpload mediaUpload = (MediaUpload) media;

            if (mediaUpload.getMediaData() != null)
            {
                final File file = new File(mediaUpload.getMediaData());

                // only reply videos are removed
                if (mediaUpload.getParentNodeId() == null || !file.getAbsolutePath().endsWith(".mp4"))
                {
                    return false;
                }

                // The return value of delete is ignored; the exists check below decides the
                // result, so a file that was already missing counts as deleted.
                file.delete();

                //if the file still exists (cannot be deleted) then return false
                if (file.exists())
                {
                    return false;
                }
            }

            isDeleted = true;
        }

        return isDeleted;
    }
}
