package com.daltaro.services;

import android.net.Uri;
import android.support.annotation.Nullable;

/**
 * What one posted notification shows: title, message and, for a single push with media, a preview
 * image.
 */
class NotificationContent {
    private final String title;
    private final String message;
    @Nullable
    private final Uri previewUri;

    NotificationContent(String title, String message, @Nullable Uri previewUri) {
        this.title = title;
        this.message = message;
        this.previewUri = previewUri;
    }

    String getTitle() {
        return title;
    }

    String getMessage() {
        return message;
    }

    @Nullable
    Uri getPreviewUri() {
        return previewUri;
    }
}
