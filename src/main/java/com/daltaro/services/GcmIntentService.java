package com.daltaro.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.NotificationCompat;

import com.creator.mattsteffanina.R;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.daltaro.AppUtils;
import com.daltaro.activities.SplashPage;
import com.daltaro.application.VictoriousApp;
import com.daltaro.model.DeepLink;
import com.daltaro.model.PushNotification;
import com.daltaro.preferences.PrefsManager;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Collection;
import java.util.Locale;
import java.util.Set;

/**
 * This service handles showing notifications based on payloads received via messages from GCM.
 */
public class GcmIntentService extends IntentService {

    /**
     * Set at the start of each onHandleIntent; intent is the wakeful intent whose lock is released
     * once it is handled.
     */
    private Context context;
    private Resources resources;
    private Intent intent;

    public GcmIntentService() {
        super(GcmIntentService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        context = getApplicationContext();
        resources = getResources();
        this.intent = intent;

        Bundle extras = intent.getExtras();
        // Extras carrying lp_version are left alone here, and only messages of GCM's plain message
        // type reach handleNotification. A push that posts no notification releases the wake lock
        // here; one that does releases it in postNotification.
        boolean posting = false;
        if (extras == null || !extras.containsKey("lp_version")) {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            String messageType = gcm.getMessageType(intent);
            if (GoogleCloudMessaging.MESSAGE_TYPE_GCM.equals(messageType)) {
                posting = handleNotification(extras);
            }
        }
        if (!posting) {
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    private boolean handleNotification(Bundle extras) {
        PushNotification pushNotification = PushNotification.fromBundle(extras);
        if (pushNotification != null) {
            // Order matters: this push's subject joins the set before content and data URI are
            // built from it, and the set is stored only after posting so the next push aggregates
            // with it.
            Set<String> notifications = collectSubjects(pushNotification);
            NotificationContent content = buildContent(resources, notifications, pushNotification);
            Intent contentIntent = createContentIntent(pushNotification, notifications);
            showNotification(contentIntent, content);
            PrefsManager.getInstance().setNotifications(notifications);
        }
        return pushNotification != null;
    }

    /**
     * Collects and returns the set of notification subjects.
     *
     * @param pushNotification the push notification, one of the subjects.
     * @return the set of notification subjects.
     */
    private Set<String> collectSubjects(PushNotification pushNotification) {
        // A push without a subject gets the app name followed by msg_message_sent, so this push
        // never adds a null subject.
        if (pushNotification.getSubject() == null) {
            pushNotification.setSubject(resources.getString(R.string.app_name) + " " +
                    resources.getString(R.string.msg_message_sent));
        }

        Set<String> subjects = PrefsManager.getInstance().getNotifications();
        // Being a set, a subject equal to one already stored is not counted twice.
        subjects.add(pushNotification.getSubject());

        return subjects;
    }

    /**
     * Creates the notification content, aggregating multiple messages as needed.
     *
     * @param resources the resources used to construct aggregate messages
     * @param subjects  the collected set of notification subjects
     * @param pushNotification the received push notification
     * @return the notification content
     */
    @VisibleForTesting
    NotificationContent buildContent(Resources resources, Collection<String> subjects,
                                     PushNotification pushNotification) {
        // Each subject is followed by a newline, so {"A", "B"} gives "A\nB\n"; the result is only
        // used with two or more subjects.
        StringBuilder messageBuilder = joinLines(subjects);

        final String title;
        final String message;
        final Uri previewUri;

        // One subject shows this push itself; more show a count title such as 3 for three
        // subjects, the joined lines and no image.
        if (subjects.size() <= 1) {
            title = pushNotification.getSubject();
            message = pushNotification.getBody();
            previewUri = getPreviewUri(pushNotification);
        } else {
            title = resources.getString(R.string.notification_message_count,
                    String.valueOf(subjects.size()));
            message = messageBuilder.toString();
            previewUri = null;
        }

        return new NotificationContent(title, message, previewUri);
    }

    /**
     * Gets the push notification's preview Uri.
     *
     * @param pushNotification the push notification
     * @return the preview Uri.
     */
    @VisibleForTesting
    Uri getPreviewUri(PushNotification pushNotification) {
        final Uri previewUri;
        final DeepLink deepLink = pushNotification.getDeepLink();
        final String mediaPreviewUrl = pushNotification.getMediaPreviewUrl();

        // A preview needs a deep link, a non-empty media URL and a deep link type other than
        // profile, in any letter case.
        if (deepLink != null && !AppUtils.isEmpty(mediaPreviewUrl)
                && !"profile".equalsIgnoreCase(deepLink.getDeepLinkType())) {
            previewUri = Uri.parse(mediaPreviewUrl);
        } else {
            previewUri = null;
        }

        return previewUri;
    }

    /**
     * Joins a set of strings into lines.
     *
     * @param strings the strings to join
     * @return the string builder containing the joined strings
     */
    private StringBuilder joinLines(Iterable<String> strings) {
        StringBuilder builder = new StringBuilder();
        for (final String string : strings) {
            builder.append(string).append('\n');
        }

        return builder;
    }

    /**
     * Shows a notification.
     *
     * @param contentIntent     the content intent for the notification
     * @param notificationContent the notification content
     */
    private void showNotification(Intent contentIntent, NotificationContent notificationContent) {
        // With a fixed request code and FLAG_UPDATE_CURRENT, a matching pending intent is kept but
        // its extras are replaced by the newest ones.
        int requestCode = 2;
        PendingIntent compSpecificPI = PendingIntent.getActivity(context,
                requestCode,
                contentIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        buildNotification(context,
                compSpecificPI,
                notificationContent.getPreviewUri(),
                notificationContent.getTitle(),
                notificationContent.getMessage());
    }

    /**
     * Builds the notification.
     *
     * @param context         the context
     * @param compSpecificPI  the component specific pending intent
     * @param previewImageUri the preview image uri, or null for a text-only notification
     * @param title           the notification title
     * @param message         the notification message
     */
    private void buildNotification(Context context, PendingIntent compSpecificPI,
                                   Uri previewImageUri, String title, String message) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder
                .setSmallIcon(getSmallIconId())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setAutoCancel(true)
                .setContentIntent(compSpecificPI)
                .setContentTitle(title)
                .setContentText(message);

        // With a preview, posting is deferred to ImageSubscriber; either way each path ends in one
        // postNotification call.
        if (previewImageUri != null) {
            loadLargeImage(previewImageUri, builder);
        } else {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(builder);
            bigTextStyle
                    .bigText(message)
                    .setBigContentTitle(title);

            builder.setStyle(bigTextStyle);
            Notification notification = builder.build();
            postNotification(notification, intent);
        }
    }

    /**
     * Shows the notification and releases the broadcast receiver's wake lock.
     *
     * @param notification the notification to show
     * @param wakefulIntent the intent whose wake lock is released
     */
    private void postNotification(Notification notification, Intent wakefulIntent) {
        NotificationManager mNM = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        // Dismissal broadcasts notification_cancelled to GcmBroadcastReceiver, which clears the
        // stored subjects.
        notification.deleteIntent = createDeleteIntent();
        // The fixed id 1 makes every post replace the previous notification, which is why content
        // aggregates all stored subjects.
        mNM.notify(1, notification);
        // Releases the wake lock taken by startWakefulService in the receiver, only after the
        // notification has been posted.
        GcmBroadcastReceiver.completeWakefulIntent(wakefulIntent);
    }

    /**
     * Creates the content intent for the notification.
     *
     * @param pushNotification the push notification
     * @param subjects         the set of subjects (generally titles) that were received from pending push notifications
     * @return the new intent
     */
    private Intent createContentIntent(PushNotification pushNotification, Collection<String> subjects) {
        Intent contentIntent = new Intent(context, SplashPage.class);
        contentIntent.putExtra("notification_id", pushNotification.getNotificationId());
        // Needed to start an activity from outside an activity context.
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri data = buildDataUri(pushNotification, subjects);
        contentIntent.setData(data);

        return contentIntent;
    }

    /**
     * Builds the data uri for the pending content intent.
     *
     * @param pushNotification the push notification
     * @param subjects         the set of subjects (generally titles) that were received from pending push notifications
     * @return the data uri
     */
    @VisibleForTesting
    Uri buildDataUri(PushNotification pushNotification, Collection<String> subjects) {
        final Uri data;
        // Null subjects give no data. Exactly one subject with a deep link opens that link;
        // anything else opens the default URI.
        if (subjects != null) {
            if (subjects.size() == 1 && pushNotification.getDeepLink() != null) {
                data = pushNotification.getDeepLink().getUri();
            } else {
                data = getDefaultUri();
            }
        } else {
            data = null;
        }

        return data;
    }

    /**
     * Gets the default Uri for the notification intent.
     * @return the uri.
     */
    @VisibleForTesting
    Uri getDefaultUri() {
        return Uri.parse(resources.getString(R.string.prod_scheme) + "://notification");
    }

    /**
     * Creates the pending delete intent.
     */
    private PendingIntent createDeleteIntent() {
        Intent intent = new Intent(context, GcmBroadcastReceiver.class);
        intent.setAction("notification_cancelled");
        // FLAG_CANCEL_CURRENT cancels any earlier delete intent before creating this one.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Returns the notification icon id.
     *
     * @return the id
     */
    private int getSmallIconId() {
        int drawableId = R.mipmap.ic_launcher;

        String creatorName = getResources().getString(R.string.app_name);
        Context context = VictoriousApp.getAppContext();

        if (!AppUtils.isEmpty(creatorName)) {
            // Looks up notification_icons_ plus the lowercased first letter of the app name, so
            // Sample gives notification_icons_s; Locale.US keeps this independent of the device
            // locale.
            int id = context.getResources()
                    .getIdentifier("notification_icons_" + creatorName.toLowerCase(Locale.US).charAt(0), "drawable",
                            context.getPackageName());

            // getIdentifier returns 0 when no such drawable exists, leaving the launcher icon.
            if (id != 0) {
                drawableId = id;
            }
        }

        return drawableId;
    }

    /**
     * Loads the large image using the given builder.
     *
     * @param loadUrl        the uri of the image to load
     * @param builder        the notification builder
     */
    private void loadLargeImage(Uri loadUrl, NotificationCompat.Builder builder) {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();

        // FULL_FETCH lets the request go to the network when the image is not cached.
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(loadUrl)
                .setRequestPriority(Priority.HIGH)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .build();
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, context);

        // CallerThreadExecutor runs the callback on whichever thread delivers the result.
        dataSource.subscribe(new ImageSubscriber(builder), CallerThreadExecutor.getInstance());
    }

    /**
     * An image subscriber that builds and posts a notification after loading an image.
     */
    private class ImageSubscriber extends BaseBitmapDataSubscriber {
        private final NotificationCompat.Builder builder;
        // The push being handled now; the image may arrive after the next push has replaced intent.
        private final Intent wakefulIntent = intent;

        private ImageSubscriber(NotificationCompat.Builder builder) {
            this.builder = builder;
        }

        @Override
        protected void onNewResultImpl(@Nullable Bitmap bitmap) {
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle()
                    .bigPicture(bitmap);

            builder.setStyle(style);
            final Notification notification = builder.build();
            postNotification(notification, wakefulIntent);
        }

        @Override
        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            // On failure the notification is still posted without a picture, so it is shown and
            // the wake lock is released.
            final Notification notification = builder.build();
            postNotification(notification, wakefulIntent);
        }
    }
}
