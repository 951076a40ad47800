/*
 * Keeps a chat websocket open for one channel and passes its traffic to a ChatListener.
 * setListening(true) stores the listener and requests a chat token over HTTP. TokenCallback then
 * opens a WebSocket with that token, the app id and the channel id. SocketCallback routes open,
 * failure, close and incoming strings back into this object, where TO_CLIENT payloads are sent by
 * type to the chat, reaction, viewer-count and error handlers. While the socket is open,
 * HeartbeatHandler pings every 15 s. On close or failure the socket is dropped and ReconnectTimer
 * requests a new token after a random delay, unless stop() has set stopped.
 */
package com.daltaro.room.livestream;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.daltaro.AppUtils;
import com.daltaro.callbacks.ServiceException;
import com.daltaro.async.WeakCallback;
import com.daltaro.model.Model;
import com.daltaro.model.festival.ForumChat;
import com.daltaro.model.festival.ForumContent;
import com.daltaro.model.festival.ForumPayload;
import com.daltaro.model.festival.ForumReaction;
import com.daltaro.model.festival.ForumVUID;
import com.daltaro.model.festival.NetworkResources;
import com.daltaro.model.festival.Token;
import com.daltaro.net.Requests;
import com.daltaro.net.WebSocket;
import com.daltaro.net.WebSocketAdapter;
import com.daltaro.net.WebSocketManager;
import com.daltaro.parsers.Parsers;
import com.daltaro.preferences.PrefsManager;
import com.google.gson.JsonSyntaxException;

import java.lang.ref.WeakReference;

public class ChatConnection {

    private static final int HEARTBEAT_DELAY_MS = 15000;
    private static final int RECONNECT_DELAY_MAX = 10000;
    private static final int RECONNECT_DELAY_MIN = 1000;
    /**
     * If the first connection has neither opened nor failed within this many ms, ConnectHandler
     * reports connected=true to the listener.
     */
    private static final int CONNECT_INCOMPLETE_WAIT = 3000;

    @VisibleForTesting WebSocketManager socket;
    /**
     * Set true when the socket first opens or fails. Until then, requestChatToken arms the
     * ConnectHandler timeout instead of notifying the listener directly.
     */
    @VisibleForTesting boolean initialized;
    /**
     * Reset to 0 on each open. sendChat stamps each outgoing chat with the current value and then
     * increments it, so the first chat after an open carries 0.
     */
    @VisibleForTesting int sequence;
    @VisibleForTesting ChatListener listener;
    private String token;
    @VisibleForTesting SocketCallback socketCallback = new SocketCallback(this);
    @VisibleForTesting TokenCallback tokenCallback = new TokenCallback(this);
    @VisibleForTesting HeartbeatHandler heartbeat = new HeartbeatHandler(this);
    @VisibleForTesting ReconnectTimer reconnectTimer = new ReconnectTimer(this);
    private ConnectHandler connectHandler = new ConnectHandler(this);
    /**
     * Set by stop() and cleared by setListening(true). While it is true, releaseSocket keeps the
     * socket and schedules no reconnect, and TokenCallback opens no socket.
     */
    @VisibleForTesting boolean stopped = false;
    private final String source;
    private String channelId;
    @VisibleForTesting private final NetworkResources resources;
    private Model model;

    public ChatConnection(String source, String channelId, NetworkResources resources) {
        this.source = source;
        this.channelId = channelId;
        this.resources = resources;

        model = Model.getInstance();
    }

    /**
     * On the first attempt this arms the 3 s ConnectHandler check. Once initialized is set, it
     * reports connected=true at once. Either way, it then asks the auth URL for a token for the
     * logged-in user, and the result goes to tokenCallback.
     */
    private void requestChatToken() {
        if (!initialized) {
            Message message = new Message();
            connectHandler.sendMessageDelayed(message, CONNECT_INCOMPLETE_WAIT);
        } else {
            notifyStateChanged(listener, true);
        }
        String url = resources.getAuthURL();
        Requests.getChatToken(tokenCallback, url, model.getUserLogin().getId());
    }

    /**
     * Starts the ping loop, cancels any pending retry and resets the chat sequence. The listener
     * then hears connected=true.
     */
    void onSocketOpened() {
        startHeartbeat();
        cancelReconnect();
        sequence = 0;
        initialized = true;
        notifyStateChanged(listener, true);
    }

