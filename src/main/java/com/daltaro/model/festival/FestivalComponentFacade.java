package com.daltaro.model.festival;

import android.support.annotation.Nullable;

import com.daltaro.AppUtils;
import com.daltaro.fragments.ForumContentRetry;
import com.daltaro.model.Image;

import java.util.List;

/**
 * Abstraction class for the components of a Festival API JSON response.
 */
public class FestivalComponentFacade {

    /**
     * Gets the assets.
     * @param media Media.
     * @return The assets or null if param is null.
     */
    @Nullable
    public static List<Asset> getAssets(Media media) {
        // Every getAssets overload ends here. A null at any link of the chain gives null instead
        // of throwing, so callers must check the result; a non-null list may still be empty.
        return getAssetsInternal(media);
    }

    /**
     * Gets the assets.
     * @param preview Preview.
     * @return The assets or null if param is null.
     */
    @Nullable
    public static List<Asset> getAssets(Preview preview) {
        return getAssets(getMedia(preview));
    }

    /**
     * Gets the assets.
     * @param content Content.
     * @return The assets or null if param is null.
     */
    @Nullable
    public static List<Asset> getAssets(Content content) {
        // Walks Content to Preview to Media to assets. Any missing link short-circuits to null.
        return getAssets(getMedia(getPreview(content)));
    }

    /**
     * Gets the assets.
     * @param content Content.
     * @return The assets or null if param is null.
     */
    @Nullable
    public static List<Asset> getAssets(ViewedContent content) {
        // Unwraps the ViewedContent first, then follows the same null-tolerant chain as the
        // Content overload.
        return getAssets(getMedia(getPreview(getContentInternal(content))));
    }

    /**
     * Gets the assets.
     * @param user User.
     * @return The assets or null if param is null.
     */
    @Nullable
    public static List<Asset> getAssets(User user) {
        // Goes through the Preview overload, so a user without a preview or media yields null.
        return getAssets(getPreviewInternal(user));
    }

    /**
     * Gets the assets.
     * @param forumUser ForumUser.
     * @return The assets or null if param is null.
     */
    @Nullable
    public static List<Asset> getAssets(ForumUser forumUser) {
        return getAssets(getPreviewInternal(forumUser));
    }

    /**
     * Gets the assets.
     * @param contentReference ContentReference.
     * @return The assets or null if param is null.
     */
    @Nullable
    public static List<Asset> getAssets(ContentReference contentReference) {
        return getAssets(getPreviewInternal(contentReference));
    }
    /**
     * Gets the assets.
     * @param media Media.
     * @return The assets or null if param is null.
     */
    @Nullable
    private static List<Asset> getAssetsInternal(Media media) {
        // The list returned is the one the Media holds, so changes to it show up in that Media.
        return (media == null) ? null : media.getAssets();
    }

    /**
     * Gets the contentId.
     * @param content Content.
     * @return The contentId or null if param is null.
     */
    @Nullable
    public static String getContentId(Content content) {
        return getIdInternal(content);
    }

    /**
     * Gets the contentId.
     * @param viewedContent ViewedContent.
     * @return The contentId or null if param is null.
     */
    @Nullable
    public static String getContentId(ViewedContent viewedContent) {
        return getContentId(getContentInternal(viewedContent));
    }

    /**
     * Gets the content.
     * @param viewedContent ViewedContent.
     * @return The content or null if param is null.
     */
    @Nullable
    private static Content getContentInternal(ViewedContent viewedContent) {
        return (viewedContent == null) ? null : viewedContent.getContent();
    }

    /**
     * Gets the type.
     * @param content ViewedContent.
     * @return The type or null if param is null.
     */
    @Nullable
    public static String getContentType(ViewedContent content) {
        return getTypeInternal(getContentInternal(content));
    }

    /**
     * Gets the {@link ForumContentRetry} (ForumMode only)
     * @param content ViewedContent
     * @return The ForumContentRetry or null if param is null
     */
    @Nullable
    public static ForumContentRetry getForumContentRetry(ViewedContent content) {
        // Null if the ViewedContent or its Content is missing; otherwise whatever the Content
        // holds, which may itself be null.
        return getForumContentRetryInternal(getContentInternal(content));
    }

