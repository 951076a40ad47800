package com.daltaro.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoWSD;

import okio.ByteString;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The HTTP side: authenticates each request from its Authorization header, routes it, and
 * answers in the app's envelope {error, message, server_time, payload}. The chat websocket
 * (/api/chat/socket) is served on the same port by {@link ChatHub}.
 */
final class BackendServer extends NanoWSD {

    private static final String JSON = "application/json; charset=utf-8";
    private static final String HTML = "text/html; charset=utf-8";

    private final Store store;
    private final ChatHub hub;
    private final Media media;
    private final String templateText;
    private final ObjectMapper mapper;
    private volatile String base;

    BackendServer(int port, Store store, ChatHub hub, Media media, String templateText) {
        // Loopback only.
        super(java.net.InetAddress.getLoopbackAddress().getHostAddress(), port);
        this.store = store;
        this.hub = hub;
        this.media = media;
        this.templateText = templateText;
        this.mapper = store.mapper();
    }

    void setBase(String base) {
        this.base = base;
    }

    @Override
    protected WebSocket openWebSocket(IHTTPSession handshake) {
        return hub.open(handshake);
    }

    @Override
    public Response serve(IHTTPSession session) {
        if (isWebsocketRequested(session) && !"/api/chat/socket".equals(session.getUri())) {
            return json(Response.Status.NOT_FOUND, envelope(404, "No socket here", null));
        }
        return super.serve(session);
    }

    /** One request: its method, path, parameters (query and form), uploaded files and caller. */
    private static final class Req {
        String method;
        String path;
        final Map<String, String> params = new HashMap<>();
        Map<String, List<String>> multi;
        final Map<String, String> files = new HashMap<>();
        String body;
        String userId;      // the authenticated caller, or null
        String token;       // the session token the caller signed with
        boolean badSignature;

        String p(String name) {
            List<String> values = multi.get(name);
            String last = null;
            if (values != null) {
                for (String v : values) {
                    if (v != null && !v.isEmpty() && !v.startsWith("%%")) {
                        last = v;
                    }
                }
            }
            return last != null ? last : params.get(name);
        }
    }

    @Override
    protected Response serveHttp(IHTTPSession session) {
        Req req = new Req();
        req.method = session.getMethod().name();
        req.path = session.getUri();
        try {
            if (session.getMethod() == Method.POST || session.getMethod() == Method.PUT) {
                session.parseBody(req.files);
                req.body = req.files.get("postData");
            }
        } catch (IOException | ResponseException e) {
            return json(Response.Status.BAD_REQUEST, envelope(Store.E_BAD_REQUEST, "Bad body: " + e.getMessage(), null));
        }
        req.multi = new HashMap<>(session.getParameters());
        textParts(req);
        for (Map.Entry<String, List<String>> e : req.multi.entrySet()) {
            if (!e.getValue().isEmpty()) {
                req.params.put(e.getKey(), e.getValue().get(0));
            }
        }
        authenticate(session, req);
        try {
            return route(session, req);
        } catch (Store.ApiError e) {
            if (e.code == 401) {
                return json(Response.Status.UNAUTHORIZED, envelope(401, e.getMessage(), null));
            }
            return json(Response.Status.OK, envelope(e.code, e.getMessage(), null));
        } catch (RuntimeException e) {
            return json(Response.Status.INTERNAL_ERROR, envelope(500, String.valueOf(e), null));
        }
    }

    /**
     * NanoHTTPD saves every multipart part that has a Content-Type (as Retrofit's text parts do)
     * to a temp file; a part without a file name is a text field, so its content becomes the value.
     */
    private static void textParts(Req req) {
        for (Map.Entry<String, String> e : new HashMap<>(req.files).entrySet()) {
            String name = e.getKey();
            if ("postData".equals(name)) {
                continue;
            }
            List<String> values = req.multi.get(name);
            boolean named = false;
            if (values != null) {
                for (String v : values) {
                    named |= v != null && !v.isEmpty();
                }
            }
            if (!named) {
                try {
                    String text = new String(Files.readAllBytes(Paths.get(e.getValue())), StandardCharsets.UTF_8);
                    req.multi.put(name, new java.util.ArrayList<>(java.util.Collections.singletonList(text)));
                    req.files.remove(name);
                } catch (IOException ignored) {
                    // left out
                }
            }
        }
    }