    /**
     * releaseSocket schedules a retry here unless stop() was called first.
     */
    void onSocketClosed() {
        releaseSocket();
        notifyStateChanged(listener, false);
        stopHeartbeat();
    }

    void closeConnection() {
        if (socket != null) {
            socket.close();
        }
    }

    void stopConnection() {
        if (socket != null) {
            socket.close();
        }
    }

    /**
     * Setting initialized keeps the pending ConnectHandler message from reporting connected after
     * this failure has been reported as disconnected.
     */
    void onConnectionFailed() {
        stopHeartbeat();
        initialized = true;
        notifyStateChanged(listener, false);

        releaseSocket();
    }

    void notifyChatMessage(ForumChat forumChat) {
        if (listener != null) {
            listener.onNewChatMessage(forumChat);
        }
    }

    /**
     * stopped is set before closing, so the close callback's releaseSocket does not schedule a
     * reconnect. Any retry already queued is cancelled afterwards.
     */
    public void stop() {
        stopped = true;
        stopConnection();
        reconnectTimer.cancel();
    }

    private void reconnect() {
        requestChatToken();
    }

    /**
     * Sends nothing unless both a socket and a listener exist. The chat is wrapped in a CHAT
     * payload inside TO_SERVER content whose VUID carries the sequence and source. After sending,
     * it is echoed to the listener, so local messages appear without a server round trip.
     */
    public synchronized void sendChat(ForumChat forumChat) {
        if (socket != null && listener != null) {
            ForumPayload payload = new ForumPayload();
            payload.setChat(forumChat);
            payload.setType("CHAT");

            ForumVUID vuid = new ForumVUID();
            vuid.setSequence(sequence++);
            vuid.setSource(source);

            ForumContent content = new ForumContent();
            content.setToServer(payload);
            content.setType("TO_SERVER");
            content.setVuid(vuid);

            String message = Parsers.convertToJson(content);
            socket.sendMessage(message);
            listener.onNewChatMessage(forumChat);
        }
    }

    /**
     * Unlike sendChat, this carries no VUID, leaves the sequence unchanged and does not echo to
     * the listener.
     */
    public void sendReaction(ForumReaction forumReaction) {
        if (socket != null) {
            ForumPayload payload = new ForumPayload();
            payload.setReaction(forumReaction);
            payload.setType("REACTION");

            ForumContent content = new ForumContent();
            content.setToServer(payload);
            content.setType("TO_SERVER");

            String message = Parsers.convertToJson(content);
            socket.sendMessage(message);
        }
    }

    private void releaseSocket() {
        // Drop the socket and schedule a reconnect unless the connection was stopped.
        if (!stopped) {
            socket = null;
            // onConnectionFailed and onSocketClosed both reach here. This check keeps a second
            // call from queuing a second delayed token request while one is pending.
            if (!reconnectTimer.isScheduled()) {
                reconnectTimer.schedule();
            }
        }
    }

    /**
     * Only TO_CLIENT content is acted on, and payloads with a missing or unknown type are ignored.
     * Unparseable JSON is reported through a tracking ping with event 60 instead of being thrown.
     */
    private void handleSocketMessage(String message) {
        try {
            ForumContent forumContent = Parsers.parseSocketData(ForumContent.class, message);
            if ("TO_CLIENT".equals(forumContent.getType())) {
                ForumPayload payload = forumContent.getToClient();
                if (payload == null || payload.getType() == null) {
                    return;
                }
                switch (payload.getType()) {
                    case "CHAT":
                        handleChat(payload);
                        break;
                    case "REACTION":
                        handleReaction(payload);
                        break;
                    case "CHAT_USERS":
                        handleChatUsers(payload);
                        break;
                    case "ERROR":
                        handleError(payload);
                }
            }
        } catch (JsonSyntaxException jse) {
            Requests.sendTrackingPingForAppError(60, "Was not able to parse the socket payload");
        }
    }

    private void handleReaction(@Nullable ForumPayload forumPayload) {
        if (forumPayload == null || forumPayload.getReaction() == null || listener == null) {
            return;
        }
        final ForumReaction forumReaction = forumPayload.getReaction();
        // A reaction with no heart, or with a heart count of 0, is not forwarded.
        if (forumReaction.geHeart() == null || forumReaction.geHeart().getCount() == 0) {
            return;
        }
        listener.updateFanReaction(forumReaction);
    }

