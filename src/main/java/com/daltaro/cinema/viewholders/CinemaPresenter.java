/*
 * Drives one cinema item's display from a ViewedContent and tells the view what to show through
 * CinemaViewContract callbacks. bind must run first: setContent stores currentContent, and the
 * voting, VIP, playback and delete paths read it afterwards. Votes are toggled per content id in
 * FlagStore, and updateEngagements uses that flag to adjust the like count the server sent.
 * Network results for flag and delete come back through WeakCallback subclasses, which call view
 * callbacks. The static helpers compute image sizing and choose video URLs from the screen size
 * that LayoutUtils reports.
 */
package com.daltaro.cinema.viewholders;

import android.support.annotation.VisibleForTesting;

import com.daltaro.AppUtils;
import com.daltaro.FlagStore;
import com.daltaro.LayoutUtils;
import com.daltaro.UiHelper;
import com.daltaro.callbacks.ServiceException;
import com.daltaro.async.WeakCallback;
import com.daltaro.cinema.CinemaViewContract;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Model;
import com.daltaro.model.festival.Asset;
import com.daltaro.model.festival.Content;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.NetworkResources;
import com.daltaro.model.festival.User;
import com.daltaro.model.festival.Video;
import com.daltaro.model.festival.VideoAsset;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.model.festival.ViewerEngagements;
import com.daltaro.net.Requests;
import com.daltaro.net.VoteContentRequest;
import com.daltaro.vip.VipManager;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class CinemaPresenter {

    @VisibleForTesting
    ViewedContent currentContent;

    private CinemaViewContract view;

    public CinemaPresenter(CinemaViewContract view) {
        this.view = view;
    }

    public ViewedContent getCurrentContent() {
        return currentContent;
    }

    /**
     * setContent has to run before updateVipState, because isVipContent reads the currentContent
     * that setContent assigns.
     */
    public void bind(ViewedContent viewedContent) {
        setContent(viewedContent);
        updateVipState();
        bindCaption(viewedContent.getContent());
        updateEngagements(viewedContent);
        bindAuthor(viewedContent);
        view.onContentOpened(viewedContent);
    }

    @VisibleForTesting
    void bindAuthor(ViewedContent viewedContent) {
        // Uses the stored avatar asset whose width is closest to the chat avatar size. A
        // username-based avatar is shown instead when there is no URL, or when the content is the
        // user's own and the URL points to a local file.
        final User user = viewedContent.getAuthor();
        List<Asset> assets = FestivalComponentFacade.getAssets(user);
        Asset closestAsset = LayoutUtils
                .findClosestWidthAsset(UiHelper.chatAvatarSize, assets);
        String avatarUrl = null;
        if (closestAsset != null) {
            avatarUrl = closestAsset.getImageUrl();
        }
        if (AppUtils.isEmpty(avatarUrl)
                || (viewedContent.isOwnContent() && AppUtils.isLocalFileUri(avatarUrl))) {
            view.onErrorShown(user.getUsername());
        } else {
            view.onMessageShown(avatarUrl);
        }

        // The author's VIP state picks the border callback: onEmptyState for active VIP,
        // onLoadMore otherwise.
        if (user.getVip().isActive()) {
            view.onEmptyState();
        } else {
            view.onLoadMore();
        }
        view.onUserSelected(user);

        String username = user.getUsername();
        view.onProfileOpened(username);
    }

    public void onVoteClicked() {
        // Toggles the stored vote flag for this content. When no flag is stored the default is
        // false, so the first click stores true. The request and the redrawn count then both use
        // the new value.
        String contentId = currentContent.getContent().getId();
        FlagStore flagStore = FlagStore.getInstance();
        boolean enabledVoting = !flagStore.getFlag(contentId, false);
        flagStore.setFlag(contentId, enabledVoting);
        sendVote(enabledVoting);
        updateEngagements(currentContent);
    }

    @VisibleForTesting
    void sendVote(boolean enabledVoting) {
        Content content = currentContent.getContent();
        // Sends the vote with the "cinema" source and the content's room id, then notifies the
        // model so other observers of this ViewedContent see the vote change.
        VoteContentRequest
                .sendVoteContentRequest(content.getId(), "cinema", content.getRoomId(),
                        enabledVoting);

        Model.getInstance().notifyViewedContentChanged
                (Model.Event.VIEWED_CONTENT_CHANGED_VOTE, currentContent);
    }

    @VisibleForTesting
    static class FlagCallback extends WeakCallback<Object, CinemaPresenter> {
        private FlagCallback(CinemaPresenter presenter) {
            super(presenter);
        }

        @Override
        public void onResult(Object result, CinemaPresenter presenter) {
            presenter.view.onStart();
        }

        @Override
        public void onError(ServiceException error, CinemaPresenter presenter) {
            presenter.view.onClose();
        }
    }

    /**
     * Does nothing for null content. The flag URL comes from the shared network resources.
     */
    public void flag(Content content) {
        NetworkResources networkResources = ComponentFacade.getNetworkResources();
        if (content != null) {
            Requests.flag(new FlagCallback(this), content.getId(),
                    networkResources.getContentFlagURL());
        }
    }

    /**
     * Starts from the server's like count and corrects it by the locally stored vote. For example,
     * if the stream says the user likes it (10 likes) but the stored flag is false, 9 is shown; if
     * the stream says not liked and the flag is true, 11 is shown. With no stored flag, getFlag
     * returns the stream value, so no correction is made.
     */
    private void updateEngagements(ViewedContent viewedContent) {
        ViewerEngagements viewerEngagements = viewedContent.getViewerEngagements();
        if (viewerEngagements == null) {
            return;
        }

        boolean userVotedByStream = viewerEngagements.isLiking();
        boolean userVoted = FlagStore.getInstance().getFlag(viewedContent.getContent().getId(),
                userVotedByStream);

        int upvotes = viewedContent.getTotalEngagements().getLikes();
        if ((!userVotedByStream) && userVoted) {
            upvotes++;
        } else if (userVotedByStream && !userVoted) {
            upvotes--;
        }
        // Keeps the count from going negative after a local unvote. A count of zero becomes empty
        // text rather than "0".
        upvotes = Math.max(0, upvotes);

        String voteNumberText = "";
        if (upvotes > 0) {
            voteNumberText = AppUtils.formatCount(upvotes);
        }

        if (userVoted) {
            view.onRetry();
        } else {
            view.onDismiss();
        }
        view.onContentRemoved(voteNumberText);
    }

    private void setContent(ViewedContent viewedContent) {
        this.currentContent = viewedContent;
        Content content = viewedContent.getContent();
        // Type strings are compared exactly. For an unrecognised type only the caption callback
        // below runs.
        if ("gif".equals(content.getType())) {
            renderGif(content);
        } else if ("video".equals(content.getType())) {
            renderVideo(content);
        } else if ("image".equals(content.getType())) {
            view.onContentViewed(content);
        }

        view.onContentDownloaded(content);
    }

    private void updateVipState() {
        view.onRefresh();

        if (isVipContent()) {
            view.onLoadPrevious();
        } else {
            view.onPlaybackStarted();
        }
    }

    private void bindCaption(Content content) {
        view.onContentDownloaded(content);
    }


    private void renderGif(Content content) {
        // Only GIFs backed by remote assets get the onContentShared callback.
        if ("remote_assets".equals(content.getGif().getType())) {
            view.onContentShared(content);
        }
    }

    private void renderVideo(Content content) {
        view.onContentLiked(content);
    }

    public static void sendAppErrorPing(int errorCode, String errorMessage) {
        Requests.sendTrackingPingForAppError(errorCode, errorMessage);
    }

    /**
     * Aspect ratios here are height divided by width. With a 1080x1920 screen and reservedSpace
     * 200, availableWidth is 1720 and the view ratio is about 1.59. A 1000x500 asset (ratio 0.5)
     * is not taller, so height is 540 and width stays imageWidth, and 1080 is returned. An asset
     * with ratio 2.0 is taller, so imageHeight and height become 1720, width becomes 860, and 860
     * is returned unless imageWidth equals it.
     */
    public static int computeImageHeight(Content content, int reservedSpace, CinemaViewContract view,
            int imageWidth, int imageHeight) {
        float contentAspectRatio = contentAspectRatio(content);
        boolean tallerThanView = Float.compare(contentAspectRatio, aspectRatioOf(reservedSpace)) > 0;
        float screenWidth = LayoutUtils.getScreenWidth();
        int height;
        int width;

        // if the resource is taller (proportionally speaking) than the view
        if (tallerThanView) {
            imageHeight = availableWidth(reservedSpace);
            height = imageHeight;
            width = (int) (imageHeight / contentAspectRatio);
        } else {
            height = (int) (contentAspectRatio * screenWidth);
            width = imageWidth;
        }

        view.onVisibleRangeChanged(width, height, imageWidth, imageHeight);

        return imageWidth == width ? (int) screenWidth : width;
    }

    public void delete(ViewedContent viewedContent) {
        // The model is notified of the deletion right away, without waiting for the request.
        // DeleteCallback only reports success or failure to the view.
        Requests.delete(new DeleteCallback(view), viewedContent.getContent().getId());
        Model.getInstance().notifyViewedContentChanged(Model.Event.VIEWED_CONTENT_DELETED, viewedContent);
    }

    private static float aspectRatioOf(int reservedSpace) {
        return availableWidth(reservedSpace) / ((float) LayoutUtils.getScreenWidth());
    }

    /**
     * Uses the first asset's proportions. When there are no assets it sends an error ping and
     * falls back to a square ratio of 1.0.
     */
    private static float contentAspectRatio(Content content) {
        final List<Asset> assetList = FestivalComponentFacade.getAssets(content);
        if (AppUtils.isEmpty(assetList)) {
            sendAppErrorPing(234, "assetList is empty for content:" + content
                    .getId());
            return 1.0f;
        }
        Asset asset = assetList
                .get(0);
        return ((float) asset.getHeight()) / asset.getWidth();
    }

    private static int availableWidth(int reservedSpace) {
        return LayoutUtils.getScreenHeight() - reservedSpace;
    }

    /**
     * Matches the type case-insensitively. Remote assets use the first entry's external source
     * URL, and video assets use the one closest to the screen width. Any other type, or no
     * matching asset, yields an empty string.
     */
    public static String getVideoUrl(Video video) {
        String videoUrl = "";
        String videoType = video.getType();
        if ("remote_assets".equalsIgnoreCase(videoType)) {
            videoUrl = video.getRemoteAssets().get(0).getExternalSourceUrl();
        } else if ("video_assets".equalsIgnoreCase(videoType)) {
            int currentScreenWidth = LayoutUtils.getScreenWidth();
            List<VideoAsset> videoAssets = video.getVideoAssets();
            VideoAsset asset = LayoutUtils.findClosestWidthAsset(currentScreenWidth, videoAssets);
            if (asset != null) {
                videoUrl = asset.getData();
            }
        }
        return videoUrl;
    }

    public void playVideo() {
        // VIP content shows its preview image instead of playing. Other content plays the GIF's
        // video when the type is "gif" and the video otherwise, and an empty URL sends an error
        // ping instead of starting playback.
        Content content = currentContent.getContent();
        if (isVipContent()) {
            String vipVideoImageUrl = getVipImageUrl(content);
            String videoTitle = content.getId();
            view.onReportRequested(vipVideoImageUrl, videoTitle);
        } else {
            String videoUrl;
            if ("gif".equals(content.getType())) {
                videoUrl = getVideoUrl(content.getGif());
            } else {
                videoUrl = getVideoUrl(content.getVideo());
            }
            String videoTitle = resolveUrl(content.getId(), videoUrl);

            if (!AppUtils.isEmpty(videoUrl)) {
                view.onShareRequested(videoUrl, videoTitle);
            } else {
                sendAppErrorPing(232,
                        "CinemaVideoViewHolder:startVideo: videoUrl is empty for contentId" + videoTitle);
            }
        }
    }

    @VisibleForTesting
    static class DeleteCallback extends WeakCallback<Object, CinemaViewContract> {
        private DeleteCallback(CinemaViewContract view) {
            super(view);
        }

        @Override
        public void onResult(Object result, CinemaViewContract view) {
            view.onStop();
        }

        @Override
        public void onError(ServiceException error, CinemaViewContract view) {
            view.onFinish();
        }
    }

    /**
     * Uses the content id as the title. When that is empty it uses the SHA-1 of the URL, and null
     * if hashing fails.
     */
    private static String resolveUrl(String contentId, String url) {
        String videoTitle = contentId;
        if (AppUtils.isEmpty(videoTitle)) {
            try {
                videoTitle = AppUtils.sha1(url);
            } catch (NoSuchAlgorithmException e) {
                videoTitle = null;
            } catch (UnsupportedEncodingException e) {
                videoTitle = null;
            }
        }
        return videoTitle;
    }

    public boolean isVipContent() {
        // True only when content is bound, marked VIP, and VipManager says the paygate should be
        // shown.
        return currentContent != null && currentContent.getContent().isVip() && VipManager.shouldShowPaygate();
    }

    /**
     * Returns null when no asset is available, which leaves the preview URL null.
     */
    private String getVipImageUrl(Content content) {
        List<Asset> assets = FestivalComponentFacade.getAssets(content);
        int currentScreenWidth = LayoutUtils.getScreenWidth();
        Asset asset = LayoutUtils.findClosestWidthAsset(currentScreenWidth, assets);
        return (asset == null) ? null : asset.getImageUrl();
    }
}