    // ------------------------------------------------------------------ authentication

    /**
     * Authorization: BASIC <urlencoded userId>:sha1(Date + path + User-Agent + token + verb). A
     * user id whose signature matches none of the user's tokens marks the request as badly
     * signed; calls that need a user then answer HTTP 401, the others go on anonymously.
     */
    private void authenticate(IHTTPSession session, Req req) {
        String header = session.getHeaders().get("authorization");
        if (header == null) {
            return;
        }
        String value = header.trim();
        int space = value.indexOf(' ');
        if (space > 0) {
            value = value.substring(space + 1).trim();
        }
        int colon = value.indexOf(':');
        String encodedId = colon >= 0 ? value.substring(0, colon) : value;
        String hash = colon >= 0 ? value.substring(colon + 1) : "";
        if (encodedId.isEmpty()) {
            return;
        }
        String userId;
        try {
            userId = URLDecoder.decode(encodedId, "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            req.badSignature = true;
            return;
        }
        String date = nullToEmpty(session.getHeaders().get("date"));
        String agent = nullToEmpty(session.getHeaders().get("user-agent"));
        Set<String> tokens = store.tokensOf(userId);
        for (String path : new String[] {req.path, encodePath(req.path)}) {
            for (String token : tokens) {
                if (sha1(date + path + agent + token + req.method).equalsIgnoreCase(hash)) {
                    req.userId = userId;
                    req.token = token;
                    return;
                }
            }
        }
        req.badSignature = true;
    }

    private static String requireUser(Req req) {
        if (req.userId == null) {
            throw new Store.ApiError(401, req.badSignature ? "Invalid signature" : "Login required");
        }
        return req.userId;
    }

    static String sha1(String message) {
        return ByteString.encodeString(message, StandardCharsets.ISO_8859_1).sha1().hex();
    }

    /** The path as the app signs it: each segment percent-encoded (spaces as %20). */
    private static String encodePath(String path) {
        String[] segments = path.split("/", -1);
        for (int i = 0; i < segments.length; i++) {
            try {
                segments[i] = URLEncoder.encode(segments[i], "UTF-8").replace("+", "%20");
            } catch (IOException e) {
                // keep the segment as it is
            }
        }
        return String.join("/", segments);
    }

    // ------------------------------------------------------------------ routing

    private static final Pattern USER = Pattern.compile("/api/user/([^/]+)(?:/(block|upvote|unupvote|upvoted))?");
    private static final Pattern ROOM = Pattern.compile(
            "/api/room/([^/]+)/(feed|content/text|content/media|question/text|answer/text|answer/media)");
    private static final Pattern CONTENT = Pattern.compile(
            "/api/content/([^/]+)(?:/(upvote|unupvote|flag|delete|reactions|reactions/create|sticker))?");
    private static final Pattern CHAT_TOKEN = Pattern.compile("/api/chat/token/([^/]+)");
    private static final Pattern UPLOAD = Pattern.compile("/uploads/([^/]+)(?:/.*)?");
    private static final Pattern SEGMENT = Pattern.compile("/live/segment_(\\d+)\\.ts");

    private Response route(IHTTPSession session, Req req) {
        String path = req.path;
        String b = base;
        Matcher m;

        switch (path) {
            case "/api/template":
                return template();
            case "/api/login":
                return ok(store.login(req.p("email"), req.p("password"), b));
            case "/api/account/create":
                return ok(store.createAccount(req.p("email"), req.p("password"), req.p("username"), b));
            case "/api/account/create/via_facebook":
                return ok(store.loginFacebook(req.p("facebook_access_token"), b));
            case "/api/account/update":
                return ok(store.updateAccount(requireUser(req), formFields(req,
                        "username", "email", "profile_tagline", "profile_location", "password", "new_password",
                        "twitter", "instagram", "youtube"),
                        file(req, "profile_image"), b));
            case "/api/logout":
                if (req.userId != null) {
                    store.logout(req.userId, req.token);
                }
                return ok(mapper.createObjectNode());
            case "/api/password_reset_request": {
                ObjectNode payload = mapper.createObjectNode();
                payload.put("device_token", store.requestPasswordReset(req.p("email")));
                return ok(payload);
            }
            case "/api/password_reset":
                return ok(store.resetPassword(req.p("user_token"), req.p("device_token"), req.p("new_password"), b));
            case "/api/tos":
                return html("<html><body><h1>Terms of service</h1><p>Be kind to each other. Posts that break "
                        + "these terms are removed.</p></body></html>");
            case "/help":
            case "/privacy":
            case "/web/news.html":
                return html("<html><head><title>" + path.substring(1) + "</title></head><body><h1>"
                        + path.substring(1) + "</h1></body></html>");
            case "/api/username/validate": {
                ObjectNode payload = mapper.createObjectNode();
                payload.put("success", store.usernameAvailable(req.p("username"), req.userId));
                return ok(payload);
            }
            case "/api/sticker/tray":
                return ok(store.stickerTray(b));
            case "/api/creator/answer": {
                ObjectNode payload = mapper.createObjectNode();
                payload.put("creator_answer_id", store.createCreatorAnswer(requireUser(req)));
                return ok(payload);
            }
            case "/api/vip/products":
                return ok(store.products());
            case "/api/vip/purchase":
                return ok(store.purchase(requireUser(req), req.p("purchase_data"), req.p("signature")));
            case "/api/vip/event/end": {
                String room = req.p("room_id") != null ? req.p("room_id") : "vip_chat";
                store.endVipEvent(requireUser(req), room);
                hub.pushRefresh(room, "close socket", System.currentTimeMillis());
                return ok(mapper.createObjectNode());
            }
            case "/api/live/token": {
                requireUser(req);
                ObjectNode payload = mapper.createObjectNode();
                payload.put("token", store.issueChatToken(req.userId));
                payload.put("session_id", nullToEmpty(req.p("session_id")));
                return ok(payload);
            }
            case "/api/device/preferences": {
                String key = req.userId != null ? req.userId : "anonymous";
                JsonNode update = null;
                if ("POST".equals(req.method)) {
                    ObjectNode fields = mapper.createObjectNode();
                    for (Map.Entry<String, String> e : req.params.entrySet()) {
                        fields.put(e.getKey(), e.getValue());
                    }
                    update = fields;
                }
                return ok(store.devicePreferences(key, update));
            }
            case "/api/device/register_push_id":
                return ok(store.registerPushId(req.userId, req.p("push_id")));
            case "/api/gif/search":
                return ok(store.gifs(req.p("query"), Store.parseInt(req.p("page"), 1),
                        Store.parseInt(req.p("page_size"), 20), b));
            case "/api/gif/trending":
                return ok(store.gifs(null, Store.parseInt(req.p("page"), 1),
                        Store.parseInt(req.p("page_size"), 20), b));
            case "/live/stream.m3u8":
                return bytes("application/vnd.apple.mpegurl",
                        Media.liveMaster(store.liveSize()).getBytes(StandardCharsets.UTF_8));
            case "/live/media.m3u8":
                return bytes("application/vnd.apple.mpegurl",
                        media.livePlaylist(System.currentTimeMillis()).getBytes(StandardCharsets.UTF_8));
            default:
                break;
        }

        if (path.startsWith("/api/tracking/")) {
            String query = session.getQueryParameterString();
            String line = path + (query != null ? "?" + query : "");
            if ("/api/tracking/app_time".equals(path)) {
                store.recordPerf(line);
            }
            store.recordTracking(line);
            return ok(mapper.createObjectNode());
        }
        if ((m = USER.matcher(path)).matches()) {
            String userId = m.group(1);
            String action = m.group(2);
            if (action == null) {
                return ok(store.userInfo(userId, req.userId, b));
            }
            switch (action) {
                case "block":
                    store.block(requireUser(req), userId);
                    return ok(mapper.createObjectNode());
                case "upvote":
                case "unupvote":
                    store.voteUser(userId, requireUser(req), "upvote".equals(action));
                    return ok(mapper.createObjectNode());
                default: // upvoted
                    return ok(store.likedFeed(userId, Store.parseInt(req.p("from"), 0),
                            Store.parseInt(req.p("size"), 15), req.userId, b));
            }
        }
        if ((m = ROOM.matcher(path)).matches()) {
            String room = m.group(1);
            String action = m.group(2);
            switch (action) {
                case "feed":
                    if (req.p("from_time") != null || req.p("to_time") != null) {
                        return ok(store.timeFeed(room, Store.parseLong(req.p("from_time"), 0),
                                Store.parseLong(req.p("to_time"), 0), Store.parseInt(req.p("size"), 0),
                                req.userId, b));
                    }
                    if ("vertical".equals(room)) {
                        return ok(store.contentList(room, Store.parseInt(req.p("from"), 0),
                                Store.parseInt(req.p("size"), 0), req.userId, b));
                    }
                    return ok(store.indexFeed(room, Store.parseInt(req.p("from"), 0),
                            Store.parseInt(req.p("size"), 15), req.userId, b));
                case "content/text":
                    return created(store.createText(room, requireUser(req), req.p("content"), "content", null));
                case "question/text": {
                    // The creator sends the question of the fan that user_id names.
                    String sender = requireUser(req);
                    String asker = Store.emptyToNull(req.p("user_id"));
                    return answered(store.createText(room, asker != null ? asker : sender, req.p("content"),
                            "question", Store.emptyToNull(req.p("uuid"))));
                }
                case "answer/text":
                    return answered(store.createText(room, requireUser(req), req.p("content"), "answer",
                            Store.emptyToNull(req.p("uuid"))));
                case "content/media":
                    return created(store.createMedia(room, requireUser(req), mediaFields(req),
                            file(req, "media_data"), "content"));
                default: // answer/media
                    return answered(store.createMedia(room, requireUser(req), mediaFields(req),
                            file(req, "media_data"), "answer"));
            }
        }
        if ((m = CONTENT.matcher(path)).matches()) {
            String id = m.group(1);
            String action = m.group(2);
            if (action == null) {
                return ok(store.viewedContent(id, req.userId, b));
            }
            switch (action) {
                case "upvote":
                case "unupvote":
                    return ok(store.vote(id, requireUser(req), "upvote".equals(action)));
                case "flag":
                    store.flag(id, requireUser(req), req.p("room_id"));
                    return ok(mapper.createObjectNode());
                case "delete":
                    store.delete(id, requireUser(req));
                    return ok(mapper.createObjectNode());
                case "reactions":
                    return ok(store.reactions(id, Store.parseInt(req.p("from"), 0),
                            Store.parseInt(req.p("size"), 14), req.userId, b));
                case "reactions/create": {
                    String reactionId = req.p("reaction_content_id");
                    if (reactionId == null) {
                        reactionId = req.p("context");
                    }
                    return ok(store.createReaction(id, reactionId, requireUser(req), b));
                }
                default: // sticker
                    return ok(store.createSticker(id, req.p("room_id"), requireUser(req), b));
            }
        }
        if ((m = CHAT_TOKEN.matcher(path)).matches()) {
            String caller = requireUser(req);
            if (!caller.equals(m.group(1))) {
                throw new Store.ApiError(Store.E_FORBIDDEN, "A chat token is only issued to its own user");
            }
            ObjectNode payload = mapper.createObjectNode();
            payload.put("token", store.issueChatToken(caller));
            return ok(payload);
        }
        if (path.startsWith("/images/")) {
            int scale = path.contains("@3x") ? 3 : path.contains("@2x") ? 2 : 1;
            int w = Store.parseInt(req.p("w"), 32 * scale);
            int h = Store.parseInt(req.p("h"), 32 * scale);
            return bytes("image/png", Media.png(path, Math.min(w, 2048), Math.min(h, 2048)));
        }
        if (path.startsWith("/videos/") && path.endsWith(".mp4")) {
            long ms = req.p("duration_ms") != null ? Store.parseLong(req.p("duration_ms"), 10000) : Media.videoMs(path);
            return bytes("video/mp4", Media.mp4(ms));
        }
        if ((m = SEGMENT.matcher(path)).matches()) {
            return bytes("video/mp2t", Media.tsSegment(Long.parseLong(m.group(1))));
        }
        if ((m = UPLOAD.matcher(path)).matches()) {
            Store.Upload upload = store.upload(m.group(1));
            if (upload == null) {
                return json(Response.Status.NOT_FOUND, envelope(Store.E_NOT_FOUND, "No such file", null));
            }
            return bytes(upload.mime, upload.bytes);
        }
        if (path.startsWith("/share/")) {
            return html("<html><body><a href=\"" + b + "/api/content/" + path.substring(7) + "\">content</a></body></html>");
        }
        return json(Response.Status.NOT_FOUND, envelope(404, "No route for " + req.method + " " + path, null));
    }

    private Response created(Store.Content c) {
        ObjectNode payload = mapper.createObjectNode();
        payload.put("content_id", c.id);
        if (c.mediaUrl != null) {
            payload.put("url", Store.absolute(c.mediaUrl, base));
        }
        return ok(payload);
    }

    /** An answer, once paired with its question, reaches the room's chat clients as CREATOR_ANSWER. */
    private Response answered(Store.Content c) {
        Store.Content a = c.completedAnswer;
        if (a != null) {
            hub.pushCreatorAnswer(a.roomId, a.id, a.parentId, a.timestamp);
        }
        return created(c);
    }

    private Map<String, String> mediaFields(Req req) {
        return formFields(req, "name", "media_source", "remote_id", "remote_url", "remote_width",
                "remote_height", "is_gif_style", "should_upload_file", "uuid");
    }

    /** The named text fields that were sent (file parts excluded). */
    private static Map<String, String> formFields(Req req, String... names) {
        Map<String, String> out = new HashMap<>();
        for (String name : names) {
            if (req.files.containsKey(name)) {
                continue;
            }
            String v = req.p(name);
            if (v != null) {
                out.put(name, v);
            }
        }
        return out;
    }

    /** The uploaded file part of that name, read from NanoHTTPD's temp file. */
    private static Store.Upload file(Req req, String name) {
        String tmp = req.files.get(name);
        if (tmp == null) {
            return null;
        }
        Store.Upload upload = new Store.Upload();
        String fileName = req.params.get(name);
        upload.name = fileName == null || fileName.isEmpty() ? name : fileName;
        String mime = URLConnection.guessContentTypeFromName(upload.name);
        upload.mime = mime != null ? mime : upload.name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        try {
            upload.bytes = Files.readAllBytes(Paths.get(tmp));
        } catch (IOException e) {
            throw new Store.ApiError(Store.E_BAD_REQUEST, "Cannot read the upload");
        }
        return upload;
    }

    // ------------------------------------------------------------------ answers

    private Response template() {
        try {
            JsonNode template = mapper.readTree(templateText.replace("%%BASE_URL%%", base));
            JsonNode payload = template.has("payload") ? template.get("payload") : template;
            return ok(payload);
        } catch (IOException e) {
            throw new IllegalStateException("The template is not valid JSON", e);
        }
    }

    private ObjectNode envelope(int error, String message, JsonNode payload) {
        ObjectNode node = mapper.createObjectNode();
        node.put("error", error);
        node.put("message", message == null ? "" : message);
        node.put("server_time", System.currentTimeMillis());
        if (payload != null) {
            node.set("payload", payload);
        } else {
            node.putObject("payload");
        }
        return node;
    }

    private Response ok(JsonNode payload) {
        return json(Response.Status.OK, envelope(0, "", payload));
    }

    private static Response json(Response.Status status, JsonNode body) {
        byte[] data = body.toString().getBytes(StandardCharsets.UTF_8);
        return NanoHTTPD.newFixedLengthResponse(status, JSON, new ByteArrayInputStream(data), data.length);
    }

    private static Response html(String text) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, HTML, new ByteArrayInputStream(data), data.length);
    }

    private static Response bytes(String mime, byte[] data) {
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, mime, new ByteArrayInputStream(data), data.length);
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
