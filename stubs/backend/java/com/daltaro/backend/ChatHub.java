package com.daltaro.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoWSD.WebSocket;
import fi.iki.elonen.NanoWSD.WebSocketFrame;
import fi.iki.elonen.NanoWSD.WebSocketFrame.CloseCode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chat websocket: clients join a channel with a token from the auth URL; the hub relays CHAT
 * and REACTION messages to the other clients of the channel, sends CHAT_USERS to everyone of the
 * channel when someone joins or leaves, and lets the server (or a test) push REFRESH, CLEAR_STAGE,
 * CREATOR_ANSWER and ERROR messages. Messages are the app's ForumContent JSON:
 * {type: TO_CLIENT, to_client: {type, server_time, chat|reaction|chat_users|refresh|creator_answer|error}, vuid}.
 */
final class ChatHub {

    /** ERROR code for a missing or unknown chat token. */
    static final int ERROR_BAD_TOKEN = 10;

    private final Store store;
    private final ObjectMapper mapper;
    private final Map<String, List<Socket>> channels = new HashMap<>();
    private final Map<String, List<String>> chatLog = new HashMap<>();
    private final Map<String, Integer> hearts = new HashMap<>();
    private volatile String base;

    ChatHub(Store store) {
        this.store = store;
        this.mapper = store.mapper();
    }

    void setBase(String base) {
        this.base = base;
    }

    WebSocket open(IHTTPSession handshake) {
        return new Socket(handshake);
    }

    /** One client connection. */
    final class Socket extends WebSocket {
        final String channel;
        final String userId;
        final String token;

        Socket(IHTTPSession handshake) {
            super(handshake);
            Map<String, List<String>> params = handshake.getParameters();
            token = param(params, "token");
            String ch = param(params, "channel");
            channel = ch == null ? "" : ch;
            userId = store.chatUser(token);
        }

        @Override
        protected void onOpen() {
            if (userId == null) {
                ObjectNode error = payload("ERROR");
                error.putObject("error").put("code", ERROR_BAD_TOKEN).put("message", "Invalid chat token");
                sendTo(this, envelope(error, null));
                try {
                    close(CloseCode.PolicyViolation, "invalid token", false);
                } catch (IOException ignored) {
                    // already gone
                }
                return;
            }
            synchronized (ChatHub.this) {
                channels.computeIfAbsent(channel, k -> new CopyOnWriteArrayList<>()).add(this);
            }
            broadcastUsers(channel);
        }

        @Override
        protected void onClose(CloseCode code, String reason, boolean initiatedByRemote) {
            boolean removed;
            synchronized (ChatHub.this) {
                List<Socket> list = channels.get(channel);
                removed = list != null && list.remove(this);
            }
            if (removed) {
                broadcastUsers(channel);
            }
        }

        @Override
        protected void onMessage(WebSocketFrame frame) {
            handle(this, frame.getTextPayload());
        }

        @Override
        protected void onPong(WebSocketFrame pong) {
            // keep-alive answer; nothing to do
        }

        @Override
        protected void onException(IOException exception) {
            // the close callback cleans up
        }
    }

    private void handle(Socket from, String text) {
        if (from.userId == null || text == null) {
            return;
        }
        JsonNode message;
        try {
            message = mapper.readTree(text);
        } catch (IOException e) {
            return;
        }
        if (!"TO_SERVER".equals(message.path("type").asText())) {
            return;
        }
        JsonNode in = message.path("to_server");
        String type = in.path("type").asText();
        if ("CHAT".equals(type)) {
            JsonNode chat = in.path("chat");
            String chatText = chat.path("text").asText("");
            if (chatText.trim().isEmpty() && chat.path("media").isMissingNode()) {
                return;
            }
            ObjectNode out = chatPayload(from.userId, chatText, chat.path("type").asText("text"), chat.get("media"));
            synchronized (this) {
                chatLog.computeIfAbsent(from.channel, k -> new ArrayList<>()).add(from.userId + ": " + chatText);
            }
            relay(from, envelope(out, message.get("vuid")));
        } else if ("REACTION".equals(type)) {
            int count = in.path("reaction").path("heart").path("count").asInt(0);
            if (count <= 0) {
                return;
            }
            synchronized (this) {
                hearts.merge(from.channel, count, Integer::sum);
            }
            ObjectNode out = payload("REACTION");
            out.putObject("reaction").putObject("heart").put("count", count);
            relay(from, envelope(out, null));
        }
    }

