/*
 * Runs a chat session over a web socket. connect fetches a token, TokenCallback opens the socket,
 * and socket callbacks, composer events and parsed server payloads all become numbered Messages on
 * MessageHandler, which updates the view and listeners on its own thread. Outgoing chats are
 * wrapped in a TO_SERVER envelope that carries a sequence number per connection. Closes that were
 * not requested and server errors schedule a reconnect through ReconnectHandler, while closeSocket
 * sets closing so its own close does not reconnect. PingHandler pings every 15 seconds after a
 * connect, and ErrorToastHandler shows an error toast if no connect succeeds within one second.
 */
package com.daltaro.utils;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.Log;
import android.view.animation.Animation;

import com.daltaro.AppUtils;
import com.daltaro.async.WeakCallback;
import com.daltaro.callbacks.ChatFeedState;
import com.daltaro.callbacks.ServiceException;
import com.daltaro.chat.ForumChatFragment;
import com.daltaro.composer.ComposerFragment;
import com.daltaro.model.Model;
import com.daltaro.model.Reply;
import com.daltaro.model.festival.ForumAnswer;
import com.daltaro.model.festival.ForumChat;
import com.daltaro.model.festival.ForumContent;
import com.daltaro.model.festival.ForumPayload;
import com.daltaro.model.festival.ForumRefresh;
import com.daltaro.model.festival.ForumVUID;
import com.daltaro.model.festival.NetworkResources;
import com.daltaro.model.festival.Token;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.net.Requests;
import com.daltaro.net.WebSocket;
import com.daltaro.net.WebSocketAdapter;
import com.daltaro.net.WebSocketManager;
import com.daltaro.parsers.Parsers;
import com.daltaro.preferences.PrefsManager;
import com.daltaro.room.vipchat.VipChatView;
import com.daltaro.stage.StageFragment;

import java.lang.ref.WeakReference;

public class ForumChatController implements ChatFeedState {

    private static final String TAG = ForumChatController.class.getName();
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the
     * controller, so events posted from socket threads are handled there.
     */
    MessageHandler mainHandler = new MessageHandler(this);
    ControllerListener controllerListener = new ControllerListener(this);
    WebSocketManager socketManager;
    /**
     * Set true on a successful connect (code 0) and also on an error (code 14). connect() uses it
     * to choose between a delayed toast check and showing the toast at once.
     */
    boolean connected;
    @VisibleForTesting
    ReconnectHandler reconnectHandler = new ReconnectHandler(this);
    /**
     * Set by closeSocket and cleared by reconnect, so no reconnect is scheduled between the two.
     */
    boolean closing = false;

    @VisibleForTesting
    ForumListeners.ForumAnswerListener answerListener;
    ForumListeners.ForumContentListener contentListener;
    private final ChatListener chatListener = new ChatListener(this);

    // WebSocket callback
    SocketCallback socketCallback = new SocketCallback(this);

    /**
     * Receives reply submissions and the onStart/onStop calls made by hideControls and
     * showControls.
     */
    private final ForumListeners.ForumActionListener replyHandler;

    // network resources URLs
    private final NetworkResources resources;

    /**
     * Stamped as the source of every outgoing message id.
     */
    private final String sourceId;

    @VisibleForTesting
    int messageSequence;

    private String authToken;
    private String sessionKey;
    private final TokenCallback tokenCallback = new TokenCallback(this);

    // server time from the last refresh payload
    private long serverTime;

    private final PingHandler pingHandler = new PingHandler(this);

    @VisibleForTesting
    private ErrorToastHandler errorToastHandler = new ErrorToastHandler(this);

    // user info for VIP
    @VisibleForTesting
    UserLogin userLogin;

    @VisibleForTesting
    VipChatView chatView;

    /**
     * chatView must be non-null, because its toolbar is set up here.
     */
    @VisibleForTesting
    ForumChatController(ForumListeners.ForumAnswerListener stageController,
                        ForumListeners.ForumContentListener replyListener,
                        ForumListeners.ForumActionListener inputController,
                        String id,
                        String key,
                        NetworkResources provider,
                        UserLogin user,
                        VipChatView vipChatView) {
        answerListener = stageController;
        contentListener = replyListener;
        replyHandler = inputController;
        sourceId = id;
        sessionKey = key;
        resources = provider;
        chatView = vipChatView;
        userLogin = user;
        chatView.setToolBar();
    }