    /**
     * Gets the Retry Content Forum. (Forum Mode only)
     * @param content Content.
     * @return The Retry Content Forum or null if param is null.
     */
    @Nullable
    private static ForumContentRetry getForumContentRetryInternal(Content content) {
        return (content == null) ? null : content.getForumContentRetry();
    }

    /**
     * Gets content's id.
     * @param content Content.
     * @return The id, or null if param is null.
     */
    @Nullable
    private static String getIdInternal(Content content) {
        return (content == null) ? null : content.getId();
    }

    /**
     * Gets the Image data.
     * @param content Content.
     * @return The image data or null if param is null.
     */
    @Nullable
    public static String getImageData(Content content) {
        return getImageDataInternal(getImageInternal(content));
    }

    /**
     * Gets the Image data.
     * @param image Image.
     * @return The image data or null if param is null.
     */
    @Nullable
    private static String getImageDataInternal(Image image) {
        return (image == null) ? null : image.getData();
    }

    /**
     * Gets the image.
     * @param content Content.
     * @return The image or null if param is null.
     */
    @Nullable
    private static Image getImageInternal(Content content) {
        return (content == null) ? null : content.getImage();
    }

    /**
     * Gets the media.
     * @param preview Preview.
     * @return The media or null if param is null.
     */
    @Nullable
    public static Media getMedia(Preview preview) {
        return getMediaInternal(preview);
    }

    /**
     * Gets the media.
     * @param user User.
     * @return The media or null if param is null.
     */
    @Nullable
    public static Media getMedia(User user) {
        return getMediaInternal(getPreview(user));
    }

    /**
     * Gets the media.
     * @param preview Preview.
     * @return The media or null if param is null.
     */
    @Nullable
    private static Media getMediaInternal(Preview preview) {
        return (preview == null) ? null : preview.getMedia();
    }

    /**
     * Gets the preview.
     * @param content Content.
     * @return The preview or null if param is null.
     */
    @Nullable
    public static Preview getPreview(Content content) {
        return getPreviewInternal(content);
    }

    /**
     * Gets the preview.
     * @param viewedContent ViewedContent.
     * @return The preview or null if param is null.
     */
    @Nullable
    public static Preview getPreview(ViewedContent viewedContent) {
        return getPreview(getContentInternal(viewedContent));
    }

    /**
     * Gets the preview based on the user.
     * @param user User.
     * @return The preview or null if param is null.
     */
    @Nullable
    public static Preview getPreview(User user) {
        return getPreviewInternal(user);
    }

    /**
     * Gets the preview based on the content.
     * @param content Content.
     * @return The preview or null if param is null.
     */
    @Nullable
    private static Preview getPreviewInternal(Content content) {
        return (content == null) ? null : content.getPreview();
    }

    /**
     * Gets the preview based on the user.
     * @param user User.
     * @return The preview or null if param is null.
     */
    @Nullable
    private static Preview getPreviewInternal(User user) {
        return (user == null) ? null : user.getPreview();
    }

    /**
     * Gets the preview based on the forumUser.
     * @param forumUser ForumUser.
     * @return The preview or null if param is null.
     */
    @Nullable
    private static Preview getPreviewInternal(ForumUser forumUser) {
        return (forumUser == null) ? null : forumUser.getPreview();
    }

    /**
     * Gets the preview based on contentReference.
     * @param contentReference ContentReference.
     * @return The preview or null if param is null.
     */
    @Nullable
    private static Preview getPreviewInternal(ContentReference contentReference) {
        return (contentReference == null) ? null : contentReference.getPreview();
    }

    /**
     * Gets the type.
     * @param content Content.
     * @return The type or null if param is null.
     */
    @Nullable
    public static String getPreviewType(Content content) {
        return getTypeInternal(getPreview(content));
    }

