package com.daltaro.backend;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * A small working replacement of the app's backend server: HTTP API, chat websocket and generated
 * media on one localhost port, with in-memory state seeded from stubs/backend/data/seed.json and
 * the template from stubs/backend/data/template.json (its %%BASE_URL%% filled with this server's
 * URL). The data folder is the system property backend.data.dir, else stubs/backend/data found
 * from the working directory or one of its parents.
 *
 * <pre>
 * Backend backend = Backend.start(0);
 * System.setProperty("backend.url", backend.baseUrl());
 * ...
 * backend.stop();
 * </pre>
 */
public final class Backend {

    private final Store store;
    private final ChatHub hub;
    private final BackendServer server;
    private final String baseUrl;

    private Backend(Store store, ChatHub hub, BackendServer server, String baseUrl) {
        this.store = store;
        this.hub = hub;
        this.server = server;
        this.baseUrl = baseUrl;
    }

    /** Starts a backend on the port (0 = a free one). */
    public static Backend start(int port) {
        File data = dataDir();
        String template;
        try {
            template = new String(Files.readAllBytes(new File(data, "template.json").toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the template in " + data, e);
        }
        Store store = new Store(new File(data, "seed.json"));
        ChatHub hub = new ChatHub(store);
        BackendServer server = new BackendServer(port, store, hub, new Media(System.currentTimeMillis()), template);
        try {
            // No read timeout: websockets stay open while idle.
            server.start(0, true);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the backend on port " + port, e);
        }
        String baseUrl = "http://localhost:" + server.getListeningPort();
        server.setBase(baseUrl);
        hub.setBase(baseUrl);
        return new Backend(store, hub, server, baseUrl);
    }

    private static File dataDir() {
        String configured = System.getProperty("backend.data.dir");
        if (configured != null && !configured.isEmpty()) {
            return new File(configured);
        }
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File candidate = new File(dir, "stubs/backend/data");
            if (new File(candidate, "seed.json").isFile()) {
                return candidate;
            }
            dir = dir.getParentFile();
        }
        throw new IllegalStateException("stubs/backend/data not found from " + System.getProperty("user.dir")
                + "; set -Dbackend.data.dir");
    }

    /** http://localhost:PORT, without a trailing slash. */
    public String baseUrl() {
        return baseUrl;
    }

    public int port() {
        return server.getListeningPort();
    }

    public void stop() {
        hub.closeAll();
        server.stop();
    }

    /** Drops all state (accounts, posts, likes, records, chat logs) and loads the seed again. */
    public void reset() {
        store.reset();
        hub.reset();
    }

    // ------------------------------------------------------------------ recorded state (test hooks)

    /** Tracking pings (path?query) in arrival order, perf pings included. */
    public List<String> trackingPings() {
        return store.trackingPings();
    }

    /** GET /api/tracking/app_time pings (path?query). */
    public List<String> perfPings() {
        return store.perfPings();
    }

    /** Registered push ids: {userId (null when logged out), pushId}. */
    public List<String[]> pushIds() {
        return store.pushIds();
    }

    /** Flags: {userId, contentId, roomId}. */
    public List<String[]> flags() {
        return store.flags();
    }

    /** Blocks: {blockerId, blockedId}. */
    public List<String[]> blocks() {
        return store.blocks();
    }

    /** Receipts checked: {userId, purchaseData, signature, "true"|"false" (accepted)}. */
    public List<String[]> receipts() {
        return store.receipts();
    }

    /** Ended VIP events: {userId, roomId}. */
    public List<String[]> endedVipEvents() {
        return store.endedVipEvents();
    }

    /** Creator answers started: answer id -> question content id. */
    public Map<String, String> creatorAnswers() {
        return store.creatorAnswers();
    }

    /** The code the last password reset request "sent by email" (the user_token). */
    public String lastResetUserToken() {
        return store.lastResetUserToken();
    }

    public boolean isVip(String userId) {
        return store.isVip(userId);
    }

    /** The like count of a content, or -1 if it does not exist. */
    public int likes(String contentId) {
        synchronized (store) {
            Store.Content c = store.contentById(contentId);
            return c == null ? -1 : c.likes.size();
        }
    }

    /** Whether a content exists and is not deleted. */
    public boolean contentExists(String contentId) {
        synchronized (store) {
            Store.Content c = store.contentById(contentId);
            return c != null && !c.deleted;
        }
    }

    /** The text of a content (post caption, question or answer), or null. */
    public String contentText(String contentId) {
        synchronized (store) {
            Store.Content c = store.contentById(contentId);
            return c == null ? null : c.text;
        }
    }

    /** The duration of a content's video or GIF in ms, or -1 if it does not exist. */
    public long durationMs(String contentId) {
        synchronized (store) {
            Store.Content c = store.contentById(contentId);
            return c == null ? -1 : c.durationMs;
        }
    }

    /** The id of the account with this email, or null. */
    public String userIdByEmail(String email) {
        return store.userIdByEmail(email);
    }

    /** Ids of the posts of a room that are not deleted (questions and answers included), newest first. */
    public List<String> contentIds(String roomId) {
        return store.contentIds(roomId);
    }

    /** Adds a text post by the user to the room, as the app's text creation does; returns its id. */
    public String post(String roomId, String userId, String text) {
        return store.createText(roomId, userId, text, "content", null).id;
    }

    /** The username of a user id, or null. */
    public String username(String userId) {
        synchronized (store) {
            Store.User u = store.user(userId);
            return u == null ? null : u.username;
        }
    }

    /** Clients connected to a chat channel. */
    public int chatUsers(String channel) {
        return hub.userCount(channel);
    }

    /** Chats relayed on a channel, as "userId: text". */
    public List<String> chatLog(String channel) {
        return hub.chatLog(channel);
    }

    /** Hearts sent on a channel. */
    public int hearts(String channel) {
        return hub.hearts(channel);
    }

    // ------------------------------------------------------------------ pushes to chat channels

    public void pushRefresh(String channel, String contentId, long startTime) {
        hub.pushRefresh(channel, contentId, startTime);
    }

    public void pushChat(String channel, String userId, String text) {
        hub.pushChat(channel, userId, text);
    }

    public void pushClearStage(String channel) {
        hub.pushClearStage(channel);
    }

    public void pushCreatorAnswer(String channel, String answerContentId, String questionContentId, long startTime) {
        hub.pushCreatorAnswer(channel, answerContentId, questionContentId, startTime);
    }

    public void pushError(String channel, int code) {
        hub.pushError(channel, code);
    }

    /** Starts on the port given (default 8080) and blocks. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Backend backend = start(port);
        System.out.println("Backend listening on " + backend.baseUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        Thread.currentThread().join();
    }

    static {
        // NanoHTTPD logs every socket hiccup at INFO/SEVERE; keep test output quiet.
        java.util.logging.Logger.getLogger(NanoHTTPD.class.getName()).setLevel(java.util.logging.Level.OFF);
    }
}
