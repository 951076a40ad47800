package com.daltaro.room.livestream;

import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.daltaro.LayoutUtils;
import com.daltaro.UiHelper;
import com.daltaro.chat.ForumChatFragment;
import com.daltaro.model.festival.Asset;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.ForumChat;
import com.daltaro.model.festival.ForumUser;
import com.daltaro.model.festival.User;
import com.daltaro.model.room.LiveStreamRoom;
import com.daltaro.net.Requests;
import com.daltaro.paygate.TrackingData;
import com.daltaro.utils.analytics.AnalyticsTracker;
import com.opentok.android.Stream;

import java.util.Date;
import java.util.Locale;

/**
 * Live stream room logic: room tracking while the page is shown, live chat messages into the chat
 * feed, the stream creator's avatar and the elapsed time of the stream.
 */
public class LiveStreamPresenter
{
    private final ForumChatFragment.ForumChatListener chatFeed;
    private final LiveStreamFragment view;
    private final LiveStreamRoom room;

    @VisibleForTesting @Nullable Stream stream;
    /**
     * Taken from the last chat message of the room's owner, since the owner is the one streaming.
     */
    @VisibleForTesting @Nullable String creatorAvatarUrl;

    public LiveStreamPresenter(ForumChatFragment.ForumChatListener chatFeed, LiveStreamFragment view, LiveStreamRoom room)
    {
        this.chatFeed = chatFeed;
        this.view = view;
        this.room = room;
    }

    /**
     * The room is tracked each time it is shown: the view ping, and the screen and room ids.
     */
    public void setVisibilityHint(boolean isVisible)
    {
        if (isVisible && room != null)
        {
            Requests.sendTrackingPing(room.getTracking().getComponentViewTrackingUrls());
            TrackingData.getInstance().setScreenId(room.getId());
            AnalyticsTracker.getInstance().setRoomId(room.getId());
        }
    }

    public void onStreamStarted(Stream stream)
    {
        this.stream = stream;
    }

    @Nullable
    public String getCreatorAvatarUrl()
    {
        return creatorAvatarUrl;
    }

    public void addChatMessage(ForumChat chatMessage)
    {
        if (chatMessage == null)
        {
            return;
        }
        ForumUser user = chatMessage.getUser();
        if (user != null && User.API_OWNER.equals(user.getAccessLevel()))
        {
            Asset avatar = LayoutUtils.findClosestWidthAsset(UiHelper.avatarLarge, FestivalComponentFacade.getAssets(user));
            if (avatar != null)
            {
                creatorAvatarUrl = avatar.getImageUrl();
            }
        }
        chatFeed.onChatReceived(chatMessage);
    }

    /**
     * Time since the start, as minutes and seconds ("04:09"), with hours in front once the stream
     * passes an hour ("1:02:09"). An unknown start shows "00:00".
     */
    public String formatElapsedTime(@Nullable Date startTime)
    {
        long elapsedSeconds = 0;
        if (startTime != null)
        {
            elapsedSeconds = Math.max(0, (System.currentTimeMillis() - startTime.getTime()) / 1000);
        }
        long hours = elapsedSeconds / 3600;
        long minutes = (elapsedSeconds % 3600) / 60;
        long seconds = elapsedSeconds % 60;
        if (hours > 0)
        {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
