/*
 * Collects text, a media file with its MIME type and URL, the user and a callback through
 * chainable setters. send then builds one ForumChat and passes it to the callback instead of
 * posting it itself. The user must be set before send whenever there is text or a media file.
 */
package com.daltaro.composer;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.daltaro.AppUtils;
import com.daltaro.activities.BaseActivity;
import com.daltaro.model.festival.ForumChat;
import com.daltaro.model.festival.ForumMedia;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.utils.ForumListeners;

import java.io.File;

public class ChatMessageBuilder {
    private UserLogin user;
    private String text;
    private File mediaFile;
    private String mimeType;
    private String mediaUrl;
    private ForumListeners.ForumChatListener sendCallback;

    public ChatMessageBuilder setMediaFile(@Nullable File mediaFile) {
        this.mediaFile = mediaFile;
        return this;
    }

    public ChatMessageBuilder setText(@Nullable String text) {
        this.text = text;
        return this;
    }

    public ChatMessageBuilder setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
        return this;
    }

    public ChatMessageBuilder setUser(UserLogin user) {
        this.user = user;
        return this;
    }

    public ChatMessageBuilder setSendCallback(@Nullable ForumListeners.ForumChatListener sendListener) {
        this.sendCallback = sendListener;
        return this;
    }

    public ChatMessageBuilder setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public void send(Activity activity) {
        boolean hasText = !AppUtils.isEmpty(text);
        boolean hasMedia = mediaFile != null;
        // Nothing to send, so the callback is not called and the keyboard is left as it is.
        if (!hasText && !hasMedia) {
            return;
        }

        ForumChat indicatorChat = new ForumChat();
        indicatorChat.setUser(user.toForumUser());

        if (!AppUtils.isEmpty(text)) {
            indicatorChat.setText(text);
            indicatorChat.setType("TEXT");
        }

        // A media file overrides the type with MEDIA and keeps any text, so text plus a file goes
        // out as one MEDIA chat.
        if (mediaFile != null) {
            // For an API_OWNER access level, in any letter case, a message with media is dropped
            // whole, text included, and the keyboard is not hidden.
            if ("API_OWNER".equalsIgnoreCase(user.getAccessLevel())) {
                return;
            }

            ForumMedia media = new ForumMedia();
            media.setType(mediaTypeOf(mimeType));
            // A non-blank mediaUrl wins; otherwise the local file's absolute path is used as the
            // URL.
            media.setUrl((mediaUrl != null && mediaUrl.trim().length() > 0) ? mediaUrl :
                    mediaFile.getAbsolutePath());
            indicatorChat.setMedia(media);
            indicatorChat.setType("MEDIA");
        }

        if (sendCallback != null && !AppUtils.isEmpty(indicatorChat.getType())) {
            sendCallback.onChatSelected(indicatorChat);
        }

        BaseActivity.hideSoftKeyboard(activity);
    }

    /**
     * Matches substrings of the MIME type: image/gif gives GIF, video/mp4 gives VIDEO, and
     * anything else, such as image/png, gives IMAGE.
     */
    private static String mediaTypeOf(String mimeType) {
        return mimeType.contains("gif") ? "GIF" :
                (mimeType.contains("video") ? "VIDEO" : "IMAGE");
    }
}
