/*
 * Decides what the chat room screen shows and pushes it to a ChatRoomView. load resets state from
 * the ChatRoom, applies the main forum screen's background and sets up the composer. Resetting
 * covers the header, stage, composer access and close button. The stage shows only when the room
 * enables it, the page is visible and the composer is not opened. In a creator-only room the
 * composer is hidden unless the user is a creator or verified. register and unregister attach a
 * MAIN_STAGE model listener whose alerts go to the view, and register points the tracking
 * singletons at this room.
 */
package com.daltaro.room.chat;

import android.support.annotation.VisibleForTesting;

import com.daltaro.model.Background;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Font;
import com.daltaro.model.MainStageAlert;
import com.daltaro.model.Model;
import com.daltaro.model.Screen;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.model.room.ChatRoom;
import com.daltaro.net.Requests;
import com.daltaro.net.TrackingBuilder;
import com.daltaro.paygate.TrackingData;
import com.daltaro.utils.EventDispatcher;
import com.daltaro.utils.analytics.AnalyticsTracker;

import java.lang.ref.WeakReference;

public class ChatRoomPresenter
{

    @VisibleForTesting
    boolean composerOpened;

    @VisibleForTesting
    ChatRoom room;

    @VisibleForTesting
    boolean stageEnabled;

    /**
     * Kept in a field so unregister removes the same instance that register added.
     */
    private Model.ModelListener listener;
    private Screen.ForumScreen mainForumScreen;
    private Model model;
    private ChatRoomView view;

    public ChatRoomPresenter(ChatRoomView paramChatRoomView, ChatRoom paramChatRoom)
    {
        this.model = Model.getInstance();
        // Read once at construction; the background and composer setup come from this screen, not
        // from the room.
        this.mainForumScreen = ComponentFacade.getMainForumScreen();
        this.view = paramChatRoomView;
        this.room = paramChatRoom;
        this.listener = new MainStageListener(this);
    }

    private void applyBackground()
    {
        Background localBackground = this.mainForumScreen.getBackground();
        this.view.setBackground(localBackground);
    }

    public void load()
    {
        resetState();
        applyBackground();
        setupComposer();
    }

    /**
     * Example: with composerOpened true, the screen resets and stays open; with it false, the view
     * navigates back.
     */
    public void onCloseClicked()
    {
        if (this.composerOpened)
        {
            resetState();
            return;
        }
        this.view.navigateBack();
    }

    @VisibleForTesting
    void onMainStageChanged(MainStageAlert paramMainStageAlert)
    {
        this.view.updateMainStage(paramMainStageAlert);
    }

    public void register()
    {
        this.model.addListener(this.listener, new Model.Event[] { Model.Event.MAIN_STAGE });
        TrackingData.getInstance().setScreenId(this.room.getId());
        AnalyticsTracker.getInstance().setRoomId(this.room.getId());
    }

    @VisibleForTesting
    void resetState()
    {
        this.composerOpened = false;
        updateHeader(this.room.getTitle(), this.room.getTitleColor_2(), this.room.getTitleFont());
        updateStage(this.room.isEnableStage());
        updateComposer(this.room.isCreatorOnlyComposer());
        this.view.disableCloseButton();
        trackScreen();
    }

    @VisibleForTesting
    void setComposerVisible(boolean paramBoolean)
    {
        if (paramBoolean)
        {
            this.view.enableComposer();
            return;
        }
        this.view.disableComposer();
    }

    @VisibleForTesting
    void setupComposer()
    {
        Screen.ComposerScreen localComposerScreen = this.mainForumScreen.getComposer();
        this.view.setupComposer(localComposerScreen, this.mainForumScreen.getNetworkResources());
    }

    public void setVisibleToUser(boolean paramBoolean)
    {
        this.stageEnabled = paramBoolean;
        // stageEnabled is assigned first because updateStage reads it.
        updateStage(this.room.isEnableStage());
        if (paramBoolean)
        {
            TrackingData.getInstance().setScreenId(this.room.getId());
            AnalyticsTracker.getInstance().setRoomId(this.room.getId());
            return;
        }
        // On hide the keyboard is closed; the tracking room ids are set only when the page is
        // shown.
        this.view.tryClosingKeyboard();
    }

    @VisibleForTesting
    void trackScreen()
    {
        // Payload fields: message is the room id, visible is the stage flag, enabled is the
        // creator-only flag, and key is the stream URL; the payload is dispatched with event code
        // 0.
        EventDispatcher.EventPayload localEventPayload = new EventDispatcher.EventPayload().setMessage(this.room.getId()).setVisible(this.room.isEnableStage()).setEnabled(this.room.isCreatorOnlyComposer()).setKey(this.room.getStreamURL());
        EventDispatcher.getInstance().dispatch(0, localEventPayload);
    }

    /**
     * Substitutes the room id, and the creator-only and VIP flags as "true" or "false", into the
     * room's component-view tracking URLs before sending them.
     */
    public void trackView(boolean paramBoolean1, boolean paramBoolean2)
    {
        // Pings only when resumed and visible, with this room's id (another resumed page may have
        // set AnalyticsTracker's room id last).
        if ((paramBoolean1) && (paramBoolean2))
            Requests.sendTrackingPing(new TrackingBuilder().addTrackingMacro("%%ROOM_ID%%", this.room.getId()).addTrackingMacro("%%IS_CREATOR%%", String.valueOf(this.room.isCreatorOnlyComposer())).addTrackingMacro("%%IS_VIP%%", String.valueOf(this.room.isVip())).prepareTrackingUrls(this.room.getTracking().getComponentViewTrackingUrls()));
    }

    public void unregister()
    {
        this.model.removeListener(this.listener, new Model.Event[] { Model.Event.MAIN_STAGE });
    }

    @VisibleForTesting
    void updateComposer(boolean paramBoolean)
    {
        UserLogin localUserLogin = this.model.getUserLogin();
        // Example: in a creator-only room a user who is neither creator nor verified gets no
        // composer; a verified user, or any user in a room that is not creator-only, gets it.
        if ((paramBoolean) && (!localUserLogin.isCreator()) && (!localUserLogin.isVerified()))
        {
            setComposerVisible(false);
            return;
        }
        setComposerVisible(true);
    }

    @VisibleForTesting
    void updateHeader(String paramString, int paramInt, Font paramFont)
    {
        this.view.setHeader(paramString, paramInt, paramFont);
    }

    @VisibleForTesting
    void updateStage(boolean paramBoolean)
    {
        // All three conditions must hold; any other case disables the stage, which also makes the
        // view's fragment container visible.
        if ((paramBoolean) && (this.stageEnabled) && (!this.composerOpened))
        {
            this.view.enableStage();
            return;
        }
        this.view.disableStage();
    }

    @VisibleForTesting
    static class MainStageListener
            implements Model.ModelListener
    {
        private WeakReference<ChatRoomPresenter> presenterRef;

        @VisibleForTesting
        MainStageListener(ChatRoomPresenter paramChatRoomPresenter)
        {
            this.presenterRef = new WeakReference<>(paramChatRoomPresenter);
        }

        @Override
        public void onModelChanged(Model paramModel, Model.Event paramEvent, Object paramObject)
        {
            ChatRoomPresenter localChatRoomPresenter = this.presenterRef.get();
            if ((localChatRoomPresenter != null) && (paramEvent == Model.Event.MAIN_STAGE))
                localChatRoomPresenter.onMainStageChanged((MainStageAlert)paramObject);
        }

        @Override
        public void onModelFailure(Model paramModel, Model.Event paramEvent, Throwable paramThrowable)
        {
        }
    }
}
