/*
 * Builds a placeholder ViewedContent for a post the user has just made, so it can be shown before
 * the server copy exists. Callers chain setters, each of which stores one value and returns the
 * factory, then call build(). build() picks one content kind from the stored state (a local file
 * as image, gif or video, else a sticker, else plain text), fills the matching preview and
 * payload, and hands the Content.Builder to setCommonFields(). That method adds the fields every
 * placeholder shares and wraps the result with the logged-in user as author. The factory keeps its
 * values between calls, so a second build() reuses them.
 */
package com.daltaro.fragments;

import android.graphics.Bitmap;

import com.daltaro.model.Image;
import com.daltaro.model.Model;
import com.daltaro.model.Tracking;
import com.daltaro.model.festival.Asset;
import com.daltaro.model.festival.Content;
import com.daltaro.model.festival.Media;
import com.daltaro.model.festival.Preview;
import com.daltaro.model.festival.RemoteAsset;
import com.daltaro.model.festival.Sticker;
import com.daltaro.model.festival.Text;
import com.daltaro.model.festival.Video;
import com.daltaro.model.festival.VideoAsset;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.preferences.PrefsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OptimisticViewedContentFactory
{

    /**
     * When set, this takes precedence over sticker and message as the content kind, and its
     * extension picks image or video handling.
     */
    private File file;
    /**
     * Only the gif and video preview reads this; the image and sticker branches ignore it.
     */
    private Bitmap fileBitmap;
    /**
     * For gif and video content, this is used in place of the local file URI when non-null.
     */
    private String remoteUrl;
    /**
     * Becomes the text body in the text branch, and the title in every branch.
     */
    private String message;
    /**
     * Width and height feed image assets, video assets and the optimistic preview; the sticker
     * branch takes its size from the sticker instead.
     */
    private int width;
    private int height;
    private String roomId;
    private Sticker sticker;
    /**
     * Passed through unchanged to the content so that a failed post can be retried.
     */
    private ForumContentRetry retryMethod;

    private static final String FILE_SCHEME = "file://";
    private static final String JPG = "jpg";
    private static final String JPEG = "jpeg";
    private static final String PNG = "png";
    private static final String MP4 = "mp4";
    private static final String CACHE = "cache";
    private static final String NONE = "none";
    private static final String PUBLIC = "public";
    private static final String POST = "post";
    private static final String MEDIA = "media";

    // release time given to optimistic content
    public static final long OPTIMISTIC_POST_TIME = 30 * 1000;

    /**
     * Every setter stores one value and returns this for chaining; none validates its input, and
     * passing null clears that choice.
     */
    public OptimisticViewedContentFactory setRetryMethod(ForumContentRetry retry)
    {
        retryMethod = retry;
        return this;
    }

    public OptimisticViewedContentFactory setFile(final File f)
    {
        file = f;
        return this;
    }

    public OptimisticViewedContentFactory setMessage(final String m)
    {
        message = m;
        return this;
    }

    public OptimisticViewedContentFactory setWidth(final int w)
    {
        width = w;
        return this;
    }

    public OptimisticViewedContentFactory setHeight(final int h)
    {
        height = h;
        return this;
    }

    public OptimisticViewedContentFactory setBitmap(final Bitmap b)
    {
        fileBitmap = b;
        return this;
    }

    public OptimisticViewedContentFactory setRemoteUrl(final String r)
    {
        remoteUrl = r;
        return this;
    }

    public OptimisticViewedContentFactory setRoomId(final String id)
    {
        roomId = id;
        return this;
    }

    public OptimisticViewedContentFactory setSticker(final Sticker s)
    {
        sticker = s;
        return this;
    }

    public ViewedContent build()
    {
        final Content.Builder contentBuilder = new Content.Builder();
        if (file != null)
        {
            String uri = FILE_SCHEME + file.getAbsolutePath();
            // The extension check is case-sensitive, so a ".JPG" file falls through to the mp4
            // check. Any other extension sets no preview or type here, leaving only the common
            // fields.
            if (file.toString().endsWith(JPG) || file.toString().endsWith(JPEG) || file.toString().endsWith(PNG))
            {
                final Image image = new Image();
                image.setData(uri);
                image.setType("post");
                final Preview preview = new Preview();
                preview.setType("media");
                final Media media = new Media();
                final List<Asset> assets = new ArrayList<>();
                final Asset asset = new Asset();
                asset.setHeight(height);
                asset.setWidth(width);
                asset.setImageUrl(uri);
                final String[] uriSplit = uri.split("\\.");
                asset.setType(uriSplit[uriSplit.length - 1]);
                assets.add(asset);
                media.setAssets(assets);
                preview.setMedia(media);
                contentBuilder.preview(preview);
                contentBuilder
                    .image(image)
                    .type("image");
            } else if (uri.endsWith(MP4))
            {
                //lets check if the video is a camera video or gif
                final String[] uriSplit = uri.split("/");
                if (uriSplit[uriSplit.length - 2].equalsIgnoreCase(CACHE))
                {
                    final Video video = new Video();
                    video.setType("remote_assets");
                    final List<RemoteAsset> assets = new ArrayList<>();
                    final RemoteAsset asset = new RemoteAsset();
                    // Both the external id and the source URL fall back to the local uri when no
                    // remote URL was set.
                    asset.setExternalId(remoteUrl != null ? remoteUrl : uri);
                    asset.setSource("optimistic");
                    asset.setExternalSourceUrl(remoteUrl != null ? remoteUrl : uri);
                    assets.add(asset);
                    video.setRemoteAssets(assets);
                    video.setRemix(false);
                    contentBuilder.preview(getVideoOptimisticPreview())
                            .gif(video).type("gif");
                } else
                {
                    final Video video = new Video();
                    video.setType("remote_assets");
                    final List<VideoAsset> assets = new ArrayList<>();
                    final VideoAsset asset = new VideoAsset();
                    asset.setData(remoteUrl != null  ? remoteUrl : uri);
                    asset.setHeight(height);
                    asset.setWidth(width);
                    assets.add(asset);
                    video.setVideoAssets(assets);
                    video.setRemix(false);
                    contentBuilder.preview(getVideoOptimisticPreview())
                            .video(video).type("video");
                }
            }
        } else if (sticker != null)
        {
            // The sticker preview uses the sticker's own size and URL and always types the asset
            // as "gif".
            final Preview preview = new Preview();
            preview.setType("media");
            final Media media = new Media();
            final List<Asset> assets = new ArrayList<>();
            final Asset asset = new Asset();
            asset.setHeight(sticker.getHeight());
            asset.setWidth(sticker.getWidth());
            asset.setImageUrl(sticker.getUrl());
            asset.setType("gif");
            assets.add(asset);
            media.setAssets(assets);
            preview.setMedia(media);
            contentBuilder.preview(preview)
                    .sticker(sticker).type("sticker");
        } else
        {
            // This text fallback runs whenever neither a file nor a sticker is set; the message
            // may be null and is stored as given.
            final Text content = new Text();
            content.setData(message);
            final Preview preview = new Preview();
            preview.setType("text");
            preview.setText(content);
            contentBuilder
                    .preview(preview)
                    .type("text")
                    .text(content);
        }
        return setCommonFields(contentBuilder);
    }

    /**
     * Both gif and video placeholders use this preview, which carries the in-memory bitmap and the
     * stored size; buildWithoutValidation() skips the builder's validation step.
     */
    private Preview getVideoOptimisticPreview()
    {
        return new Preview.Builder()
            .type("optimistic")
            .optimisticPostBitmap(fileBitmap)
            .optimisticHeight(height)
            .optimisticWidth(width)
            .buildWithoutValidation();
    }

    private ViewedContent setCommonFields(Content.Builder contentBuilder)
    {
        // releasedAt gets the 30,000 ms constant, moderation is "none", and the title is the
        // message for every content kind.
        contentBuilder.isOptimistic(true).roomId(roomId).forumContentRetry(retryMethod).
                moderated(NONE).isVip(false).releasedAt(OPTIMISTIC_POST_TIME).title(message)
                .tracking(new Tracking());

        // If reading the logged-in user's id throws NumberFormatException or NullPointerException,
        // such as when getUserLogin() returns null, the creator falls back to "-200" so that
        // building still completes.
        try
        {
            contentBuilder.createdBy(Model.getInstance().getUserLogin().getId());
        } catch (NumberFormatException | NullPointerException e)
        {
            contentBuilder.createdBy("-200");
        }

        // Id and share URL are left as empty strings, and the app id comes from saved preferences.
        contentBuilder.isUgc(true).shareUrl("").id("").repost(false).appId(PrefsManager.getInstance().getAppId()).status(PUBLIC);

        final ViewedContent.Builder viewedContentBuilder = new ViewedContent.Builder();
        // The author is read from Model again here, outside the try block, so the creator fallback
        // above does not apply to it.
        viewedContentBuilder.content(contentBuilder.build()).author(Model.getInstance().getUserLogin());

        return viewedContentBuilder.build();

    }
}