    public void connect() {
        if (!connected)
        {
            // if a connection doesn't happen in 1 second show error toast.
            Message msg = new Message();
            // The check runs after 1000 ms and shows the toast only if connected is still false by
            // then.
            errorToastHandler.sendMessageDelayed(msg,1000);

        }
        else
        {
            //you could have successfully connected then  there was a disconnection
            chatView.setErrorToastVisibility(true);
        }
        String chatUrl = resources.getAuthURL();
        // The request is asynchronous: TokenCallback opens the socket on success or posts code 14
        // on failure. The user id comes from Model, not from the userLogin field.
        Requests.getChatToken(tokenCallback, chatUrl, Model.getInstance().getUserLogin().getId());

        if ("API_OWNER".equals(userLogin.getAccessLevel())) {
            chatView.setCloseVipButton();
        }
    }

    @Override
    public void onReplyClick(Reply reply) {
        replyHandler.onSubmit(reply.getUserId(), reply.getUsername(), reply.getMessage());
    }

    // forwards status events from the composer to the main handler
    public static class ControllerListener implements ForumListeners.ForumStatusListener {
        private final WeakReference<ForumChatController> controllerRef;

        public ControllerListener(ForumChatController controller) {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void onStatusChanged(int status, String value) {
            ForumChatController controller = controllerRef.get();
            if (controller != null) {
                // A null value becomes "", so receivers always get a String. The status becomes
                // the Message code, so composer statuses share MessageHandler's numbering.
                controller.sendEventWithText(controller.mainHandler,status, value == null ? "" : value);
            }
        }
    }

    // hook for Fragment to listen to user actions
    private ControllerListener getControllerListener() {
        return controllerListener;
    }

    // hook for composer listener
    private ChatListener getChatListener() {
        return chatListener;
    }

    /**
     * A null handler drops the event without error; the same holds for each sendEvent variant
     * below.
     */
    void sendEvent(@Nullable final Handler handler, final int status) {
        if (handler != null) {
            handler.sendEmptyMessage(status);
        }
    }

    void sendEventWithText(@Nullable final Handler handler, final int status, final String text) {
        if (handler != null) {
            Message message = createMessage(status);
            message.obj = text;
            handler.sendMessage(message);
        }
    }

    void sendEventWithAnswer(@Nullable final Handler handler, final int status, final ForumAnswer answer) {
        if (handler != null) {
            Message message = createMessage(status);
            message.obj = answer;
            handler.sendMessage(message);
        }
    }

    void sendEventWithChat(@Nullable final Handler handler, final int status, final ForumChat chat) {
        if (handler != null) {
            Message message = createMessage(status);
            message.obj = chat;
            handler.sendMessage(message);
        }
    }

    void sendEventWithRefresh(@Nullable final Handler handler, final int status, final ForumRefresh refresh) {
        if (handler != null) {
            Message message = createMessage(status);
            message.obj = refresh;
            handler.sendMessage(message);
        }
    }

    void sendEventOnly(@Nullable final Handler handler, final int status) {
        if (handler != null) {
            handler.sendMessage(createMessage(status));
        }
    }

    private Message createMessage(int status) {
        Message message = new Message();
        message.what = status;
        return message;
    }

    // closes the socket
    public void closeSocket() {
        // closing must be set before code 4 closes the socket, so onSocketClosed for that close
        // skips the reconnect. reconnect() clears it again.
        closing = true;
        sendEvent(mainHandler, 4);
    }

    // re-creates the websocket
    public void reconnect() {
        closing = false;
        connect();
    }

    public void stop() {
        closeSocket();
    }

    public void closeVip() {
        chatView.closeVipScreen();
    }

    public void showCloseVipPrompt(){
        chatView.showCloseVipDialog();
    }

    public void endVipEvent() {
        closeVip();
        // The screen closes locally before the server is told the event ended.
        Requests.closeVipEvent(resources.getEndVipEventUrl());
    }

    @VisibleForTesting
    void handleRefresh(ForumRefresh refresh) {
        // serverTime comes from the last refresh that was not a close request.
        answerListener.onRefreshed(refresh, serverTime);
    }

