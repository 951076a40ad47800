package com.daltaro.room.livestream;

import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.View;
import android.view.ViewGroup;

import com.creator.mattsteffanina.R;
import com.daltaro.model.festival.ForumReaction;
import com.daltaro.net.Requests;
import com.daltaro.net.TrackingBuilder;

import java.util.List;

/**
 * Reactions that are not chat messages: the heart button sends a heart to the live chat, and the
 * hearts of all fans float up over the stream. The portrait page lets hearts rise over the lower
 * half of the screen (the chat half); the landscape copy lets them rise over the whole height.
 */
public class LiveStreamNonChatReactionHelper
{
    private final ViewGroup container;
    private final boolean isPortrait;
    @VisibleForTesting final LiveStreamFanHeartView fanHeartView;
    @VisibleForTesting final View heartButton;
    @Nullable private ChatConnection chatConnection;
    @Nullable private List<String> reactionTrackingUrls;
    private String roomId;
    /**
     * Top of the area the hearts rise through, in container pixels; -1 keeps the default area.
     */
    private int reactionTop = -1;

    public LiveStreamNonChatReactionHelper(ViewGroup container, boolean isPortrait)
    {
        this.container = container;
        this.isPortrait = isPortrait;
        fanHeartView = (LiveStreamFanHeartView) container.findViewById(R.id.fan_heart_view);
        heartButton = container.findViewById(R.id.heart_reaction);
        // The hearts rise from the heart button at the right edge.
        fanHeartView.setFanHeartRightMargin(container.getResources().getDimensionPixelSize(R.dimen.dp_fourteen));
        heartButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                sendHeart();
            }
        });
    }

    /**
     * Keeps the room's non-chat reaction tracking URLs; each heart sent pings them.
     */
    public void initialize(List<String> trackingUrls, String roomId)
    {
        this.reactionTrackingUrls = trackingUrls;
        this.roomId = roomId;
    }

    /**
     * Null while the page is not listening to the live chat; hearts are then shown but not sent.
     */
    public void setChatConnection(@Nullable ChatConnection chatConnection)
    {
        this.chatConnection = chatConnection;
    }

    public void show()
    {
        container.setVisibility(View.VISIBLE);
    }

    public void hide()
    {
        container.setVisibility(View.GONE);
    }

    /**
     * Hearts rise only below this top (for example under a video that fills the top of the
     * screen).
     */
    public void setReactionTop(int top)
    {
        reactionTop = top;
    }

    public void resetReactionPosition()
    {
        reactionTop = -1;
    }

    /**
     * Shows the hearts the other fans sent. May run on the socket's thread, so the hearts are
     * added on the UI thread.
     */
    public void addFanReaction(@Nullable ForumReaction reaction)
    {
        if (reaction == null || reaction.geHeart() == null)
        {
            return;
        }
        final int count = reaction.geHeart().getCount();
        container.post(new Runnable()
        {
            @Override
            public void run()
            {
                addHearts(count);
            }
        });
    }

    @VisibleForTesting
    void sendHeart()
    {
        if (chatConnection != null)
        {
            chatConnection.sendReaction(new ForumReaction(1));
        }
        if (reactionTrackingUrls != null)
        {
            Requests.sendTrackingPing(new TrackingBuilder().addTrackingMacro("%%ROOM_ID%%", roomId).prepareTrackingUrls(reactionTrackingUrls));
        }
        // The socket does not echo a reaction back, so the own heart is shown here.
        addHearts(1);
    }

    private void addHearts(int count)
    {
        int distance = placeHeartArea();
        if (count < 1 || distance <= 0)
        {
            return;
        }
        // The rise speed is fixed when the first heart is added, so a changed area starts over.
        if (fanHeartView.getHeartMaxVerticalDistance() != distance)
        {
            fanHeartView.release();
            fanHeartView.setHeartMaxVerticalDistance(distance);
        }
        // A batch is spread over half the rise, so hearts of one batch follow each other.
        fanHeartView.addHearts(distance / 2, count);
    }

    /**
     * The heart view ends just above the heart button and draws its hearts from its bottom up to
     * its top, so its top is moved to the top of the area. Returns the height of the area.
     */
    private int placeHeartArea()
    {
        int top = reactionTop >= 0 ? reactionTop : (isPortrait ? container.getHeight() / 2 : 0);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) fanHeartView.getLayoutParams();
        if (params.topMargin != top)
        {
            params.topMargin = top;
            fanHeartView.setLayoutParams(params);
        }
        return fanHeartView.getBottom() - top;
    }
}