    private ObjectNode payload(String type) {
        ObjectNode p = mapper.createObjectNode();
        p.put("type", type);
        p.put("server_time", System.currentTimeMillis());
        return p;
    }

    /** A CHAT payload from this user, stamped with the server time; media only where there is some. */
    private ObjectNode chatPayload(String userId, String text, String chatType, JsonNode media) {
        ObjectNode p = payload("CHAT");
        ObjectNode chat = p.putObject("chat");
        chat.set("user", store.forumUser(userId, base));
        chat.put("text", text);
        chat.put("type", chatType);
        if (media != null && !media.isNull()) {
            chat.set("media", media);
        }
        chat.put("timestamp", p.get("server_time").asLong());
        return p;
    }

    private String envelope(ObjectNode payload, JsonNode vuid) {
        ObjectNode content = mapper.createObjectNode();
        content.put("type", "TO_CLIENT");
        content.set("to_client", payload);
        if (vuid != null && !vuid.isNull()) {
            content.set("vuid", vuid);
        }
        return content.toString();
    }

    /** To every other client of the sender's channel (the sender's app shows its own chat already). */
    private void relay(Socket from, String message) {
        for (Socket s : sockets(from.channel)) {
            if (s != from) {
                sendTo(s, message);
            }
        }
    }

    private void broadcast(String channel, String message) {
        for (Socket s : sockets(channel)) {
            sendTo(s, message);
        }
    }

    private void broadcastUsers(String channel) {
        ObjectNode p = payload("CHAT_USERS");
        p.put("chat_users", userCount(channel));
        broadcast(channel, envelope(p, null));
    }

    private static void sendTo(Socket s, String message) {
        try {
            if (s.isOpen()) {
                s.send(message);
            }
        } catch (IOException ignored) {
            // the close callback removes it
        }
    }

    private synchronized List<Socket> sockets(String channel) {
        List<Socket> list = channels.get(channel);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    // ------------------------------------------------------------ server pushes (also test hooks)

    void pushRefresh(String channel, String contentId, long startTime) {
        ObjectNode p = payload("REFRESH");
        p.putObject("refresh").put("content_id", contentId).put("start_time", startTime);
        broadcast(channel, envelope(p, null));
    }

    /** A CHAT from this user to every client of the channel, as the user's own app would send it. */
    void pushChat(String channel, String userId, String text) {
        broadcast(channel, envelope(chatPayload(userId, text, "text", null), null));
    }

    void pushClearStage(String channel) {
        ObjectNode p = payload("CLEAR_STAGE");
        p.putObject("clear_stage");
        broadcast(channel, envelope(p, null));
    }

    void pushCreatorAnswer(String channel, String answerContentId, String questionContentId, long startTime) {
        ObjectNode p = payload("CREATOR_ANSWER");
        p.putObject("creator_answer")
                .put("answer_content_id", answerContentId)
                .put("question_content_id", questionContentId)
                .put("start_time", startTime);
        broadcast(channel, envelope(p, null));
    }

    void pushError(String channel, int code) {
        ObjectNode p = payload("ERROR");
        p.putObject("error").put("code", code);
        broadcast(channel, envelope(p, null));
    }

    synchronized int userCount(String channel) {
        List<Socket> list = channels.get(channel);
        return list == null ? 0 : list.size();
    }

    synchronized List<String> chatLog(String channel) {
        List<String> log = chatLog.get(channel);
        return log == null ? new ArrayList<>() : new ArrayList<>(log);
    }

    synchronized int hearts(String channel) {
        Integer h = hearts.get(channel);
        return h == null ? 0 : h;
    }

    synchronized void reset() {
        chatLog.clear();
        hearts.clear();
    }

    void closeAll() {
        List<Socket> all = new ArrayList<>();
        synchronized (this) {
            for (List<Socket> list : channels.values()) {
                all.addAll(list);
            }
            channels.clear();
        }
        for (Socket s : all) {
            try {
                s.close(CloseCode.GoingAway, "server stopped", false);
            } catch (IOException ignored) {
                // already gone
            }
        }
    }

    static String param(Map<String, List<String>> params, String name) {
        List<String> values = params.get(name);
        if (values == null) {
            return null;
        }
        String last = null;
        for (String v : values) {
            if (v != null && !v.isEmpty()) {
                last = v;
            }
        }
        return last;
    }
}