    void sendChat(ForumChat chat) {
        // With no open socket, the chat is dropped and not echoed locally.
        if (socketManager == null) {
            return;
        }
        // to the Socket:
        ForumPayload payload = new ForumPayload();
        payload.setChat(chat);
        payload.setType("CHAT");

        ForumVUID vuid = new ForumVUID();
        // Post-increment: the first chat after a connect carries 0, the next 1.
        vuid.setSequence(messageSequence++);
        vuid.setSource(sourceId);

        final ForumContent content = new ForumContent();
        content.setToServer(payload);
        content.setType("TO_SERVER");
        content.setVuid(vuid);

        final String data = Parsers.convertToJson(content);
        socketManager.sendMessage(data);

        // The sent chat is also shown locally: owner chats go to answerListener and others to
        // contentListener, the same split handleChatPayload applies to incoming chats.
        if("API_OWNER".equals(userLogin.getAccessLevel())) {
            answerListener.onChatPosted(chat);

        } else {
            contentListener.onChatReceived(chat);
        }
    }

    void onSocketClosed()
    {
        // If the close was not requested, the socket is dropped and a reconnect is scheduled.
        // During closeSocket the manager is kept and no reconnect is made.
        if (!closing) {
            socketManager = null;
            reconnectHandler.scheduleReconnect();
        }
    }

    void handleSocketData(String data) {
        try {
            // Only TO_CLIENT messages with a payload are dispatched, and payload types other than
            // the five below are ignored. A JSON syntax error sends tracking code 60 and is
            // logged.
            ForumContent content = Parsers.parseSocketData(ForumContent.class, data);

            // Empty data parses to null, and a TO_CLIENT message may lack its payload.
            if (content != null && "TO_CLIENT".equals(content.getType()) && content.getToClient() != null) {
                switch (content.getToClient().getType()) {
                    case "CHAT": {
                        handleChatPayload(content.getToClient());
                        break;
                    }
                    case "REFRESH": {
                        handleRefreshPayload(content.getToClient());
                        break;
                    }
                    case "CLEAR_STAGE": {
                        handleClearStage(content.getToClient());
                        break;
                    }
                    case "CREATOR_ANSWER": {
                        handleCreatorAnswer(content.getToClient());
                        break;
                    }
                    case "ERROR": {
                        handleError(content.getToClient());
                        break;
                    }
                }
            }

        } catch(com.google.gson.JsonSyntaxException e) {
            // Parsing error on socket data
            Requests.sendTrackingPingForAppError(60, "Was not able to parse the socket payload");
            Log.e(TAG,"Error handling the data from the Socket");
        }
    }

    // forwards a clear stage event to the main handler
    @VisibleForTesting
    void handleClearStage(@Nullable ForumPayload payload) {
        // received a clear stage event
        if (payload != null) {
            // Code 23 ends in answerListener.onAllLoaded.
            sendEventOnly(mainHandler, 23);
        }
    }

    @VisibleForTesting
    void handleRefreshPayload(@Nullable ForumPayload payload) {
        // received a refresh payload event
        if (payload != null && payload.getRefresh() != null) {
            // A refresh whose content id is "close socket" posts code 5, which closes the VIP
            // screen and leaves serverTime unchanged.
            if  ("close socket".equals(payload.getRefresh().getContentId())) {
                sendEventWithRefresh(mainHandler, 5, payload.getRefresh());
            } else {
                // The server time is stored before posting code 20, so handleRefresh passes it to
                // the listener.
                serverTime = payload.getServerTime();
                sendEventWithRefresh(mainHandler, 20, payload.getRefresh());
            }
        }
    }

    void handleChatPayload(@Nullable ForumPayload payload) {
        // received a chat payload event
        if (payload != null && payload.getChat() != null) {
            ForumChat chat = payload.getChat();
            // Chats with empty text are dropped. The payload's server time overwrites the chat
            // timestamp, and the chat's user must be non-null.
            if (!AppUtils.isEmpty(chat.getText())) {
                chat.setTimeStamp(payload.getServerTime());

                // Owner chats use code 21 (answerListener) and all others use code 30
                // (contentListener).
                if("API_OWNER".equals(chat.getUser().getAccessLevel())) {
                    sendEventWithChat(mainHandler, 21, chat);

                } else {
                    sendEventWithChat(mainHandler, 30, chat);
                }
            }
        }
    }