    /**
     * Gets the type.
     * @param content ViewedContent.
     * @return The type or null if param is null.
     */
    @Nullable
    public static String getPreviewType(ViewedContent content) {
        return getTypeInternal(getPreview(getContentInternal(content)));
    }

    /**
     * Gets the initial url.
     * @param user User.
     * @return The url or null if param is null.
     */
    @Nullable
    public static String getPreviewUrl(User user) {
        return getPreviewUrlInternal(getPreviewInternal(user));
    }

    /**
     * Gets the initial url, which is not the optimistic one.
     * @param preview Preview.
     * @return The url or null if param is null.
     */
    @Nullable
    private static String getPreviewUrlInternal(Preview preview) {
        // Returns null for a null preview or type, for any type other than MEDIA or URL (TEXT and
        // OPTIMISTIC included), and when the matching data is missing.
        String url = null;
        String type = getTypeInternal(preview);
        if (type != null) {
            // Both lookups run before the switch whatever the type. Each tolerates a null preview,
            // so this cannot throw.
            List<Asset> assets = getAssets(preview);
            UserUrl userUrl = getUrl(preview);
            switch (type) {
                case Preview.MEDIA:
                    // Guards the get(0) below, which would throw on an empty list. Only the first
                    // asset's image URL is used.
                    if (!AppUtils.isEmpty(assets)) {
                        url = assets.get(0).getImageUrl();
                    }
                    break;

                case Preview.URL:
                    if (userUrl != null) {
                        url = userUrl.getData();
                    }
                    break;

                default:
                    break;
            }
        }

        return url;
    }

    /**
     * Gets the type.
     * @param preview Preview.
     * @return The type or null if param is null.
     */
    @Nullable
    private static String getTypeInternal(Preview preview) {
        return (preview == null) ? null : preview.getType();
    }

    /**
     * Gets the type.
     * @param content Content.
     * @return The type or null if param is null.
     */
    @Nullable
    private static String getTypeInternal(Content content) {
        return (content == null) ? null : content.getType();
    }

    /**
     * Gets the url.
     * @param preview Preview.
     * @return The url or null if param is null.
     */
    @Nullable
    public static UserUrl getUrl(Preview preview) {
        return getUrlInternal(preview);
    }

    /**
     * Gets the url.
     * @param preview Preview.
     * @return The url or null if param is null.
     */
    @Nullable
    private static UserUrl getUrlInternal(Preview preview) {
        return (preview == null) ? null : preview.getUrl();
    }

    /**
     * Checks whether the viewed content is VIP.
     * @param viewedContent ViewedContent.
     * @return true if the content is VIP, false otherwise or if param is null.
     */
    public static boolean isVip(ViewedContent viewedContent) {
        // A missing ViewedContent or Content counts as not VIP.
        return isVipInternal(getContentInternal(viewedContent));
    }

    /**
     * Checks whether the content is VIP.
     * @param content Content.
     * @return true if the content is VIP, false otherwise or if param is null.
     */
    private static boolean isVipInternal(Content content) {
        return (content == null) ? false : content.isVip();
    }

    /**
     * Sets the assets of updateModel to setModel, creating its preview and media if missing.
     * @param updateModel Model to get the assets from.
     * @param setModel Model to update.
     */
    public static void setAssetsFrom(User updateModel, User setModel) {
        // setModel must be non-null. When it has no preview, setModel.setPreview below is called
        // on it directly.
        Media media = FestivalComponentFacade.getMedia(setModel);
        if (media == null) {
            media = new Media();
            // An existing preview is reused rather than replaced, so its type, text and url
            // survive. Only the missing pieces are created.
            Preview preview = getPreview(setModel);
            if (preview == null) {
                preview = new Preview();
                setModel.setPreview(preview);
            }
            preview.setMedia(media);
        }
        // The list is assigned by reference, so both users share one list afterwards. A null
        // updateModel clears the assets but leaves the created preview and media in place.
        media.setAssets(getAssets(updateModel));
    }
}
