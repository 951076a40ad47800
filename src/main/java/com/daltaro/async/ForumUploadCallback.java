/*
 * Reports the end of a forum or composer upload: it posts a status notification and toast, tells a
 * listener, and updates an optimistic feed row. Callers configure it through chained setters
 * before the request runs, and setUploadType must be called because dispatchSuccess throws while
 * the type is still -1. A successful result arrives as a String content id and goes through
 * dispatchSuccess. Any failure is turned into a ServiceException and goes through
 * onFailure(ServiceException), which builds a retry intent from the tag and media. Every
 * notification here uses id 9001 keyed by the tag, so an upload's uploading, success and failure
 * notices replace one another.
 */
package com.daltaro.async;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.creator.mattsteffanina.R;
import com.daltaro.UiHelper;
import com.daltaro.activities.SplashPage;
import com.daltaro.application.VictoriousApp;
import com.daltaro.callbacks.ServiceException;
import com.daltaro.composer.ComposerPresenter;
import com.daltaro.fragments.ForumContentRetry;
import com.daltaro.model.festival.ViewedContent;

import java.io.Serializable;

public class ForumUploadCallback implements RequestCallback
{
    /**
     * Notification channel of every upload notification, forum and media alike.
     */
    static final String UPLOAD_CHANNEL_ID = "uploads";

    /**
     * Uses the application context, so notifications and toasts do not depend on an activity still
     * being alive.
     */
    private final Context context = VictoriousApp.getAppContext();
    private final NotificationManager notificationManager;

    // Info about the upload used for creating a retry attempt notification
    private String tagName;
    /**
     * Sent as the "uploadMedia" extra of the failure intent; it stays null if setMedia is never
     * called.
     */
    private Serializable media;
    /**
     * Optional feed row for this upload: on success its content takes the new id, and on failure
     * it gets the retry and is marked failed.
     */
    @Nullable private ViewedContent viewedContent;
    /**
     * Attached to the viewed content on failure; if none was set, null is attached.
     */
    @Nullable private ForumContentRetry retry;
    /**
     * Required for upload types 1 to 3, because both the success and the failure paths call it for
     * those types without a null check.
     */
    private ComposerPresenter.QaListener listener;
    /**
     * -1 means unset. 0 shows a success notification, 1 and 2 report a media upload and 3 reports
     * published text; any other value only updates the row id.
     */
    private int uploadType = -1;