    void handleCreatorAnswer(@Nullable ForumPayload payload) {
        // received a answer payload event
        if (payload != null && payload.getCreatorAnswer() != null) {
            ForumAnswer answer = payload.getCreatorAnswer();
            // Handled as code 22, which passes 0L as the second argument to onAnswerPosted.
            sendEventWithAnswer(mainHandler, 22, answer);
        }
    }

    private void handleError(@Nullable ForumPayload payload) {
        if (payload != null && payload.getError() != null) {
            int trackingError = -1;
            // Error code 10 is tracked as 70, and codes 20 to 50 keep their own value. Any other
            // code leaves -1, so nothing is done.
            switch (payload.getError().getCode()) {
                case 10:
                    trackingError = 70;
                    break;
                case 20:
                    trackingError = 20;
                    break;
                case 30:
                    trackingError = 30;
                    break;
                case 40:
                    trackingError = 40;
                    break;
                case 50:
                    trackingError = 50;
                    break;
            }

            if (trackingError != -1) {
                // Code 14 shows the error toast and closes or resets the socket, which leads to a
                // reconnect.
                sendEvent(mainHandler, 14);
                Requests.sendTrackingPingForAppError(trackingError, "");
            }
        }
    }

    /**
     * Empty hooks reached through codes 11, 13 and 12.
     */
    void onEventStart() {

    }

    void onEventPause() {

    }

    void onEventResume() {

    }

    void showControls() {
        // Runs on a successful connect (code 0) and calls the action listener's onStop;
        // hideControls runs on close (code 1) and calls onStart.
        replyHandler.onStop();
    }

    void hideControls() {
        replyHandler.onStart();
    }

    private static class TokenCallback extends WeakCallback<Token, ForumChatController> {

        private TokenCallback(ForumChatController context) {
            super(context);
        }

        @Override
        public void onResult(Token result, ForumChatController context) {
            // The token is kept, and a new socket is built from the socket URL, token, app id,
            // session key and socketCallback. The result replaces the current socketManager.
            context.authToken = result.getToken();

            String appId = PrefsManager.getInstance().getAppId();
            context.socketManager = new WebSocket().setUp(context.resources.getSocketURL(),
                    context.authToken,
                    appId,
                    context.sessionKey,
                    context.socketCallback);
        }

        @Override
        public void onError(ServiceException error, ForumChatController context) {
            // A failed token request follows the same error path as a failed socket connect.
            context.sendEvent(context.mainHandler, 14);
        }
    }

    @VisibleForTesting
    static class MessageHandler extends Handler {
        private final WeakReference<ForumChatController> controllerRef;

        public MessageHandler(ForumChatController controller) {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the controller has been collected, each event is dropped.
            ForumChatController controller = controllerRef.get();
            if (controller != null) {
                switch (msg.what) {
                    case 0: {
                        // On connect: pings start, and reconnects are disabled so a pending
                        // reconnect message does nothing. The sequence restarts at 0 and the toast
                        // is hidden.
                        controller.startPing();
                        controller.stopReconnect();
                        controller.messageSequence = 0;
                        controller.connected = true;
                        controller.showControls();
                        controller.chatView.setErrorToastVisibility(false);
                        break;
                    }
                    case 1: {
                        // A close has finished; see onSocketClosed for the reconnect rule.
                        controller.onSocketClosed();
                        controller.hideControls();
                        controller.stopPing();
                        break;
                    }
                    case 2:
                    {
                        if(controller.socketManager != null)
                        {
                            // When the end callback fires, the socket is closed, which later
                            // reports code 1.
                            controller.socketManager.close();
                        }
                        break;
                    }
                    case 3:
                    {
                        // Raw text from the socket, parsed and dispatched on this thread.
                        controller.handleSocketData((String) msg.obj);
                        break;
                    }
                    case 4:
                    {
                        // Posted by closeSocket after closing is set.
                        if(controller.socketManager != null)
                        {
                            controller.socketManager.close();
                        }
                        break;
                    }
                    case 5: {
                        controller.closeVip();
                        break;
                    }
                    case 11: {
                        controller.onEventStart();
                        break;
                    }
                    case 12: {
                        controller.onEventResume();
                        break;
                    }
                    case 13: {
                        controller.onEventPause();
                        break;
                    }
                    case 14: {
                        // With connected set true, the reconnect's connect() shows the toast at
                        // once, and the pending one-second check stays quiet.
                        controller.connected = true;

                        controller.chatView.setErrorToastVisibility(true);

                        // An open socket is closed first; its close (code 1) then drops it and
                        // reconnects, so no second socket is left open beside the new one.
                        if (controller.socketManager != null && controller.socketManager.isOpen()) {
                            controller.socketManager.close();
                        } else {
                            controller.onSocketClosed();
                        }
                        break;
                    }
                    case 15: {
                        // Code 15 hides the chat at the start of the animation, and code 16 shows
                        // it at the end.
                        controller.chatView.startAnimation(false, new ChatAnimationListener(controller.chatView, false));
                        break;
                    }
                    case 16: {
                        controller.chatView.startAnimation(true, new ChatAnimationListener(controller.chatView, true));
                        break;
                    }
                    case 20: {
                        // Codes 20 to 30 carry a payload in obj whose type matches the cast for
                        // each code.
                        controller.handleRefresh((ForumRefresh) msg.obj);
                        break;
                    }
                    case 21: {
                        controller.answerListener.onChatPosted((ForumChat) msg.obj);
                        break;
                    }
                    case 22: {
                        controller.answerListener.onAnswerPosted((ForumAnswer) msg.obj, 0L);
                        break;
                    }
                    case 23: {
                        controller.answerListener.onAllLoaded();
                        break;
                    }
                    case 30: {
                        controller.contentListener.onChatReceived((ForumChat) msg.obj);
                        break;
                    }
                    case 40: {
                        // Chats from the composer are sent from this thread, so messageSequence is
                        // only changed here.
                        controller.sendChat((ForumChat) msg.obj);
                        break;
                    }
                }
            }
        }
    }

