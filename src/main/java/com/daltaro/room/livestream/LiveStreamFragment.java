/*
 * Shows one room's live video with a chat feed, a composer and a reaction overlay, reading the
 * room from the fragment arguments. onCreateView builds the views, a video renderer and, for a
 * websocket network layer, a ChatConnection. After that, every visibility change goes through
 * updateVisibilityHint, which plays or pauses the renderer, toggles socket listening and turns the
 * tilt detector on or off. Renderer callbacks switch the screen between a progress circle, live
 * stats with a timer, an unavailable dialog and an ending animation. Tilting opens or closes a
 * landscape instance, and static per-room caches plus intent extras carry the chat, the typed
 * comment and the start time between the two instances.
 */
package com.daltaro.room.livestream;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.AppUtils;
import com.daltaro.LayoutUtils;
import com.daltaro.UiHelper;
import com.daltaro.application.VictoriousApp;
import com.daltaro.chat.ForumChatFragment;
import com.daltaro.composer.ComposerEditText;
import com.daltaro.image.ImageLoader;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Font;
import com.daltaro.model.Screen;
import com.daltaro.model.festival.ErrorToast;
import com.daltaro.model.festival.ForumChat;
import com.daltaro.model.festival.ForumReaction;
import com.daltaro.model.room.LiveStreamRoom;
import com.daltaro.room.RoomReceiver;
import com.daltaro.utils.IntervalTimer;
import com.daltaro.utils.TiltDetector;
import com.daltaro.view.PercentView;
import com.opentok.android.Stream;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays three roles: it receives the room, it listens for chat events from ChatConnection, and it
 * is the chat view that LiveStreamPresenter drives. Most UI changes come from renderer callbacks
 * or socket callbacks, which may arrive off the main thread.
 */
public class LiveStreamFragment extends Fragment implements RoomReceiver<LiveStreamRoom>, ChatConnection.ChatListener, LivestreamChatView
{
    /**
     * Used as the argument key for the serialized room, and also as the intent extra under which
     * startLandscapeActivity passes the whole arguments Bundle.
     */
    public static final String ROOM_KEY = "ROOM_KEY";
    /**
     * Static, so it outlives fragment instances and lets the portrait and landscape instances hand
     * chat history to each other. updateChatCache fills it, resetLiveChatMessages reads it once
     * and removes the entry, and onDestroy drops it only in the portrait instance.
     */
    private static final Map<String, List<ForumChat>> chatCache = new HashMap<>();
    /**
     * Holds unsent composer text per room id. resetComment restores an entry once and then removes
     * it, and onDestroy removes it in either orientation.
     */
    @VisibleForTesting protected static final Map<String, String> commentCache = new HashMap<>();
    /**
     * Intent extra keys. The orientation extra decides isIntendedOrientationLandscape, and the
     * start time is stored in epoch milliseconds so onResume can rebuild the Date.
     */
    private static final String SCREEN_ORIENTATION = "screen_orientation";
    private static final String STREAM_START_TIME = "stream_start_time";
    private static final String VIDEO_URL = "video_url";

    /**
     * Milliseconds, used both for the subscriber view fade and for each dialog fade of the ending
     * animation.
     */
    private static final int VIDEO_STREAM_VIEW_FADING_OUT_TIME = 1000;
    private static final float PERCENT_VIEW_END_PERCENT = 100.0f;
    /**
     * The timer starts with no delay and ticks every 1000 ms, so the duration text updates once
     * per second.
     */
    private static final int TIMER_UPDATE_PERIOD = 1000;
    /**
     * The border ring fills between the two 1000 ms fades, so a full ending sequence takes 1000 +
     * 3000 + 1000 = 5000 ms.
     */
    private static final int BORDER_ANIMATION_DURATION = 3000;
    private static final int DURATION_TEXT_SIZE = 10;
    /**
     * Converted to pixels with the current display metrics in getFadeOutLength.
     */
    private static final int CHAT_FADE_OUT_LENGTH_DP = 60;

    private View rootView;
    private String roomId;
    /**
     * Passed with the API key string to RendererFactory to pick and configure the renderer.
     */
    private String liveStreamVideoSessionId;
    /**
     * Starts as the room's HLS URL, and onErrorMessage may replace it with a non-empty URL. It is
     * given to attachView and to the landscape intent.
     */
    private String videoUrl;
    /**
     * Set only by setupLiveTimer. handleSessionReconnected reuses it so the duration keeps
     * counting, and startLandscapeActivity exports it when non-null.
     */
    private Date streamStartTime;

    @VisibleForTesting protected IntervalTimer liveTimer = new IntervalTimer();

    private TextView errorView;
    private View composerCover;
    @VisibleForTesting protected ComposerEditText composerEditText;
    private ForumChatFragment forumChatFragment;
    private ChatConnection liveStreamSocketManager;
    private ChatMessageDispatcher liveStreamMessageDispatcher;
    @VisibleForTesting protected CommentDialog commentDialogWrapper = null;
    private ViewGroup liveStreamStartEndDialog;
    private AnimatorSet endingStreamAnimatorSet;
    private SimpleDraweeView liveStreamBackground;
    @VisibleForTesting protected ViewGroup liveStreamStatsContainer;
    @VisibleForTesting protected TextView liveTimerView;
    @VisibleForTesting protected TextView liveViewerCountView;
    private TextView startEndDialogText;
    @VisibleForTesting protected View reconnectionProgressBar;
    private PercentView percentView;
    private LiveStreamNonChatReactionHelper liveStreamNonChatReactionHelper;
    @VisibleForTesting protected TiltDetector victoriousSensorManager;

    /**
     * Null means not computed yet. lastVideoInLandscapeMode is the orientation the layout was last
     * applied for, which lets setupVideoScreen skip a relayout when it has not changed.
     */
    private Boolean lastVideoInLandscapeMode = null;
    private Boolean currentVideoInLandscapeMode = null;
    /**
     * A value of 0 means unknown. getVideoWidth and getVideoHeight fill these lazily from the
     * subscriber's stream, and onVideoSize overwrites them.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;

    /**
     * Checked by the composer cover's click handler and changed only through enableComposer.
     */
    @VisibleForTesting protected boolean composerEnabled = false;
    @VisibleForTesting RelativeLayout liveStreamContainer;
    @VisibleForTesting protected LivestreamRenderer liveStreamVideoAdapter;
    private VideoStreamEventListener videoStreamEventListener;
    private LiveStreamPresenter liveStreamPresenter;