    public ForumUploadCallback()
    {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onFailure(Throwable exception)
    {
        // Any other failure is wrapped, so it takes the same path.
        onFailure(exception instanceof ServiceException ? (ServiceException) exception
            : new ServiceException(exception));
    }

    /**
     * Casts the result to String, so the request must deliver the posted content's id or null; any
     * other type throws ClassCastException.
     */
    @Override
    public void onSuccess(Object result)
    {
        dispatchSuccess((String) result);
    }

    /**
     * Each setter returns this, so the whole configuration can be written as one chain.
     */
    public ForumUploadCallback setTagName(String tagName)
    {
        this.tagName = tagName;
        return this;
    }

    public ForumUploadCallback setMedia(Serializable media)
    {
        this.media = media;
        return this;
    }

    public ForumUploadCallback setViewedContent(@Nullable ViewedContent viewedContent)
    {
        this.viewedContent = viewedContent;
        return this;
    }

    public ForumUploadCallback setRetry(@Nullable ForumContentRetry retry)
    {
        this.retry = retry;
        return this;
    }

    public ForumUploadCallback setListener(ComposerPresenter.QaListener listener)
    {
        this.listener = listener;
        return this;
    }

    public ForumUploadCallback setUploadType(int uploadType)
    {
        this.uploadType = uploadType;
        return this;
    }

    /**
     * Checks the type first, so an unconfigured callback throws before it touches the row or the
     * listener. Example: type 2 with id "abc" sets the row's content id to "abc" and then calls
     * onMediaUploaded("abc").
     */
    public void dispatchSuccess(String contentId)
    {
        if (uploadType == -1)
        {
            throw new RuntimeException("Callback type is unknown");
        }

        // The optimistic row takes the posted content's id, so the feed drops it once the posted
        // content itself arrives.
        if (viewedContent != null && contentId != null)
        {
            viewedContent.getContent().setId(contentId);
        }

        switch (uploadType)
        {
            case 0: showSuccessNotification(contentId); break;
            case 1:
            case 2: listener.onMediaUploaded(contentId); break;
            case 3: listener.onTextPublished(contentId); break;
        }
    }

    /**
     * Types 1 to 3 tell the listener first, while type 0 and unknown types skip it. Then the
     * method posts a retry notification that opens the splash page with the tag and media, shows a
     * toast, and marks the row failed.
     */
    @Override
    public void onFailure(ServiceException exception)
    {
        switch (uploadType)
        {
            case 1:
            case 2:
            case 3: listener.onPublishFailed(); break;
        }

        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than from an activity.
        final Intent intent = new Intent(context, SplashPage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("uploadResult", false);
        intent.putExtra("uploadTagName", tagName);
        intent.putExtra("uploadMedia", media);

        // The request code follows the tag, so FLAG_UPDATE_CURRENT only replaces the extras of an
        // earlier failure pending intent for the same upload.
        final PendingIntent pendingIntent =
            PendingIntent.getActivity(context, tagName != null ? tagName.hashCode() : 9001, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Passing tagName as the notification tag makes this failure notice replace the uploading
        // notice for the same upload.
        showNotification(context, notificationManager, tagName, pendingIntent,
            context.getResources().getString(R.string.publish_uploading_failed_title),
            context.getResources().getString(R.string.publish_uploading_failed_body),
            R.drawable.notif_icon_retry);

        Toast.makeText(context, R.string.publish_error, Toast.LENGTH_SHORT).show();

        // Runs only when a feed row was given; the retry is set before the row is marked failed.
        if (viewedContent != null)
        {
            viewedContent.getContent().setForumContentRetry(retry);
            viewedContent.getContent().notifyFailed();
        }
    }

    /**
     * Reached only for upload type 0. Unlike the failure path, it uses the fixed request code 9001
     * and carries no tag or media, so every success notification shares one pending intent.
     */
    private void showSuccessNotification(String contentId)
    {
        final Intent intent = new Intent(context, SplashPage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("uploadResult", true);

        final PendingIntent pendingIntent =
            PendingIntent.getActivity(context, 9001, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        showNotification(context, notificationManager, tagName, pendingIntent,
            context.getResources().getString(R.string.publish_uploading_complete_title),
            context.getResources().getString(R.string.publish_uploading_complete_body),
            R.drawable.notif_icon_success);

        Toast.makeText(context, R.string.upload_success, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts the in-progress notice under the same tag and id that the success or failure notice
     * later uses, so that notice replaces it when the upload ends.
     */
    public static void showUploadingNotification(Activity activity, String tagName, String caption,
                                                 NotificationManager notificationManager)
    {
        final String defaultTitle =
            activity.getResources().getString(R.string.publish_uploading_title);

        // A non-empty caption such as "Sunset" is inserted into the
        // publish_uploading_title_caption format; a null or empty caption uses the plain title.
        final String title =
            caption != null && !caption.isEmpty() ?
                activity.getResources().getString(R.string.publish_uploading_title_caption, caption) :
                defaultTitle;

        final String body =
            activity.getResources().getString(R.string.publish_uploading_body);

        showNotification(activity, notificationManager, tagName, null, title, body,
            R.drawable.notif_icon_uploading);
    }

    /**
     * Shared builder for the uploading, success and failure notices. Auto-cancel removes a notice
     * once it is tapped, and the content intent is set only when one is given, so tapping the
     * uploading notice opens nothing.
     */
    private static void showNotification(Context context, NotificationManager notificationManager,
                                         String tagName, @Nullable PendingIntent pendingIntent, CharSequence title,
                                         CharSequence body, int iconId)
    {
        final NotificationCompat.Builder builder =
            new NotificationCompat.Builder(context, getUploadChannel(context, notificationManager))
            .setSmallIcon(iconId)
            .setColor(UiHelper.accentColor)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setOngoing(false);

        if (pendingIntent != null)
        {
            builder.setContentIntent(pendingIntent);
        }

        builder.setCategory(NotificationCompat.CATEGORY_STATUS);

        // A null tag is allowed, and the notification is then keyed by id 9001 alone.
        notificationManager.notify(tagName, 9001, builder.build());
    }

    /**
     * Creates the uploads channel the first time it is needed (Android O and later) and returns
     * its id.
     */
    static String getUploadChannel(Context context, NotificationManager notificationManager)
    {
        // Before O there are no channels, so the id is returned without creating anything and the
        // builder ignores it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            && notificationManager.getNotificationChannel(UPLOAD_CHANNEL_ID) == null)
        {
            notificationManager.createNotificationChannel(new NotificationChannel(UPLOAD_CHANNEL_ID,
                context.getString(R.string.upload_channel_name), NotificationManager.IMPORTANCE_LOW));
        }
        return UPLOAD_CHANNEL_ID;
    }
}