    // Adapters to listen to Composer events and process
    @VisibleForTesting
    public static class ChatListener implements ForumListeners.ForumChatListener {
        private final WeakReference<ForumChatController> controllerRef;

        public ChatListener(ForumChatController controller) {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void onChatSelected(ForumChat chat) {
            // Posts code 40 instead of sending directly, so the send runs on the handler's thread.
            ForumChatController controller = controllerRef.get();
            if (controller != null) {
                controller.sendEventWithChat(controller.mainHandler, 40, chat);
            }
        }
    }

    @VisibleForTesting
    static class SocketCallback implements WebSocketAdapter.Callback {
        private final WeakReference<ForumChatController> controllerRef;

        public SocketCallback(ForumChatController controller) {
            controllerRef = new WeakReference<>(controller);
        }

        /**
         * Ping, pong, raw data and writable events are ignored; text arrives through
         * onStringAvailable.
         */
        @Override
        public void onPingReceived(String s) {}

        @Override
        public void onPongReceived(String s) {}

        @Override
        public void onDataAvailable(com.koushikdutta.async.DataEmitter emitter, com.koushikdutta.async.ByteBufferList bb) {

        }

        @Override
        public void onWriteable() {
        }

        @Override
        public void onCloseCompletedCallback(Exception ex) {
            ForumChatController controller = controllerRef.get();
            if (controller != null) {
                // A finished close becomes code 1 and an end becomes code 2, which closes the
                // socket.
                controller.sendEvent(controller.mainHandler, 1);
            }
        }

        @Override
        public void onEndCompletedCallback(Exception ex) {
            ForumChatController controller = controllerRef.get();
            if (controller != null) {
                controller.sendEvent(controller.mainHandler, 2);
            }
        }

        @Override
        public void onCompleted(Exception ex, boolean success) {
            ForumChatController controller = controllerRef.get();
            if (controller != null) {
                // A failed connect is handled like a server error (code 14), which leads to a
                // reconnect.
                if (success) {
                    controller.sendEvent(controller.mainHandler, 0);
                } else {
                    controller.sendEvent(controller.mainHandler, 14);
                }
            }
        }

        @Override
        public void onStringAvailable(String s) {
            ForumChatController controller = controllerRef.get();
            if (controller != null) {
                controller.sendEventWithText(controller.mainHandler, 3, s);
            }
        }
    }

    static class ReconnectHandler extends Handler {
        private final WeakReference<ForumChatController> controllerRef;

        @VisibleForTesting
        private boolean disabled;

        public ReconnectHandler(ForumChatController controller) {
            controllerRef = new WeakReference<>(controller);
        }

