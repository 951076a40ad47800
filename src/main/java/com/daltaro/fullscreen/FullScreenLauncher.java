/*
 * Starts the full-screen video player for one or more ViewedContent items. openAt() fires the
 * click-tracking ping for the chosen item and converts the whole playlist into Serializable
 * VideoTrackInfo entries. launch() then puts those entries, the start index and the reaction flag
 * into Intent extras for FullScreenVideoActivity. The Context given at creation is used to start
 * the activity.
 */
package com.daltaro.fullscreen;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.daltaro.LayoutUtils;
import com.daltaro.fullscreen.video.FullScreenVideoActivity;
import com.daltaro.model.Tracking;
import com.daltaro.model.festival.Asset;
import com.daltaro.model.festival.Content;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.Video;
import com.daltaro.model.festival.VideoAsset;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.net.Requests;
import com.daltaro.net.TrackingBuilder;
import com.daltaro.utils.analytics.AnalyticsTracker;

import java.util.List;

public class FullScreenLauncher {

    private Context context;

    public static FullScreenLauncher create(Context context) {
        return new FullScreenLauncher(context);
    }

    @VisibleForTesting
    FullScreenLauncher(Context context) {
        this.context = context;
    }

    /**
     * Plays a single item from position 0 with reactions off.
     */
    public void open(ViewedContent viewedContent) {
        openAt(0, false, viewedContent);
    }

    public void openAt(int startingPosition,
                       boolean hasReactions,
                       ViewedContent... playlist) {
        // A negative position does nothing at all, with no tracking and no launch. A position must
        // also be below the playlist length, or the array access throws.
        if (startingPosition >= 0) {
            sendClickTracking(playlist[startingPosition]);
            launch(startingPosition, hasReactions, toTrackInfos(playlist));
        }
    }

    @VisibleForTesting
    void launch(int startingPosition, boolean hasReactions, VideoTrackInfo... videoTrackInfo) {
        Intent fullScreenIntent = new Intent(context, FullScreenVideoActivity.class);

        // The whole VideoTrackInfo array is stored as one Serializable extra.
        fullScreenIntent.putExtra(
                "playlist",
                videoTrackInfo);
        fullScreenIntent.putExtra(
                "starting_position",
                startingPosition);

        fullScreenIntent.putExtra("has_reactions", hasReactions);

        context.startActivity(fullScreenIntent);
    }

    /**
     * The output keeps the input's order and length; null entries leave null slots, so indices
     * still line up with startingPosition.
     */
    private VideoTrackInfo[] toTrackInfos(ViewedContent[] viewedContents) {
        VideoTrackInfo[] playlist = new VideoTrackInfo[viewedContents.length];
        for (int i = 0; i < viewedContents.length; ++i) {
            if (viewedContents[i] != null) {
                playlist[i] = toTrackInfo(viewedContents[i]);
            }
        }
        return playlist;
    }

    @VisibleForTesting
    VideoTrackInfo toTrackInfo(ViewedContent viewedContent) {
        // The content must have a video. The asset whose width is closest to the screen width
        // supplies the URL and duration, which stay "" and 0 when no asset is found.
        Content content = viewedContent.getContent();

        // Null and empty titles both become "".
        String contentTitle = TextUtils.isEmpty(content.getTitle()) ? "" : content.getTitle();

        Tracking tracking = content.getTracking();

        Video video = content.getVideo();
        VideoAsset videoAsset =
                (VideoAsset) LayoutUtils.findClosestWidthAsset(LayoutUtils.getScreenWidth(), video.getVideoAssets());
        String videoUrl = "";
        long duration = 0;
        if (videoAsset != null) {
            videoUrl = videoAsset.getData();
            duration = videoAsset.getDuration();
        }

        // The thumbnail is the first asset's image URL, or "" when the list is null or empty.
        List<Asset> assets = FestivalComponentFacade.getAssets(viewedContent);
        String thumbnail = "";
        if (assets != null && !assets.isEmpty()) {
            thumbnail = assets.get(0).getImageUrl();
        }

        String id = content.getId();

        return new VideoTrackInfo(videoUrl, id, contentTitle, tracking, thumbnail, duration);
    }

    /**
     * Fills the %%ROOM_ID%% macro with the current room id, prepares the item's cell-click URLs,
     * and sends the ping.
     */
    private void sendClickTracking(ViewedContent viewedContent) {
        Tracking tracking = viewedContent.getContent().getTracking();
        Requests.sendTrackingPing(new TrackingBuilder()
                .addTrackingMacro("%%ROOM_ID%%", AnalyticsTracker.getInstance().getRoomId())
                .prepareTrackingUrls(tracking.getCellClick()));
    }

}