    /**
     * Stores the room as a Serializable argument. It must run before the view is created, because
     * onCreateView reads the room back from these arguments.
     */
    @Override
    public void setRoom(LiveStreamRoom room)
    {
        Bundle arguments = new Bundle();
        arguments.putSerializable(ROOM_KEY, room);
        setArguments(arguments);
    }

    /**
     * Returns null when there are no arguments or no room stored under ROOM_KEY.
     */
    private LiveStreamRoom getRoomFromFragmentArgs()
    {
        Bundle fragmentArguments = getArguments();
        if (fragmentArguments != null)
        {
            Object roomObject = fragmentArguments.get(ROOM_KEY);
            if (roomObject != null)
            {
                return (LiveStreamRoom) roomObject;
            }
        }

        return null;
    }

    /**
     * The order matters here. initViews creates liveStreamContainer, the chat fragment and the
     * reaction helper, and setLiveStream and setLiveChat both use them. A tilt detector that is
     * already set is kept rather than replaced.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_live_stream, container, false);

        LiveStreamRoom room = getRoomFromFragmentArgs();
        roomId = room.getId();
        liveStreamVideoSessionId = room.getLiveStreamVideoSessionId();
        videoUrl = room.getVideoHlsUrl();
        initViews();

        if (getVipForumScreen() != null)
        {
            getVipForumScreen().getBackground().stylizeViewBackground(liveStreamBackground);
        }

        setLiveStream();
        setLiveChat();

        if (victoriousSensorManager == null)
        {
            victoriousSensorManager = new TiltDetector(new OrientationListener(), getContext());
        }

        // The reaction helper gets the room's tracking URLs together with the room id.
        liveStreamNonChatReactionHelper.initialize(room.getTracking().getNonchatReactionUrls(), roomId);

        return rootView;
    }

    /**
     * Created lazily from onResume because it needs the child chat fragment's feed adapter. It is
     * built at most once per fragment instance, and onResume calls this before
     * updateVisibilityHint so the presenter exists before listening starts.
     */
    protected void setPresenter()
    {
        if (liveStreamPresenter == null)
        {
            LiveStreamRoom liveStreamRoom = getRoomFromFragmentArgs();
            liveStreamPresenter = new LiveStreamPresenter(forumChatFragment.getFeedAdapter(), this, liveStreamRoom);
        }
    }

    protected Screen.ForumScreen getVipForumScreen()
    {
        return ComponentFacade.getVipForumScreen();
    }