        /**
         * A collected controller disables this handler for good. A request made while closing is
         * skipped.
         */
        @Override
        public void handleMessage(Message message) {
            ForumChatController controller = controllerRef.get();
            if (controller == null) {
                disabled = true;
            }

            if (!disabled && !controller.closing) {
                controller.connect();
            }
        }

        public void disable() {
            disabled = true;
        }

        public void scheduleReconnect() {
            // After disable() the next reconnect is immediate, with delay 0; later ones wait a
            // random 0 to 9999 ms. For example, the first drop after a connect reconnects at once,
            // and a second failure waits, say, 4271 ms.
            int delay = disabled ? 0 : (int)(10000 * Math.random());
            disabled = false;
            sendMessageDelayed(obtainMessage(0), delay);
        }
    }

    private void startPing() {
        if(pingHandler != null) {
            pingHandler.start();
        }
    }

    private void stopReconnect() {
        if(reconnectHandler != null) {
            reconnectHandler.disable();
        }
    }

    private void stopPing() {
        if(pingHandler != null) {
            pingHandler.stop();
        }
    }

    @VisibleForTesting
    static class PingHandler extends Handler {
        private final WeakReference<ForumChatController> controllerRef;
        private boolean stopped;

        public PingHandler(ForumChatController controller) {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message message) {
            // Each message sends a ping and posts the next one 15000 ms later. stop() ends this
            // chain at the next message, and a collected controller ends it for good.
            ForumChatController controller = controllerRef.get();

            if (controller == null) {
                stopped = true;
            }

            if (!stopped) {
                sendPing(controller);
                sendMessageDelayed(obtainMessage(0), 15000);
            }
        }

        @VisibleForTesting
        private void stop() {
            stopped = true;
        }

        private void start() {
            stopped = false;
            // The first ping goes out right away rather than after 15 seconds.
            sendEmptyMessage(0);
        }

        private void sendPing(ForumChatController controller) {
            // Null after an unplanned close or a failed connect, until the next socket is made.
            if (controller.socketManager != null) {
                controller.socketManager.ping("ping");
            }
        }
    }

    @VisibleForTesting
    static class ErrorToastHandler extends Handler
    {
        private final WeakReference<ForumChatController> controllerRef;
        public ErrorToastHandler(ForumChatController controller)
        {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message message)
        {
            // Fires once, one second after connect(), and shows the toast only if no connect has
            // set connected by then.
            ForumChatController controller = controllerRef.get();
            if(controller != null && !controller.connected)
            {
                controller.chatView.setErrorToastVisibility(true);
            }
        }
    }

    public static ForumChatController create(ForumChatFragment chatFragment,
                                              ComposerFragment composerFragment,
                                              StageFragment stageFragment,
                                              String sourceId,
                                              String sessionKey,
                                              NetworkResources provider,
                                              UserLogin user,
                                              VipChatView vipChatView) {
        // The stage controller, feed adapter and composer listener become the answer, content and
        // action listeners. The composer then gets the controller's chat and status listeners, so
        // its events reach MessageHandler.
        ForumChatController controller = new ForumChatController(stageFragment.getStageContentController(),
                chatFragment.getFeedAdapter(),
                composerFragment.getComposerListener(),
                sourceId,
                sessionKey,
                provider,
                user,
                vipChatView);

        composerFragment.setComposerSendMessageListener(controller.getChatListener());
        composerFragment.setControllerEventsListener(controller.getControllerListener());
        return controller;
    }

    /**
     * Holds the view weakly and resolves it again in each callback. A hide animation hides the
     * chat at its start, and a show animation shows it at its end.
     */
    public static class ChatAnimationListener implements Animation.AnimationListener  {
        private VipChatView chatView;
        private WeakReference<VipChatView> chatViewRef;
        private boolean showOnEnd;
        private boolean resolveChatView() {
            chatView = chatViewRef.get();
            return chatView != null;
        }

       public ChatAnimationListener(VipChatView toolbar, boolean show)
       {
            showOnEnd = show;
            chatViewRef = new WeakReference<>(toolbar);
       }
        @Override
        public void onAnimationStart(Animation animation) {
            if (resolveChatView() && !showOnEnd) {
                chatView.hideChat();
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (resolveChatView() && showOnEnd) {
                chatView.showChat();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