    private void handleChatUsers(@Nullable ForumPayload forumPayload) {
        if (forumPayload == null || listener == null) {
            return;
        }
        final int numberUsers = forumPayload.getChatUsersCount();
        // A count of 0 is still forwarded, and only negative values are dropped.
        if (numberUsers >= 0) {
            listener.updateViewerCount(numberUsers);
        }
    }

    private void handleChat(@Nullable ForumPayload forumPayload) {
        if (forumPayload == null || forumPayload.getChat() == null) {
            return;
        }
        final ForumChat forumChat = forumPayload.getChat();
        // Chats with empty text are dropped. Kept ones take the payload's server time as their
        // timestamp before the listener sees them.
        if (AppUtils.isEmpty(forumChat.getText())) {
            return;
        }
        forumChat.setTimeStamp(forumPayload.getServerTime());
        notifyChatMessage(forumChat);
    }

    private void handleError(@Nullable ForumPayload forumPayload) {
        if (forumPayload == null || forumPayload.getError() == null) {
            return;
        }
        int event = -1;
        int errorCode = forumPayload.getError().getCode();

        // Codes 20 to 50 are reported under the same number, and code 10 is reported as event 70.
        // Any other code is ignored and leaves the connection untouched.
        switch (errorCode) {
            case 10:
                event = 70;
                break;
            case 20:
                event = 20;
                break;
            case 30:
                event = 30;
                break;
            case 40:
                event = 40;
                break;
            case 50:
                event = 50;
                break;
            default:
                // No mapping in tracking pings
                break;
        }
        // For a mapped code, for example 10, the connection goes through the failure path first,
        // which schedules a retry, and then event 70 is pinged.
        if (event != -1 ) {
            onConnectionFailed();
            Requests.sendTrackingPingForAppError(event, "");
        }
    }

    private void startHeartbeat() {
        if (heartbeat != null) {
            heartbeat.start();
        }
    }