    /**
     * A start delay of 0 makes the first tick fire at once. Each tick formats the time elapsed
     * since streamStartTime, so a restart with the same Date keeps counting from the same origin.
     */
    @VisibleForTesting protected void setupLiveTimer(Date streamStartTime)
    {
        this.streamStartTime = streamStartTime;

        liveTimer.start(new TimerTickListener(), 0, TIMER_UPDATE_PERIOD);

        if (liveStreamStatsContainer.getVisibility() != View.VISIBLE)
        {
            liveStreamStatsContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops the ticks and collapses the stats row with GONE, so it takes no layout space.
     */
    @VisibleForTesting protected void stopLiveTimer()
    {
        liveTimer.stop();

        if (liveStreamStatsContainer.getVisibility() == View.VISIBLE)
        {
            liveStreamStatsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the zero-width anchor at the top of the chat a height equal to the swipe indicator, so
     * the chat fills the screen below that strip.
     */
    private void setLiveChatFullScreen()
    {
        showConnectionProgressCircle(false); // hide the reconnector progress bar
        View liveChatTop = rootView.findViewById(R.id.live_chat_feed_top);
        View swipeIndicator = rootView.findViewById(R.id.swipe_indicator_top);

        int measuredHeight = swipeIndicator.getMeasuredHeight();
        // An indicator that has not been laid out yet reports 0. measure(0, 0) measures it with an
        // unspecified spec so its natural height can be used.
        if (measuredHeight == 0)
        {
            swipeIndicator.measure(0, 0);
            measuredHeight = swipeIndicator.getMeasuredHeight();
        }

        // add top margins to live chat view
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, measuredHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        liveChatTop.setLayoutParams(params);

        rootView.requestLayout();
    }

    /**
     * A 0x0 anchor centered vertically makes the chat feed start at the middle of the screen.
     */
    private void setLiveChatHalfScreen()
    {
        View liveChatTop = rootView.findViewById(R.id.live_chat_feed_top);

        // center the top of the live chat view vertically
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        liveChatTop.setLayoutParams(params);

        rootView.requestLayout();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        setPresenter();
        // When the hint is false, playback waits until setUserVisibleHint(true) arrives while the
        // fragment is resumed.
        if (getUserVisibleHint())
        {
            updateVisibilityHint(true);
        }

        setLiveChatHalfScreen();
        // Only the landscape instance restores state from its intent. A missing start-time extra
        // reads as 0 and skips the timer, but the stats row is still shown.
        if (isIntendedOrientationLandscape())
        {
            long startTime = getActivity().getIntent().getLongExtra(STREAM_START_TIME, 0);
            if (startTime > 0)
            {
                setupLiveTimer(new Date(startTime));
            }
            liveStreamStatsContainer.setVisibility(View.VISIBLE);
            liveStreamNonChatReactionHelper.show();
        }

        // Get latest comment to put into composer
        resetComment();

        // Restore cached live chat messages
        resetLiveChatMessages();

        // Keep the soft keyboard hidden while the fragment is shown
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Reverses onResume: playback and listening stop only if the fragment was visible, and any
     * open comment dialog is saved and closed.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        if (getUserVisibleHint())
        {
            updateVisibilityHint(false);
        }

        if (commentDialogWrapper != null)
        {
            // Close the comment dialog
            commentDialogWrapper.saveAndClose();
        }

        // Let the window resize for the soft keyboard again
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // The socket exists only when setLiveChat found a websocket network layer.
        if (liveStreamSocketManager != null)
        {
            liveStreamSocketManager.stop();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Stop the video
        if (liveStreamVideoAdapter != null && !isIntendedOrientationLandscape())
        {
            liveStreamVideoAdapter.pause();
        }

        if (endingStreamAnimatorSet != null && endingStreamAnimatorSet.isRunning())
        {
            endingStreamAnimatorSet.cancel();
        }

        // Destroy live chat cache
        if (!isIntendedOrientationLandscape())
        {
            chatCache.remove(roomId);
        }

        // Destroy comment cache
        commentCache.remove(roomId);

        liveTimer.stop();
    }

    /**
     * Combines the hint with isResumed, so a hint that arrives before onResume does not start
     * playback on a view that is not ready.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisibilityHint(isVisibleToUser && isResumed());
    }

    /**
     * The single switch that fans visibility out to the presenter, the renderer, the socket and
     * the tilt detector. restartVideoStreaming calls it with false and then true to force a fresh
     * attach.
     */
    @VisibleForTesting
    protected void updateVisibilityHint(boolean isVisible)
    {
        if (liveStreamPresenter != null)
        {
            liveStreamPresenter.setVisibilityHint(isVisible);
        }

        updateStreamVideoAdapterSetting(isVisible);
        updateSocketManagerSettings(isVisible);

        if (victoriousSensorManager != null)
        {
            victoriousSensorManager.setEnabled(isVisible);
        }
    }

    /**
     * While visible, the reaction helper gets the connection so reactions can be sent through it.
     * While hidden it gets null, so nothing is sent from a screen that is not shown.
     */
    private void updateSocketManagerSettings(boolean isVisible)
    {
        if (liveStreamSocketManager != null)
        {
            liveStreamSocketManager.setListening(isVisible, this);
            if (isVisible)
            {
                liveStreamNonChatReactionHelper.setChatConnection(liveStreamSocketManager);
            }
            else
            {
                liveStreamNonChatReactionHelper.setChatConnection(null);
            }
        }
    }

    /**
     * When visible, the progress circle shows until the renderer reports its state, and the
     * callback is attached so events reach this fragment. When hidden, any unavailable dialog is
     * dismissed and the callback is detached, so events from a paused renderer are not handled.
     */
    private void updateStreamVideoAdapterSetting(boolean isVisible)
    {
        if (liveStreamVideoAdapter != null)
        {
            if (isVisible)
            {
                showConnectionProgressCircle(true);
                liveStreamVideoAdapter.play();
                liveStreamVideoAdapter.setCallback(videoStreamEventListener);
            }
            else
            {
                showStreamUnavailableScreen(false);
                liveStreamVideoAdapter.pause();
                liveStreamVideoAdapter.setCallback(null);
            }
            liveStreamVideoAdapter.attachView(isVisible, liveStreamContainer, videoUrl);
        }
    }

    /**
     * Passes messages from the comment dialog to the socket. A message is dropped when no
     * ChatConnection was created.
     */
    private class ChatMessageDispatcher implements CommentDialog.ForumChatListener
    {
        @Override
        public void sendChat(ForumChat chatMessage)
        {
            if (liveStreamSocketManager != null)
            {
                liveStreamSocketManager.sendChat(chatMessage);
            }
        }
    }

    /**
     * The composer text field is disabled and not clickable, so taps land on composerCover, which
     * opens the CommentDialog instead.
     */
    private void initViews()
    {
        liveStreamBackground = (SimpleDraweeView) rootView.findViewById(R.id.live_stream_background);
        addForumChatFragment();
        View composerLayout = rootView.findViewById(R.id.composer_at_bottom);
        composerEditText = (ComposerEditText) composerLayout.findViewById(R.id.comment_text);
        composerEditText.setClickable(false);
        composerEditText.setEnabled(false);

        liveStreamStatsContainer = (ViewGroup) rootView.findViewById(R.id.live_stream_stats_container);
        liveStreamStatsContainer.setVisibility(View.GONE);
        liveTimerView = (TextView) liveStreamStatsContainer.findViewById(R.id.live_stream_duration);
        liveViewerCountView = (TextView) liveStreamStatsContainer.findViewById(R.id.live_stream_viewer_count);

        Font statsTextFont = new Font();
        statsTextFont.setFontName("Roboto-Bold");
        statsTextFont.setFontSize(DURATION_TEXT_SIZE);

        UiHelper.applyFont(liveTimerView, statsTextFont);
        UiHelper.applyFont(liveViewerCountView, statsTextFont);

        errorView = (TextView) rootView.findViewById(R.id.connection_progress_view);
        String errorText = getResources().getString(R.string.live_stream_failed_to_connect);
        errorView.setText(errorText);

        liveStreamContainer = (RelativeLayout) rootView.findViewById(R.id.live_stream_container);
        liveStreamStartEndDialog = (ViewGroup) rootView.findViewById(R.id.live_stream_dialog_container);
        startEndDialogText = (TextView) liveStreamStartEndDialog.findViewById(R.id.text_label);
        reconnectionProgressBar = rootView.findViewById(R.id.reconnect_progress_bar_container);

        // The helper is told whether this is the portrait instance, and it stays hidden until a
        // stream or a ready video shows it.
        ViewGroup nonChatReactionContainer = (ViewGroup) rootView.findViewById(R.id.live_stream_non_chat_reaction_view);
        liveStreamNonChatReactionHelper =
                new LiveStreamNonChatReactionHelper(nonChatReactionContainer, !isIntendedOrientationLandscape());
        liveStreamNonChatReactionHelper.hide();

        // The landscape instance hides the swipe indicator and sizes the composer for a layout
        // without the heart reaction.
        if (isIntendedOrientationLandscape())
        {
            rootView.findViewById(R.id.swipe_indicator_top).setVisibility(View.GONE);
            adjustComposerView(false);
        }

        composerCover = rootView.findViewById(R.id.composer_cover);
        composerCover.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Taps are ignored while the composer is disabled or while the reconnection
                // progress bar is showing.
                if (!composerEnabled || reconnectionProgressBar.getVisibility() == View.VISIBLE)
                {
                    return;
                }

                // The dialog is built once and reused. It writes into the same composerEditText
                // that updateChatCache and resetComment read.
                if (commentDialogWrapper == null)
                {
                    liveStreamMessageDispatcher = new ChatMessageDispatcher();
                    Screen.ComposerScreen composerScreen = getVipForumScreen() != null ? getVipForumScreen().getComposer() : null;

                    commentDialogWrapper = new CommentDialog(getActivity(), liveStreamMessageDispatcher, composerScreen, composerEditText);
                }
                commentDialogWrapper.show();
            }
        });

        // The composer stays disabled until the websocket reports a connection.
        enableComposer(false);
    }

    /**
     * The commit is asynchronous, so the child fragment's view may not exist when this returns.
     */
    protected void addForumChatFragment()
    {
        FragmentManager fragmentManager = getChildFragmentManager();
        forumChatFragment = new ForumChatFragment();
        fragmentManager
                .beginTransaction()
                .replace(R.id.livechat_fragment_container, forumChatFragment, "livestream_chat")
                .commit();

        forumChatFragment.setFeedType(2);
    }

    /**
     * Does something only in the landscape instance. With the heart shown, the composer width is
     * window width - heart width - composer margins - 25dp, so a 1920 px window, a 96 px heart, 0
     * margins and 75 px for 25dp give 1749 px. Without the heart it is window width - 14dp, so
     * 1920 - 42 = 1878 px at 3 px per dp.
     */
    private void adjustComposerView(boolean isHeartEnabled)
    {
        if (isIntendedOrientationLandscape()  && rootView != null)
        {
            ViewGroup nonChatReactionContainer = (ViewGroup) rootView.findViewById(R.id.live_stream_non_chat_reaction_view);
            int right;
            int composerSeparatorRightMargin;

            View composeLayout = rootView.findViewById(R.id.composer_at_bottom);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) composeLayout.getLayoutParams();
            if (isHeartEnabled)
            {
                View heartReaction = nonChatReactionContainer.findViewById(R.id.heart_reaction);
                heartReaction.measure(0, 0);

                // getWindowSize returns landscape dimensions here even when the screen still
                // reports portrait.
                right = getWindowSize().x - heartReaction.getMeasuredWidth() - params.leftMargin - params.rightMargin
                        - VictoriousApp.getAppResources().getDimensionPixelSize(R.dimen.dp_twenty_five);
            }
            else
            {
                right = getWindowSize().x - VictoriousApp.getAppResources().getDimensionPixelSize(R.dimen.dp_fourteen);
            }

            params.width = right;
            composeLayout.setLayoutParams(params);

            View composerSeparator = rootView.findViewById(R.id.composer_separator);

            RelativeLayout.LayoutParams paramsSeparator = (RelativeLayout.LayoutParams) composerSeparator.getLayoutParams();

            // With the heart shown, the separator ends 30dp before the composer's right edge.
            // Without it, the separator has 14dp margins on both sides, so 1920 - 42 - 42 = 1836
            // px at 3 px per dp.
            if (isHeartEnabled)
            {
                composerSeparatorRightMargin = VictoriousApp.getAppResources().getDimensionPixelSize(R.dimen.dp_thirty);
                paramsSeparator.rightMargin = composerSeparatorRightMargin;
                paramsSeparator.width = right - composerSeparatorRightMargin;
            }
            else
            {
                composerSeparatorRightMargin = VictoriousApp.getAppResources().getDimensionPixelSize(R.dimen.dp_fourteen);
                paramsSeparator.rightMargin = composerSeparatorRightMargin;
                paramsSeparator.leftMargin = composerSeparatorRightMargin;
                paramsSeparator.width = getWindowSize().x - paramsSeparator.leftMargin - paramsSeparator.rightMargin;
            }

            composerSeparator.setLayoutParams(paramsSeparator);
        }
    }

    /**
     * Does nothing without a forum screen.
     */
    private void setLiveChat()
    {
        Screen.ForumScreen vipForumScreen = getVipForumScreen();

        if (vipForumScreen != null)
        {
            // The child chat fragment is only committed here, so its view may not exist yet; once
            // created it shows the unavailable feed by itself.
            if (forumChatFragment.getView() != null) forumChatFragment.showFeedUnavailable();

            // A ChatConnection is created only for this network-layer name, using the device's
            // Android id, the room id and the screen's network resources. For any other name the
            // socket stays null, and chat sending and listening are skipped.
            if ("webSocket.networkLayer".equals(vipForumScreen.getNetworkLayerSource().getName()))
            {
                liveStreamSocketManager = new ChatConnection(AppUtils.getAndroidId(getContext().getApplicationContext()), roomId,
                        vipForumScreen.getNetworkResources());
                liveStreamNonChatReactionHelper.setChatConnection(liveStreamSocketManager);
            }

            stylizeCommentTextView(getVipForumScreen().getComposer());
        }
    }

    /**
     * Requires a non-null composer screen, because every property is read from it.
     */
    @VisibleForTesting protected void stylizeCommentTextView(Screen.ComposerScreen composerScreen)
    {
        composerEditText.setBackgroundColor(composerScreen.getColorInputTextArea());
        UiHelper.applyFontAndColor(composerEditText, composerScreen.getFontText(), composerScreen.getColorText());
        composerEditText.setHint(composerScreen.getInputTextPrompt());
        composerEditText.setHintTextColor(composerScreen.getColorTextPlaceholder());
    }

    /**
     * A one-shot restore: the cached list goes into the feed adapter and the entry is removed. An
     * empty list is neither applied nor removed.
     */
    private void resetLiveChatMessages()
    {
        List<ForumChat> messages = chatCache.get(roomId);
        if (messages != null && !messages.isEmpty() && forumChatFragment != null)
        {
            forumChatFragment.showFeedUnavailable();
            forumChatFragment.getFeedAdapter().setForumChats(messages);
            forumChatFragment.setFeedType(2);

            chatCache.remove(roomId);
        }
    }

    /**
     * Runs when the ending dialog starts fading in.
     */
    private void clearChatMessages()
    {
        if (forumChatFragment != null)
        {
            forumChatFragment.showFeedUnavailable();
        }
    }

    /**
     * A null or empty entry leaves the composer text unchanged.
     */
    @VisibleForTesting protected void resetComment()
    {
        String comment = commentCache.get(roomId);
        if (!TextUtils.isEmpty(comment))
        {
            composerEditText.setText(comment);

            commentCache.remove(roomId);
        }
    }

    /**
     * Runs before switching orientation. The adapter's current list is stored under the room id,
     * and any non-blank text is cached untrimmed and then cleared from the composer. Text made
     * only of whitespace is neither cached nor cleared.
     */
    @VisibleForTesting protected void updateChatCache()
    {
        if (forumChatFragment != null)
        {
            // cache current live chat messages
            List<ForumChat> messages = forumChatFragment.getFeedAdapter().getForumChats();
            chatCache.put(roomId, messages);
        }

        // cache current comment
        if (!composerEditText.getText().toString().trim().isEmpty())
        {
            commentCache.put(roomId, composerEditText.getText().toString());
            // clear text
            composerEditText.setText("");
        }
    }

    /**
     * The renderer is chosen by the factory from the API key resource and the session id.
     * Attaching with false keeps it idle until updateVisibilityHint makes it visible.
     */
    protected void setLiveStream()
    {
        liveStreamVideoAdapter = RendererFactory.getRenderer(getResources().getString(R.string.tokbox_api_key),
                liveStreamVideoSessionId);
        liveStreamVideoAdapter.setContainer(liveStreamContainer);

        videoStreamEventListener = new VideoStreamEventListener();
        liveStreamVideoAdapter.setCallback(videoStreamEventListener);
        liveStreamVideoAdapter.attachView(false, liveStreamContainer, videoUrl);
    }

    /**
     * Socket callbacks may arrive on a background thread, so the state is handled on the UI
     * thread. The event is dropped when the fragment has no activity.
     */
    @Override
    public void onWebsocketStateChanged(final boolean connected)
    {
        if (AppUtils.isMainThread())
        {
            handleWebSocketStatus(connected);
        }
        else if (getActivity() != null)
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    handleWebSocketStatus(connected);
                }
            });
        }
    }

    /**
     * A disconnect is ignored while the renderer has a subscriber, so the video keeps the screen
     * as it is. With no renderer, a disconnect stops the timer, hides the stats and disables the
     * composer, while a connect only enables the composer.
     */
    private void handleWebSocketStatus(boolean connected)
    {
        if (liveStreamVideoAdapter == null  || liveStreamVideoAdapter.getSubscriber() == null || connected)
        {
            if (!connected)
            {
                stopLiveTimer();
                liveStreamNonChatReactionHelper.hide();
                liveStreamStatsContainer.setVisibility(View.GONE); // Hide the live stats

                adjustComposerView(false);
            }

            enableComposer(connected);
            if (!connected && liveStreamVideoAdapter != null)
            {
                restartVideoStreaming(false);
            }
        }
    }

    /**
     * Restarts only while the fragment is visible, by turning visibility off and on again.
     * forceRestart skips the isReady check and is used when the ending animation finishes.
     */
    @VisibleForTesting protected void restartVideoStreaming(boolean forceRestart)
    {
        if (liveStreamVideoAdapter.isReady() || forceRestart)
        {
            if (isVisible())
            {
                updateVisibilityHint(false);
                updateVisibilityHint(true);
            }
        }
    }

    private void enableComposer(boolean enable)
    {
        // composerEnabled is also checked inside the cover's click handler.
        composerCover.setClickable(enable); // the cover will let or prevent clicks to touch composer.
        composerEnabled = enable;
    }

    /**
     * Posted to the UI thread and checked again there, because the fragment may be detached or
     * removed before the Runnable runs. Hiding re-enables the composer only if the dialog was
     * actually visible.
     */
    private void showStreamUnavailableScreen(final boolean shouldShow)
    {
        if (getActivity() != null && !isDetached())
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (isDetached() || isRemoving())
                    {
                        return;
                    }

                    if (shouldShow)
                    {
                        showStreamUnavailableScreen();
                    }
                    else if (liveStreamStartEndDialog.getVisibility() == View.VISIBLE)
                    {
                        liveStreamStartEndDialog.setVisibility(View.GONE);
                        enableComposer(true);
                    }
                }
            });
        }
    }

    /**
     * Does nothing if the dialog is already shown. Alpha is reset because the ending fade-out
     * leaves the dialog transparent. The ring is drawn full at 100 percent, and the composer is
     * disabled while the dialog is up.
     */
    private void showStreamUnavailableScreen()
    {
        if (liveStreamStartEndDialog.getVisibility() != View.VISIBLE)
        {
            // set alpha back in case fading-out view is removed
            if (liveStreamStartEndDialog.getAlpha() < 1f)
            {
                liveStreamStartEndDialog.setAlpha(1.0f);
            }

            liveStreamStartEndDialog.setVisibility(View.VISIBLE);
            setEndingAnimationAvatar();

            TextView dialogTextView = (TextView) liveStreamStartEndDialog.findViewById(R.id.text_label);
            dialogTextView.setText(R.string.live_stream_streaming_unavailable);

            percentView = (PercentView) liveStreamStartEndDialog.findViewById(R.id.percent_view);
            percentView.setColors(Color.WHITE, Color.TRANSPARENT);
            percentView.setPercentage(PERCENT_VIEW_END_PERCENT);

            enableComposer(false);
        }
    }

    /**
     * Posting to rootView makes this safe to call from renderer threads and before layout.
     */
    public void showConnectionProgressCircle(final boolean show)
    {
        rootView.post(new Runnable()
        {
            @Override
            public void run()
            {
                reconnectionProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * On failure the stats, timer and reactions are cleared, the composer shrinks back to the
     * no-heart width, and the video fades out behind the unavailable dialog.
     */
    private void onConnectionFailed()
    {
        showConnectionProgressCircle(false);
        showStreamUnavailableScreen(true);
        liveStreamStatsContainer.setVisibility(View.GONE); // Hide the live stats
        stopLiveTimer();
        liveStreamNonChatReactionHelper.hide();
        adjustComposerView(false);
        fadingOutVideoStreamView();
    }

    /**
     * Unlike a connection failure, this leaves the stats, the timer and the video view untouched.
     */
    private void onVideoUnAvailable()
    {
        showConnectionProgressCircle(false);
        showStreamUnavailableScreen(true);
        enableComposer(false);
    }

    /**
     * Only the alpha is animated, so the subscriber view stays attached. handleStreamReceivedEvent
     * does not restore alpha.
     */
    private void fadingOutVideoStreamView()
    {
        if (liveStreamVideoAdapter != null && liveStreamVideoAdapter.getSubscriber() != null)
        {
            liveStreamVideoAdapter.getSubscriber().getView().animate().alpha(0.0f).setDuration(VIDEO_STREAM_VIEW_FADING_OUT_TIME).start();
        }
    }

    @Override
    public void stylizeErrorView(ErrorToast errorToast)
    {
        // A null toast leaves the default error styling in place.
        if (errorToast != null)
        {
            UiHelper.styleText(errorView, errorToast.getFontTitle(), errorToast.getColorTitle());
            errorToast.getBackground().stylizeTextViewBackground(errorView);
        }
    }

    /**
     * The ending animation plays while the chat expands to full screen and the live-only overlays
     * are removed.
     */
    public void destroyVideoScreen()
    {
        fadingOutVideoStreamView();
        startEndingStreamAnimation();
        stopLiveTimer();
        setLiveChatFullScreen();
        liveStreamNonChatReactionHelper.hide();
        liveStreamStatsContainer.setVisibility(View.GONE); // Hide the live stats
        adjustComposerView(false);
    }

    /**
     * Skips work when the video orientation matches the last applied layout, unless alwaysUpdate
     * is set. For example, a first 1280x720 size runs the layout and records true, and a later
     * 1280x720 with no size change is skipped.
     */
    private void setupVideoScreen(boolean alwaysUpdate)
    {
        if (alwaysUpdate || lastVideoInLandscapeMode == null || lastVideoInLandscapeMode != isLandscapeVideo())
        {
            Point windowSize = getWindowSize();

            // A portrait video in a landscape window leaves the landscape screen
            if (!isLandscapeVideo() && windowSize.x > windowSize.y)
            {
                // A portrait video cannot stay in the landscape window, so the hosting activity
                // finishes. getWindowSize always reports landscape dimensions in the landscape
                // instance.
                finishLandscapeActivity();
            }
            else
            {
                setVideoContainerLayoutParams();
                adjustChatViewTop();
                // The orientation is recorded only after the layout has been applied, so a
                // finishing activity does not mark it as done.
                lastVideoInLandscapeMode = currentVideoInLandscapeMode;
            }
        }
    }

    /**
     * Clears the cached size and orientation so the new stream's dimensions are read again from
     * its subscriber. It then shows the stats, a timer started from the stream's creation time,
     * and the heart-enabled composer.
     */
    private void handleStreamReceivedEvent(Stream stream)
    {
        if (isDetached() || !isVisible())
        {
            return;
        }

        lastVideoInLandscapeMode = null;
        currentVideoInLandscapeMode = null;
        videoWidth = 0;
        videoHeight = 0;

        showStreamUnavailableScreen(false);
        liveStreamPresenter.onStreamStarted(stream);
        liveStreamStatsContainer.setVisibility(View.VISIBLE);
        setupLiveTimer(stream.getCreationTime());
        liveStreamNonChatReactionHelper.show();
        adjustComposerView(true);
    }

    /**
     * Reads the raw screen size without the landscape swap. A 1280x720 video in a 1080x1920 window
     * gets a height of 1080 * 720 / 1280 = 607 px, with integer division, and the reaction overlay
     * moves to 607 + the container's y. A 720x1280 video in a 1920x1080 window gets a width of
     * 1080 * 720 / 1280 = 607 px.
     */
    private void setVideoContainerLayoutParams()
    {
        RelativeLayout.LayoutParams params;
        Point windowSize = AppUtils.getScreenSize(getContext());
        int width;
        int height;
        // The aspect-ratio branches need a known video size; an unknown one (0) fills the container.
        boolean sizeKnown = getVideoWidth() > 0 && getVideoHeight() > 0;
        if (sizeKnown && isLandscapeVideo() && windowSize.x < windowSize.y)
        {
            // landscape video in a portrait window: full width, height follows the video aspect ratio
            int viewWidth = windowSize.x;
            int adjustedHeight = viewWidth * getVideoHeight() / getVideoWidth();
            params = new RelativeLayout.LayoutParams(viewWidth, adjustedHeight);
            params.bottomMargin = VictoriousApp.getAppResources().getDimensionPixelOffset(R.dimen.dp_ten);
            int reactionTopToBeSet = (int) (adjustedHeight + liveStreamContainer.getY());
            liveStreamNonChatReactionHelper.setReactionTop(reactionTopToBeSet);
            rootView.findViewById(R.id.swipe_indicator_top).setVisibility(View.GONE);
        }
        else if (sizeKnown && !isLandscapeVideo() && windowSize.x > windowSize.y)
        {
            // portrait video in a landscape window: full height, width follows the video aspect ratio
            int viewHeight = windowSize.y;
            width = viewHeight * getVideoWidth() / getVideoHeight();
            height = viewHeight;

            params = new RelativeLayout.LayoutParams(width, height);
        }
        else
        {
            // video orientation matches the window: fill the container
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            liveStreamNonChatReactionHelper.resetReactionPosition();
            // The swipe indicator is shown again only in a portrait window, because the first
            // branch hides it.
            if (windowSize.x < windowSize.y)
            {
                rootView.findViewById(R.id.swipe_indicator_top).setVisibility(View.VISIBLE);
            }
        }
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        liveStreamContainer.setLayoutParams(params);
    }

    /**
     * Read lazily from the subscriber's stream and kept once non-zero. It stays 0 while there is
     * no subscriber, and only onVideoSize or handleStreamReceivedEvent replace a cached value.
     */
    private int getVideoWidth()
    {
        if (videoWidth == 0 && liveStreamVideoAdapter.getSubscriber() != null)
        {
            videoWidth = liveStreamVideoAdapter.getSubscriber().getStream().getVideoWidth();
        }
        return videoWidth;
    }

    /**
     * Same lazy caching as getVideoWidth, for the height.
     */
    private int getVideoHeight()
    {
        if (videoHeight == 0 && liveStreamVideoAdapter.getSubscriber() != null)
        {
            videoHeight = liveStreamVideoAdapter.getSubscriber().getStream().getVideoHeight();
        }
        return videoHeight;
    }


    /**
     * Only a landscape video in a portrait window pushes the chat below the video. In every other
     * case the chat starts at the vertical center.
     */
    private void adjustChatViewTop()
    {
        View liveChatTop = rootView.findViewById(R.id.live_chat_feed_top);

        // position the top of the live chat view
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
        Point windowSize = getWindowSize();

        if (isLandscapeVideo() && windowSize.x < windowSize.y)
        {
            // landscape video in a portrait window, place the chat below the video
            params.addRule(RelativeLayout.BELOW, R.id.live_stream_container);
        }
        else
        {
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        }

        liveChatTop.setLayoutParams(params);
    }

    /**
     * Computed once and then cached. A square video counts as portrait, since height < width is
     * false. While the width is still 0, the intended screen orientation overrides the result on
     * every call.
     */
    private boolean isLandscapeVideo()
    {
        if (currentVideoInLandscapeMode == null)
        {
            currentVideoInLandscapeMode = (getVideoHeight() < getVideoWidth());
        }

        // if the video size is not known yet, follow the intended screen orientation
        if (videoWidth == 0)
        {
            currentVideoInLandscapeMode = isIntendedOrientationLandscape();
        }

        return currentVideoInLandscapeMode;
    }

    /**
     * Plays a 1000 ms fade-in, a 3000 ms ring fill from 0 to 100 and a 1000 ms fade-out in
     * sequence. The set is kept so onDestroy can cancel it if it is still running.
     */
    private void startEndingStreamAnimation()
    {
        liveStreamStartEndDialog.setVisibility(View.VISIBLE);
        setEndingAnimationAvatar();
        startEndDialogText.setText(R.string.live_stream_end);

        ObjectAnimator fadeInAnimator = createFadeInOutDialogAnimator(true);

        percentView = (PercentView) liveStreamStartEndDialog.findViewById(R.id.percent_view);
        percentView.setColors(Color.WHITE, Color.TRANSPARENT);

        ValueAnimator borderAnimator = ValueAnimator.ofFloat(0.0f, 100.f);
        borderAnimator.addUpdateListener(new PercentUpdateListener());
        borderAnimator.setDuration(BORDER_ANIMATION_DURATION);

        ObjectAnimator fadeOutAnimator = createFadeInOutDialogAnimator(false);

        endingStreamAnimatorSet = new AnimatorSet();
        endingStreamAnimatorSet.playSequentially(fadeInAnimator, borderAnimator, fadeOutAnimator);
        endingStreamAnimatorSet.start();
    }

    /**
     * The avatar is loaded only when the presenter exists and the URL is non-empty. Otherwise the
     * view keeps whatever image it had.
     */
    private void setEndingAnimationAvatar()
    {
        if (liveStreamPresenter != null)
        {
            SimpleDraweeView avatarView = (SimpleDraweeView) liveStreamStartEndDialog.findViewById(R.id.live_stream_creator_avatar);
            String creatorAvatarUrl = liveStreamPresenter.getCreatorAvatarUrl();
            if (!AppUtils.isEmpty(creatorAvatarUrl))
            {
                ImageLoader.loadUrl(creatorAvatarUrl, avatarView);
            }
        }
    }

    /**
     * Listening is turned on only through updateVisibilityHint, which runs after setPresenter in
     * onResume or while resumed, so the presenter exists by then.
     */
    @Override
    public void onNewChatMessage(ForumChat chatMessage)
    {
        liveStreamPresenter.addChatMessage(chatMessage);
    }

    @Override
    public void updateFanReaction(ForumReaction fanReactionStats)
    {
        if (liveStreamNonChatReactionHelper != null)
        {
            liveStreamNonChatReactionHelper.addFanReaction(fanReactionStats);
        }
    }

    /**
     * Viewer counts can arrive off the main thread, so the text is set there directly or posted to
     * the UI thread. The update is dropped when there is no activity.
     */
    @Override
    public void updateViewerCount(final int viewerCount)
    {
        if (AppUtils.isMainThread())
        {
            liveViewerCountView.setText(String.valueOf(viewerCount));
        }
        else if (getActivity() != null)
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    liveViewerCountView.setText(String.valueOf(viewerCount));
                }
            });
        }
    }
    
    /**
     * Feeds the border animator's float values, from 0 to 100, to the ring in the dialog.
     */
    private class PercentUpdateListener implements ValueAnimator.AnimatorUpdateListener
    {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator)
        {
            Float animatedValue = (Float) valueAnimator.getAnimatedValue();
            percentView.setPercentage(animatedValue);
        }
    }

    /**
     * Turning listening off with a null listener and then on again re-registers this fragment with
     * the same connection.
     */
    private void restartWebsocket()
    {
        if (liveStreamSocketManager != null)
        {
            liveStreamSocketManager.setListening(false, null);
            liveStreamSocketManager.setListening(true, this);
        }
    }

    /**
     * Ignored unless the fragment is attached and visible. It lays out the container and the chat
     * for the current video orientation and shows the heart-enabled composer.
     */
    private void handleVideoReady()
    {
        if (isDetached() || !isVisible())
        {
            return;
        }

        showStreamUnavailableScreen(false);
        showConnectionProgressCircle(false);
        liveStreamStatsContainer.setVisibility(View.VISIBLE);
        liveStreamNonChatReactionHelper.show();
        setVideoContainerLayoutParams();
        adjustChatViewTop();
        adjustComposerView(true);
    }

    /**
     * Both overlays are dismissed even when the URL is empty. An empty URL keeps the previous one.
     */
    private void handleVideoUrlAvailableEvent(String videoUrl)
    {
        showStreamUnavailableScreen(false);
        showConnectionProgressCircle(false);
        if (!TextUtils.isEmpty(videoUrl))
        {
            this.videoUrl = videoUrl;
        }
    }

    /**
     * Restarts the timer from the saved streamStartTime, so the shown duration continues rather
     * than resetting.
     */
    private void handleSessionReconnected()
    {
        // hide the reconnector progress bar
        showConnectionProgressCircle(false);
        restartWebsocket();
        liveStreamStatsContainer.setVisibility(View.VISIBLE); // Show the live stats
        setupLiveTimer(streamStartTime);
        liveStreamNonChatReactionHelper.show();
        adjustComposerView(true);
    }

    /**
     * The elapsed time passed in is ignored. The text is always rebuilt from streamStartTime, so a
     * restarted timer cannot drift.
     */
    private class TimerTickListener implements IntervalTimer.TickListener
    {
        @Override
        public void onTick(long elapsedMs)
        {
            if (liveStreamPresenter != null)
            {
                liveTimerView.setText(liveStreamPresenter.formatElapsedTime(streamStartTime));
            }
        }
    }

    /**
     * Laying the device flat while the window is portrait and the video is landscape opens the
     * landscape instance. Returning upright inside the landscape instance closes it.
     */
    private class OrientationListener implements TiltDetector.TiltCallback
    {
        @Override
        public void onTiltChanged(boolean upright)
        {
            if (!isDetached() && getActivity() != null)
            {
                if (!upright && isWindowInPortraitMode() && isLandscapeVideo())
                {
                     startLandscapeActivity();
                }
                else if (upright && isIntendedOrientationLandscape())
                {
                    finishLandscapeActivity();
                }
            }
        }
    }

    /**
     * A fade-in animates alpha from 0 to 1 and a fade-out from 1 to 0, each over 1000 ms. The
     * listener attached here carries the side effects for each direction.
     */
    private ObjectAnimator createFadeInOutDialogAnimator(boolean isFadeIn)
    {
        PropertyValuesHolder propertyValuesHolderFrom = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        PropertyValuesHolder propertyValuesHolderTo = isFadeIn ? PropertyValuesHolder.ofFloat("alpha", 0f, 1f) : propertyValuesHolderFrom;
        ObjectAnimator obAnimator = ObjectAnimator.ofPropertyValuesHolder(liveStreamStartEndDialog, propertyValuesHolderTo);

        obAnimator.setDuration(VIDEO_STREAM_VIEW_FADING_OUT_TIME);
        obAnimator.addListener(new DialogFadeListener(isFadeIn));

        return obAnimator;
    }

    /**
     * At the start of a fade-in the chat is cleared. At the end of a fade-out the ring is reset,
     * the dialog is hidden and the stream is force-restarted.
     */
    private class DialogFadeListener implements Animator.AnimatorListener
    {
        private final boolean isFadeIn;

        private DialogFadeListener(boolean fadeIn)
        {
            isFadeIn = fadeIn;
        }

        @Override
        public void onAnimationStart(Animator animator)
        {
            if (isFadeIn)
            {
                clearChatMessages();
            }
        }

        @Override
        public void onAnimationEnd(Animator animator)
        {
            if (!isFadeIn)
            {
                percentView.setPercentage(0.0f);
                liveStreamStartEndDialog.setVisibility(View.GONE);

                // restart stream visible test in case it wasn't
                restartVideoStreaming(true);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator)
        {
            // nothing
        }

        @Override
        public void onAnimationRepeat(Animator animator)
        {
            // nothing
        }
    }

    /**
     * Reported to the presenter-driven chat view as the fade length in pixels.
     */
    @Override
    public int getFadeOutLength()
    {
        return LayoutUtils.dpToPixels(getResources().getDisplayMetrics(), CHAT_FADE_OUT_LENGTH_DP);
    }

    /**
     * All renderer events are ignored while the fragment has no activity, which avoids UI work
     * after detach.
     */
    private class VideoStreamEventListener implements LivestreamRenderer.RendererCallback
    {
        @Override
        public void onPlayerState(int playerState)
        {
            if (getActivity() != null)
            {
                switch (playerState)
                {
                    case 1:
                        // Hide progress UI
                        showConnectionProgressCircle(false);
                        break;

                    case 2:
                        // Connection failed
                        onConnectionFailed();
                        break;

                    case 3:
                        // Show progress UI
                        showConnectionProgressCircle(true);
                        break;

                    case 4:
                        // Hide progress UI and lay out the video screen
                        showConnectionProgressCircle(false);
                        setupVideoScreen(false);
                        break;

                    case 5:
                        // Stream ended
                        destroyVideoScreen();
                        break;

                    case 6:
                        // Session reconnected
                        handleSessionReconnected();
                        break;

                    case 7:
                        // Video unavailable
                        onVideoUnAvailable();
                        break;

                    case 8:
                        // Video available
                        handleVideoReady();
                        break;

                    default:
                        break;
                }
            }
        }

        /**
         * The new size replaces any lazily cached one. sizeChanged forces a relayout even when the
         * orientation is unchanged, and it dismisses the progress and unavailable overlays.
         */
        @Override
        public void onVideoSize(int width, int height, boolean sizeChanged)
        {
            // Update video size
            currentVideoInLandscapeMode = (width > height);
            videoWidth = width;
            videoHeight = height;

            setupVideoScreen(sizeChanged);
            if (sizeChanged)
            {
                // Video content has changed - show the content, not the error screen
                showConnectionProgressCircle(false);
                showStreamUnavailableScreen(false);
            }
        }

        @Override
        public void onErrorMessage(String videoUrl)
        {
            handleVideoUrlAvailableEvent(videoUrl);
        }
    }

    /**
     * Playback, listening and the comment dialog are shut down before leaving. updateChatCache
     * stores the chat and the comment for the new instance. The arguments bundle travels under
     * ROOM_KEY, and an unknown start time is left out, so the new instance skips its timer.
     */
    private void startLandscapeActivity()
    {
        updateVisibilityHint(false);

        if (commentDialogWrapper != null)
        {
            // Close the comment dialog
            commentDialogWrapper.saveAndClose();
        }
        updateChatCache();

        Intent intent = new Intent();
        intent.setClassName(getContext(), LiveStreamWrapperActivity.class.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(ROOM_KEY, getArguments());
        intent.putExtra(SCREEN_ORIENTATION, Configuration.ORIENTATION_LANDSCAPE);
        intent.putExtra(VIDEO_URL, videoUrl);

        if (streamStartTime != null)
        {
            intent.putExtra(STREAM_START_TIME, streamStartTime.getTime());
        }

        getActivity().startActivity(intent);
    }

    /**
     * Caches the chat and the comment before hiding, so the portrait instance can restore them,
     * then finishes the hosting activity.
     */
    private void finishLandscapeActivity()
    {
        if (commentDialogWrapper != null)
        {
            // Close the comment dialog
            commentDialogWrapper.saveAndClose();
        }
        updateChatCache();
        updateVisibilityHint(false);

        getActivity().finish();
    }

    private boolean isWindowInPortraitMode()
    {
        Point windowSize = getWindowSize();
        return windowSize.x < windowSize.y;
    }

    /**
     * A missing extra counts as portrait, and a fragment with no activity counts as not landscape.
     */
    private boolean isIntendedOrientationLandscape()
    {
        return getActivity() != null && getActivity().getIntent().getIntExtra(SCREEN_ORIENTATION, Configuration.ORIENTATION_PORTRAIT)
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * In the landscape instance a portrait-reported size is swapped, so 1080x1920 becomes
     * 1920x1080 and callers compute with landscape dimensions. A layout is requested whenever the
     * swap happens.
     */
    private Point getWindowSize()
    {
        Point windowSize = AppUtils.getScreenSize(getContext());
        if (windowSize.x < windowSize.y && isIntendedOrientationLandscape())
        {
            int temp = windowSize.x;
            windowSize.x = windowSize.y;
            windowSize.y = temp;
            rootView.requestLayout();
        }
        return windowSize;
    }
}