    private void cancelReconnect() {
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
        }
    }

    private void stopHeartbeat() {
        if (heartbeat != null) {
            heartbeat.stop();
        }
    }

    /**
     * When listening, the token request goes out before stopped is cleared. TokenCallback reads
     * stopped only when its result is delivered. When not listening, the listener is cleared
     * before stop() so the close notifications reach no one.
     */
    public synchronized void setListening(boolean listening, ChatListener subscriber) {
        if (listening) {
            this.listener = subscriber;
            reconnect();
            stopped = false;
        } else {
            this.listener = null;
            stop();
        }
    }

    /**
     * Static so the handlers can pass in chat.listener, and a null listener is skipped.
     */
    private static void notifyStateChanged(ChatListener listener, boolean connected) {
        if (listener != null) {
            listener.onWebsocketStateChanged(connected);
        }
    }

    /**
     * On a token, opens the socket with the socket URL, token, stored app id and channel id. The
     * manager returned by setUp becomes chat.socket. A token error takes the same path as a socket
     * failure.
     */
    static class TokenCallback extends WeakCallback<Token, ChatConnection> {

        TokenCallback(ChatConnection weakObject) {
            super(weakObject);
        }

        @Override
        public void onResult(Token token, ChatConnection chat) {
            // A token that arrives after stop() opens no socket.
            if (chat.stopped) {
                return;
            }
            chat.token = token.getToken();
            String appId = PrefsManager.getInstance().getAppId();
            String url = chat.resources.getSocketURL();
            chat.socket = new WebSocket().setUp(url, chat.token, appId, chat.channelId, chat.socketCallback);
        }

        @Override
        public void onError(ServiceException error, ChatConnection chat) {
            chat.onConnectionFailed();
        }

    }

    /**
     * Holds the connection only weakly, so each callback does nothing once the connection has been
     * collected. onCompleted picks the opened or failed path from its connected flag.
     */
    @VisibleForTesting static class SocketCallback implements WebSocketAdapter.Callback {

        private final WeakReference<ChatConnection> chatRef;

        public SocketCallback(ChatConnection chat) {
            chatRef = new WeakReference<>(chat);
        }

        @Override
        public void onCompleted(Exception e, boolean connected) {
            ChatConnection chat = chatRef.get();
            if (chat != null) {
                if (connected) {
                    chat.onSocketOpened();
                } else {
                    chat.onConnectionFailed();
                }
            }
        }

        @Override
        public void onStringAvailable(String message) {
            ChatConnection chat = chatRef.get();
            if (chat != null) {
                chat.handleSocketMessage(message);
            }
        }

        @Override
        public void onDataAvailable(DataEmitter emitter, ByteBufferList bb) {
        }

        @Override
        public void onCloseCompletedCallback(Exception e) {
            ChatConnection chat = chatRef.get();
            if (chat != null) {
                chat.onSocketClosed();
                if (e != null) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * End of stream only asks the socket to close; the retry follows from the close callback.
         */
        @Override
        public void onEndCompletedCallback(Exception e) {
            ChatConnection chat = chatRef.get();
            if (chat != null) {
                chat.closeConnection();
            }
        }

        @Override
        public void onPingReceived(String s) {
        }

        @Override
        public void onPongReceived(String s) {
        }

        @Override
        public void onWriteable() {
        }

    }

    /**
     * Runs a loop of what-0 messages: each one handled sends a ping and posts the next one 15 s
     * later. stop() removes nothing from the queue, so the next queued message is handled, sees
     * stopped, and is not reposted.
     */
    @VisibleForTesting static class HeartbeatHandler extends Handler {

        private boolean stopped;
        private final WeakReference<ChatConnection> chatRef;

        private HeartbeatHandler(ChatConnection chat) {
            chatRef = new WeakReference<>(chat);
        }

        @Override
        public void handleMessage(Message msg) {
            ChatConnection chat = chatRef.get();
            // A collected connection ends the loop, which also means sendPing is never handed
            // null.
            if (chat == null) {
                stopped = true;
            }

            if (!stopped) {
                sendPing(chat);
                sendMessageDelayed(obtainMessage(0), HEARTBEAT_DELAY_MS);
            }
        }

        void stop() {
            stopped = true;
        }

        void start() {
            stopped = false;
            // Drops a ping still queued from an earlier start, so only one loop runs.
            removeMessages(0);
            sendEmptyMessage(0);
        }

        private void sendPing(ChatConnection chat) {
            if (chat.socket != null) {
                chat.socket.ping("ping");
            }
        }

    }

    /**
     * Fires once, CONNECT_INCOMPLETE_WAIT after the first token request, and notifies only while
     * the connection is still not initialized.
     */
    private static class ConnectHandler extends Handler {

        private final WeakReference<ChatConnection> chatRef;

        private ConnectHandler(ChatConnection chat) {
            chatRef = new WeakReference<>(chat);
        }

        @Override
        public void handleMessage(Message msg) {
            ChatConnection chat = chatRef.get();
            if (chat != null && !chat.initialized) {
                notifyStateChanged(chat.listener, true);
            }
        }

    }

    /**
     * Runs one delayed token request per schedule(). cancel() marks it stopped and drops the
     * queued message.
     */
    @VisibleForTesting static class ReconnectTimer extends Handler {

        /**
         * Starts true, so isScheduled is false until the first schedule().
         */
        @VisibleForTesting private boolean stopped = true;
        private final WeakReference<ChatConnection> chatRef;

        ReconnectTimer(ChatConnection chat) {
            chatRef = new WeakReference<>(chat);
        }

        @Override
        public void handleMessage(Message message) {
            ChatConnection chat = chatRef.get();
            if (chat == null) {
                stopped = true;
            }

            if (!stopped) {
                // The scheduled request has run, so a failure of it may schedule the next one.
                stopped = true;
                chat.requestChatToken();
            }
        }

        private void cancel() {
            stopped = true;
            removeMessages(0);
        }

        /**
         * The delay is 1000 ms plus a random part below 10000 ms. For example, Math.random()
         * returning 0.5 gives 6000 ms. Earlier queued messages are not removed here;
         * releaseSocket's isScheduled check guards against duplicates.
         */
        void schedule() {
            int delay = RECONNECT_DELAY_MIN + (int) (Math.random() * RECONNECT_DELAY_MAX);
            stopped = false;
            sendMessageDelayed(obtainMessage(0), delay);
        }

        @VisibleForTesting
        protected boolean isScheduled() {
            return !stopped;
        }

    }

    /**
     * Receives viewer counts, heart reactions, incoming and locally sent chats, and connection
     * state changes.
     */
    public interface ChatListener {

        void updateViewerCount(int viewerCount);

        void updateFanReaction(final ForumReaction newReaction);

        void onNewChatMessage(ForumChat forumChat);

        /**
         * Indicates the socket connection status.
         */
        void onWebsocketStateChanged(boolean connected);

    }

}
