package com.daltaro.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;

import okio.ByteString;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiFunction;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend's in-memory state, seeded from data/seed.json: users and their session tokens,
 * contents per room, likes, flags, reactions, uploads, GIFs, stickers, VIP products, and what the
 * app reported (tracking pings, push ids, blocks, receipts). Every method is synchronized on the
 * store; rendering to the app's JSON shapes happens here too, so answers always come from state.
 */
final class Store {

    /** A failure the app receives as an error envelope. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final int E_LOGIN = 1001;
    static final int E_INVALID_USER = 1002;
    static final int E_EMAIL_TAKEN = 1003;
    static final int E_USERNAME_TAKEN = 1004;
    static final int E_BAD_TOKEN = 1005;
    static final int E_NOT_FOUND = 1006;
    static final int E_FORBIDDEN = 1007;
    static final int E_BAD_REQUEST = 1008;
    static final int E_BAD_PURCHASE = 1010;

    /** An @name in a post, as the app's mention links find them. */
    private static final Pattern MENTION = Pattern.compile("@([A-Za-z0-9_]+)");

    /** The profile's links, by the names the app's upload and its user model use. */
    static final String[] SOCIALS = {"twitter", "instagram", "youtube"};

    static final class User {
        String id;
        String email;
        String password;
        String username;
        String accessLevel = "API_USER";
        String tagline = "";
        String location = "";
        String avatarUrl;
        String facebookToken;
        boolean vip;
        final Map<String, String> socials = new LinkedHashMap<>(); // SOCIALS name -> handle
        final Set<String> tokens = new LinkedHashSet<>();
        final Set<String> followers = new LinkedHashSet<>();
    }

    static final class Content {
        String id;
        String roomId;
        String authorId;
        String type;      // text, image, video, gif, sticker, link
        String kind = "content"; // content, question, answer
        String parentId;
        String uuid;      // a creator Q&A's question and answer carry the creator answer's id
        Content completedAnswer; // the Q&A answer that this content's creation paired with its question
        String text;
        String mediaUrl;  // absolute or a path on this server
        String thumbUrl;
        String linkUrl;
        String title;
        String description;
        boolean featured;
        boolean vip;
        int width = 640;
        int height = 640;
        long durationMs;
        long timestamp;
        boolean deleted;
        final Set<String> likes = new LinkedHashSet<>();
        final Set<String> flaggedBy = new LinkedHashSet<>();
    }

    static final class Reaction {
        String contentId;
        String reactionContentId;
        String userId;
        long timestamp;
    }

    static final class Upload {
        String id;
        String name;
        String mime;
        byte[] bytes;
    }

    private final ObjectMapper mapper = new ObjectMapper();
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong ids = new AtomicLong(1000);
    private final File seedFile;

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Content> contents = new LinkedHashMap<>();
    private final List<Reaction> reactions = new ArrayList<>();
    private final Map<String, Upload> uploads = new LinkedHashMap<>();
    private final Map<String, String> chatTokens = new HashMap<>();
    private final Map<String, String[]> resets = new HashMap<>(); // device token -> {userId, userToken}
    private final Map<String, ObjectNode> devicePreferences = new HashMap<>();
    private final Map<String, String> creatorAnswers = new LinkedHashMap<>(); // answer id (uuid) -> question id, once it has come
    private ArrayNode gifs;
    private ArrayNode stickers;
    private ArrayNode products;
    private JsonNode liveStream; // the live stream's picture size

    private final List<String> trackingPings = new ArrayList<>();
    private final List<String> perfPings = new ArrayList<>();
    private final List<String[]> pushIds = new ArrayList<>();   // {userId, pushId}
    private final List<String[]> flags = new ArrayList<>();     // {userId, contentId, roomId}
    private final List<String[]> blocks = new ArrayList<>();    // {blockerId, blockedId}
    private final List<String[]> receipts = new ArrayList<>();  // {userId, purchaseData, signature, accepted}
    private final List<String[]> endedVipEvents = new ArrayList<>(); // {userId, roomId}
    private String lastResetUserToken;

    Store(File seedFile) {
        this.seedFile = seedFile;
        reset();
    }

    ObjectMapper mapper() {
        return mapper;
    }

    // ---------------------------------------------------------------- seed

    /** Drops all state and loads the seed again. */
    synchronized void reset() {
        users.clear();
        contents.clear();
        reactions.clear();
        uploads.clear();
        chatTokens.clear();
        resets.clear();
        devicePreferences.clear();
        creatorAnswers.clear();
        trackingPings.clear();
        perfPings.clear();
        pushIds.clear();
        flags.clear();
        blocks.clear();
        receipts.clear();
        endedVipEvents.clear();
        lastResetUserToken = null;
        ids.set(1000);

        JsonNode seed;
        try {
            seed = mapper.readTree(seedFile);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the seed " + seedFile, e);
        }
        long now = System.currentTimeMillis();
        for (JsonNode u : seed.path("users")) {
            User user = new User();
            user.id = u.path("id").asText();
            user.email = u.path("email").asText();
            user.password = u.path("password").asText();
            user.username = u.path("username").asText();
            user.accessLevel = u.path("access_level").asText("API_USER");
            user.tagline = u.path("profile_tagline").asText("");
            user.location = u.path("profile_location").asText("");
            user.avatarUrl = u.path("avatar").asText(null);
            user.vip = u.path("vip").asBoolean(false);
            u.path("socials").fields().forEachRemaining(e -> user.socials.put(e.getKey(), e.getValue().asText()));
            if (u.hasNonNull("token")) {
                user.tokens.add(u.get("token").asText());
            }
            users.put(user.id, user);
        }
        for (JsonNode c : seed.path("contents")) {
            Content content = new Content();
            content.id = c.path("id").asText();
            content.roomId = c.path("room_id").asText();
            content.authorId = c.path("author").asText();
            content.type = c.path("type").asText("text");
            content.kind = c.path("kind").asText("content");
            content.parentId = c.path("parent_id").asText(null);
            content.text = c.path("text").asText(null);
            content.mediaUrl = c.path("media_url").asText(null);
            content.thumbUrl = c.path("thumbnail_url").asText(null);
            content.linkUrl = c.path("link_url").asText(null);
            content.title = c.path("title").asText(null);
            content.description = c.path("description").asText(null);
            content.featured = c.path("featured").asBoolean(false);
            content.vip = c.path("is_vip").asBoolean(false);
            content.width = c.path("width").asInt(640);
            content.height = c.path("height").asInt(640);
            content.durationMs = c.path("duration_ms").asLong(0);
            content.timestamp = now - c.path("age_seconds").asLong(0) * 1000L;
            for (JsonNode like : c.path("likes")) {
                content.likes.add(like.asText());
            }
            contents.put(content.id, content);
        }
        for (JsonNode r : seed.path("reactions")) {
            Reaction reaction = new Reaction();
            reaction.contentId = r.path("content_id").asText();
            reaction.reactionContentId = r.path("reaction_content_id").asText();
            reaction.userId = r.path("user").asText();
            reaction.timestamp = now - r.path("age_seconds").asLong(0) * 1000L;
            reactions.add(reaction);
        }
        gifs = seed.has("gifs") ? (ArrayNode) seed.get("gifs") : mapper.createArrayNode();
        stickers = seed.has("stickers") ? (ArrayNode) seed.get("stickers") : mapper.createArrayNode();
        products = seed.has("products") ? (ArrayNode) seed.get("products") : mapper.createArrayNode();
        liveStream = seed.path("live_stream");
    }

    private String newId(String prefix) {
        return prefix + ids.incrementAndGet();
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return ByteString.of(bytes).hex();
    }

    // ---------------------------------------------------------------- users and sessions

    synchronized String userIdByEmail(String email) {
        User u = byEmail(email);
        return u == null ? null : u.id;
    }

    /** Ids of the visible posts of a room (questions and answers included), newest first. */
    synchronized List<String> contentIds(String roomId) {
        List<String> ids = new ArrayList<>();
        for (Content c : newestFirst(c -> c.roomId.equals(roomId) && !c.deleted)) {
            ids.add(c.id);
        }
        return ids;
    }

    synchronized User user(String id) {
        return id == null ? null : users.get(id);
    }

    private User requireUser(String id) {
        User user = user(id);
        if (user == null) {
            throw new ApiError(E_INVALID_USER, "Invalid user");
        }
        return user;
    }

    private User byEmail(String email) {
        if (email == null) {
            return null;
        }
        for (User u : users.values()) {
            if (email.trim().equalsIgnoreCase(u.email)) {
                return u;
            }
        }
        return null;
    }

    private User byUsername(String username) {
        if (username == null) {
            return null;
        }
        for (User u : users.values()) {
            if (username.trim().equalsIgnoreCase(u.username)) {
                return u;
            }
        }
        return null;
    }

    /** The tokens issued to a user (login, create, reset, seed); all are valid until logout. */
    synchronized Set<String> tokensOf(String userId) {
        User u = users.get(userId);
        return u == null ? Collections.<String>emptySet() : new LinkedHashSet<>(u.tokens);
    }

    synchronized ObjectNode login(String email, String password, String base) {
        User u = byEmail(email);
        if (isEmpty(email) || isEmpty(password) || u == null || !password.equals(u.password)) {
            throw new ApiError(E_LOGIN, "The email or password is not correct");
        }
        String token = newToken();
        u.tokens.add(token);
        return userLogin(u, token, false, base);
    }

    synchronized ObjectNode createAccount(String email, String password, String username, String base) {
        if (isEmpty(email) || !email.contains("@")) {
            throw new ApiError(E_BAD_REQUEST, "A valid email is required");
        }
        if (isEmpty(password)) {
            throw new ApiError(E_BAD_REQUEST, "A password is required");
        }
        if (byEmail(email) != null) {
            throw new ApiError(E_EMAIL_TAKEN, "An account with this email already exists");
        }
        if (!isEmpty(username) && byUsername(username) != null) {
            throw new ApiError(E_USERNAME_TAKEN, "This name is already taken");
        }
        User u = new User();
        u.id = newId("u");
        u.email = email.trim();
        u.password = password;
        u.username = isEmpty(username) ? "" : username.trim();
        users.put(u.id, u);
        String token = newToken();
        u.tokens.add(token);
        return userLogin(u, token, true, base);
    }

    synchronized ObjectNode loginFacebook(String accessToken, String base) {
        if (isEmpty(accessToken)) {
            throw new ApiError(E_BAD_REQUEST, "A Facebook access token is required");
        }
        User found = null;
        for (User u : users.values()) {
            if (accessToken.equals(u.facebookToken)) {
                found = u;
            }
        }
        boolean created = found == null;
        if (created) {
            found = new User();
            found.id = newId("u");
            found.email = found.id + "@facebook.invalid";
            found.password = newToken();
            found.username = "";
            found.facebookToken = accessToken;
            users.put(found.id, found);
        }
        String token = newToken();
        found.tokens.add(token);
        return userLogin(found, token, created, base);
    }

    synchronized void logout(String userId, String token) {
        User u = users.get(userId);
        if (u != null && token != null) {
            u.tokens.remove(token);
        }
    }

    /** Account update from the Volley multipart form or the Retrofit profile upload. */
    synchronized ObjectNode updateAccount(String userId, Map<String, String> fields, Upload image, String base) {
        User u = requireUser(userId);
        String username = fields.get("username");
        if (!isEmpty(username)) {
            User other = byUsername(username);
            if (other != null && other != u) {
                throw new ApiError(E_USERNAME_TAKEN, "This name is already taken");
            }
        }
        String email = fields.get("email");
        if (!isEmpty(email)) {
            User other = byEmail(email);
            if (other != null && other != u) {
                throw new ApiError(E_EMAIL_TAKEN, "An account with this email already exists");
            }
        }
        String newPassword = fields.get("new_password");
        if (!isEmpty(newPassword)) {
            if (!String.valueOf(u.password).equals(fields.get("password"))) {
                throw new ApiError(E_LOGIN, "The current password is not correct");
            }
        }
        if (!isEmpty(username)) {
            u.username = username.trim();
        }
        if (!isEmpty(email)) {
            u.email = email.trim();
        }
        if (fields.containsKey("profile_tagline")) {
            u.tagline = fields.get("profile_tagline");
        }
        if (fields.containsKey("profile_location")) {
            u.location = fields.get("profile_location");
        }
        for (String social : SOCIALS) {
            if (fields.containsKey(social)) {
                u.socials.put(social, fields.get(social));
            }
        }
        if (!isEmpty(newPassword)) {
            u.password = newPassword;
        }
        if (image != null) {
            u.avatarUrl = storeUpload(image);
        }
        return userLogin(u, null, false, base);
    }

    synchronized boolean usernameAvailable(String username, String callerId) {
        if (isEmpty(username)) {
            return false;
        }
        User other = byUsername(username);
        return other == null || other.id.equals(callerId);
    }

    synchronized ObjectNode userInfo(String userId, String callerId, String base) {
        User u = requireUser(userId);
        ObjectNode node = userLogin(u, null, false, base);
        if (!u.id.equals(callerId)) {
            node.remove("email");
        }
        node.put("am_following", callerId != null && u.followers.contains(callerId));
        return node;
    }

    synchronized void voteUser(String userId, String callerId, boolean up) {
        User u = requireUser(userId);
        if (up) {
            u.followers.add(callerId);
        } else {
            u.followers.remove(callerId);
        }
    }

    // ---------------------------------------------------------------- password reset

    synchronized String requestPasswordReset(String email) {
        User u = byEmail(email);
        if (u == null) {
            throw new ApiError(E_INVALID_USER, "No account uses this email");
        }
        String deviceToken = newToken();
        String userToken = String.format(Locale.US, "%06d", random.nextInt(1000000));
        resets.put(deviceToken, new String[] {u.id, userToken});
        lastResetUserToken = userToken;
        return deviceToken;
    }

    synchronized ObjectNode resetPassword(String userToken, String deviceToken, String newPassword, String base) {
        String[] entry = deviceToken == null ? null : resets.get(deviceToken);
        if (entry == null || userToken == null || !entry[1].equals(userToken.trim())) {
            throw new ApiError(E_BAD_TOKEN, "The reset code is not valid");
        }
        User u = requireUser(entry[0]);
        if (isEmpty(newPassword)) {
            return userLogin(u, null, false, base);
        }
        u.password = newPassword;
        resets.remove(deviceToken);
        String token = newToken();
        u.tokens.add(token);
        return userLogin(u, token, false, base);
    }

    synchronized String lastResetUserToken() {
        return lastResetUserToken;
    }

    // ---------------------------------------------------------------- contents

    private boolean visibleTo(Content c, String viewerId) {
        return !c.deleted && (viewerId == null || !c.flaggedBy.contains(viewerId));
    }

    /** The contents that pass the filter, newest first. */
    private List<Content> newestFirst(Predicate<Content> filter) {
        List<Content> list = new ArrayList<>();
        for (Content c : contents.values()) {
            if (filter.test(c)) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingLong((Content c) -> c.timestamp).reversed());
        return list;
    }

    private List<Content> room(String roomId, String viewerId) {
        return newestFirst(c -> c.roomId.equals(roomId) && "content".equals(c.kind) && visibleTo(c, viewerId));
    }

    /**
     * One page of a list: the items from index {@code from} on, at most {@code size} of them (0 or
     * less = all), each made into a node from the item and its index in the list.
     */
    private <T> ArrayNode page(List<T> all, int from, int size, BiFunction<T, Integer, JsonNode> node) {
        ArrayNode out = mapper.createArrayNode();
        for (int i = Math.max(0, from); i < all.size() && (size <= 0 || out.size() < size); i++) {
            out.add(node.apply(all.get(i), i));
        }
        return out;
    }

    /** A time-paged feed: items between the two times (either order; 0/0 = all), newest first. */
    synchronized ObjectNode timeFeed(String roomId, long fromTime, long toTime, int size, String viewerId, String base) {
        long lo = Math.min(fromTime, toTime);
        long hi = Math.max(fromTime, toTime);
        boolean all = fromTime <= 0 && toTime <= 0;
        ArrayNode list = mapper.createArrayNode();
        int index = 0;
        for (Content c : room(roomId, viewerId)) {
            if (all || (c.timestamp >= lo && c.timestamp <= hi)) {
                if (size > 0 && list.size() >= size) {
                    break;
                }
                list.add(viewedContent(c, viewerId, index++, base));
            }
        }
        return viewedContents(list);
    }

    /** An index-paged feed, newest first. */
    synchronized ObjectNode indexFeed(String roomId, int from, int size, String viewerId, String base) {
        return viewedContents(page(room(roomId, viewerId), from, size, (c, i) -> viewedContent(c, viewerId, i, base)));
    }

    /** The vertical media room: plain Content objects, oldest first. */
    synchronized ArrayNode contentList(String roomId, int from, int size, String viewerId, String base) {
        List<Content> all = room(roomId, viewerId);
        Collections.reverse(all);
        return page(all, from, size, (c, i) -> content(c, base));
    }

    /** The posts a user liked, newest first. */
    synchronized ObjectNode likedFeed(String userId, int from, int size, String viewerId, String base) {
        List<Content> liked = newestFirst(c -> c.likes.contains(userId) && visibleTo(c, viewerId));
        return viewedContents(page(liked, from, size, (c, i) -> viewedContent(c, viewerId, i, base)));
    }

    private Content requireContent(String id) {
        Content c = id == null ? null : contents.get(id);
        if (c == null || c.deleted) {
            throw new ApiError(E_NOT_FOUND, "This content does not exist");
        }
        return c;
    }

    synchronized ObjectNode viewedContent(String contentId, String viewerId, String base) {
        return viewedContent(requireContent(contentId), viewerId, 0, base);
    }

    synchronized Content contentById(String id) {
        return contents.get(id);
    }

    synchronized ObjectNode vote(String contentId, String userId, boolean up) {
        Content c = requireContent(contentId);
        if (up) {
            c.likes.add(userId);
        } else {
            c.likes.remove(userId);
        }
        ObjectNode node = mapper.createObjectNode();
        node.put("content_id", c.id);
        node.put("likes", c.likes.size());
        node.put("is_liking", c.likes.contains(userId));
        return node;
    }

    synchronized void flag(String contentId, String userId, String roomId) {
        Content c = requireContent(contentId);
        c.flaggedBy.add(userId);
        flags.add(new String[] {userId, c.id, roomId});
    }

    synchronized void delete(String contentId, String userId) {
        Content c = requireContent(contentId);
        if (!c.authorId.equals(userId)) {
            throw new ApiError(E_FORBIDDEN, "Only the author can delete this content");
        }
        c.deleted = true;
    }

    /** A text post, question or text answer. */
    synchronized Content createText(String roomId, String userId, String text, String kind, String uuid) {
        requireUser(userId);
        if (isEmpty(text)) {
            throw new ApiError(E_BAD_REQUEST, "The text is empty");
        }
        Content c = newContent(roomId, userId, kind, uuid);
        c.type = "text";
        c.text = text;
        return c;
    }

    /** A media post (uploaded file or remote GIF), media answer or creator answer. */
    synchronized Content createMedia(String roomId, String userId, Map<String, String> fields, Upload file,
                                     String kind) {
        requireUser(userId);
        Content c = newContent(roomId, userId, kind, emptyToNull(fields.get("uuid")));
        c.text = emptyToNull(fields.get("name"));
        c.width = parseInt(fields.get("remote_width"), 640);
        c.height = parseInt(fields.get("remote_height"), 640);
        boolean gifStyle = "true".equalsIgnoreCase(fields.get("is_gif_style"));
        if (file != null) {
            c.mediaUrl = storeUpload(file);
            String mime = file.mime == null ? "" : file.mime;
            if (mime.startsWith("video/") || file.name.toLowerCase(Locale.US).endsWith(".mp4")) {
                c.type = gifStyle ? "gif" : "video";
                c.durationMs = Math.max(0, new DefaultExtractorsFactory().readDurationUs(file.bytes) / 1000);
                c.thumbUrl = "/images/thumb_" + c.id + ".png";
            } else {
                c.type = mime.contains("gif") || gifStyle ? "gif" : "image";
            }
        } else if (!isEmpty(fields.get("remote_url")) || gif(fields.get("remote_id")) != null) {
            // A GIF picked from the search is sent by its remote id alone.
            c.mediaUrl = !isEmpty(fields.get("remote_url")) ? fields.get("remote_url")
                    : gif(fields.get("remote_id")).path("mp4_url").asText();
            c.type = "gif";
            c.durationMs = Media.videoMs(c.mediaUrl);
            c.thumbUrl = c.mediaUrl;
        } else if (!isEmpty(c.text)) {
            c.type = "text";
        } else {
            contents.remove(c.id);
            throw new ApiError(E_BAD_REQUEST, "No media was sent");
        }
        return c;
    }

    private JsonNode gif(String remoteId) {
        for (JsonNode g : gifs) {
            if (g.path("remote_id").asText().equals(remoteId)) {
                return g;
            }
        }
        return null;
    }

    synchronized ObjectNode createSticker(String stickerId, String roomId, String userId, String base) {
        requireUser(userId);
        JsonNode sticker = null;
        for (JsonNode s : stickers) {
            if (s.path("id").asText().equals(stickerId)) {
                sticker = s;
            }
        }
        if (sticker == null) {
            throw new ApiError(E_NOT_FOUND, "No such sticker");
        }
        Content c = newContent(isEmpty(roomId) ? "main_chat" : roomId, userId, "content", null);
        c.type = "sticker";
        c.mediaUrl = sticker.path("url").asText();
        c.width = sticker.path("width").asInt(256);
        c.height = sticker.path("height").asInt(256);
        c.vip = sticker.path("is_vip").asBoolean(false);
        ArrayNode list = mapper.createArrayNode();
        list.add(viewedContent(c, userId, 0, base));
        return viewedContents(list);
    }

    /**
     * A question or answer with the uuid of a creator answer joins its pair, whichever comes first:
     * the answer's parent is the question.
     */
    private Content newContent(String roomId, String userId, String kind, String uuid) {
        Content c = new Content();
        c.id = newId("c");
        c.roomId = roomId == null ? "" : roomId;
        c.authorId = userId;
        c.kind = kind;
        c.uuid = uuid;
        c.timestamp = Math.max(System.currentTimeMillis(), lastTimestamp() + 1);
        if (uuid != null && creatorAnswers.containsKey(uuid)) {
            if ("question".equals(kind)) {
                creatorAnswers.put(uuid, c.id);
                for (Content a : contents.values()) {
                    if ("answer".equals(a.kind) && uuid.equals(a.uuid)) {
                        a.parentId = c.id;
                        c.completedAnswer = a;
                    }
                }
            } else if ("answer".equals(kind) && creatorAnswers.get(uuid) != null) {
                c.parentId = creatorAnswers.get(uuid);
                c.completedAnswer = c;
            }
        }
        contents.put(c.id, c);
        return c;
    }

    private long lastTimestamp() {
        long last = 0;
        for (Content c : contents.values()) {
            last = Math.max(last, c.timestamp);
        }
        return last;
    }

    /**
     * The creator starts an answer: the reply's id is the uuid that the question's and the answer's
     * uploads then carry.
     */
    synchronized String createCreatorAnswer(String userId) {
        User u = requireUser(userId);
        if (!"API_OWNER".equals(u.accessLevel)) {
            throw new ApiError(E_FORBIDDEN, "Only the creator can answer");
        }
        String id = newId("a");
        creatorAnswers.put(id, null);
        return id;
    }

    synchronized Map<String, String> creatorAnswers() {
        return new LinkedHashMap<>(creatorAnswers);
    }

    // ---------------------------------------------------------------- reactions

    synchronized ArrayNode reactions(String contentId, int from, int size, String viewerId, String base) {
        List<Reaction> list = new ArrayList<>();
        for (Reaction r : reactions) {
            Content rc = contents.get(r.reactionContentId);
            if (r.contentId.equals(contentId) && (rc == null || visibleTo(rc, viewerId))) {
                list.add(r);
            }
        }
        list.sort(Comparator.comparingLong((Reaction r) -> r.timestamp).reversed());
        return page(list, from, size, (r, i) -> reaction(r, viewerId, base));
    }

    synchronized ObjectNode createReaction(String contentId, String reactionContentId, String userId, String base) {
        requireContent(contentId);
        Content rc = requireContent(reactionContentId);
        if (!rc.authorId.equals(userId)) {
            throw new ApiError(E_FORBIDDEN, "Only the author of a reaction can attach it");
        }
        Reaction r = new Reaction();
        r.contentId = contentId;
        r.reactionContentId = reactionContentId;
        r.userId = userId;
        r.timestamp = System.currentTimeMillis();
        reactions.add(r);
        return reaction(r, userId, base);
    }

    private ObjectNode reaction(Reaction r, String viewerId, String base) {
        Content rc = contents.get(r.reactionContentId);
        User author = users.get(r.userId);
        ObjectNode node = mapper.createObjectNode();
        node.put("content_id", r.contentId);
        node.put("reaction_content_id", r.reactionContentId);
        node.put("engaging_user_id", r.userId);
        node.put("like_count", rc == null ? 0 : rc.likes.size());
        node.put("is_liked", rc != null && viewerId != null && rc.likes.contains(viewerId));
        node.put("engaging_user_name", author == null ? "" : author.username);
        node.set("engaging_user_thumbnail", assets(asset("image/png", avatarOf(author, base), 100, 100, 0)));
        String video = rc == null ? null : absolute(rc.mediaUrl, base);
        String thumb = rc == null ? null : absolute(rc.thumbUrl != null ? rc.thumbUrl : "/images/reaction_" + rc.id + ".png", base);
        ArrayNode reactionUrl = assets(asset("video/mp4", video, 360, 640, rc == null ? 0 : rc.durationMs));
        // As on a content's video asset, the image of a video asset is its thumbnail (the app needs one).
        ((ObjectNode) reactionUrl.get(0)).put("image_url", thumb);
        node.set("reaction_url", reactionUrl);
        node.set("thumbnail_url", assets(asset("image/png", thumb, 360, 640, 0)));
        node.set("tracking", tracking(r.reactionContentId, base));
        return node;
    }

    // ---------------------------------------------------------------- uploads

    /** Keeps the bytes and answers the URL path that serves them. */
    synchronized String storeUpload(Upload upload) {
        upload.id = newId("f");
        uploads.put(upload.id, upload);
        return "/uploads/" + upload.id + "/" + safeName(upload.name);
    }

    synchronized Upload upload(String id) {
        return uploads.get(id);
    }

    private static String safeName(String name) {
        String n = name == null || name.isEmpty() ? "file" : name;
        return n.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    // ---------------------------------------------------------------- chat

    synchronized String issueChatToken(String userId) {
        requireUser(userId);
        String token = newToken();
        chatTokens.put(token, userId);
        return token;
    }

    synchronized String chatUser(String chatToken) {
        return chatToken == null ? null : chatTokens.get(chatToken);
    }

    /** The chat user shape (ForumUser) of a user. */
    synchronized ObjectNode forumUser(String userId, String base) {
        User u = users.get(userId);
        ObjectNode node = mapper.createObjectNode();
        node.put("id", userId);
        node.put("username", u == null ? "" : u.username);
        node.put("access_level", u == null ? "API_USER" : u.accessLevel);
        ArrayNode assets = assets(asset("image/png", avatarOf(u, base), 100, 100, 0));
        node.set("assets", assets);
        node.set("preview", mediaPreview(assets.deepCopy()));
        return node;
    }

    // ---------------------------------------------------------------- GIFs, stickers, VIP

    synchronized ArrayNode gifs(String query, int page, int pageSize, String base) {
        ArrayNode out = mapper.createArrayNode();
        String q = query == null ? "" : query.trim().toLowerCase(Locale.US);
        List<JsonNode> matches = new ArrayList<>();
        for (JsonNode g : gifs) {
            if (q.isEmpty() || g.path("tags").asText("").toLowerCase(Locale.US).contains(q)
                    || g.path("remote_id").asText("").toLowerCase(Locale.US).contains(q)) {
                matches.add(g);
            }
        }
        int size = pageSize <= 0 ? 20 : pageSize;
        int start = (Math.max(page, 1) - 1) * size;
        for (int i = start; i < matches.size() && out.size() < size; i++) {
            out.add(absolutize(matches.get(i).deepCopy(), base));
        }
        return out;
    }

    synchronized ObjectNode stickerTray(String base) {
        ObjectNode node = mapper.createObjectNode();
        ArrayNode list = node.putArray("stickers");
        for (JsonNode s : stickers) {
            list.add(absolutize(s.deepCopy(), base));
        }
        return node;
    }

    /** The live stream's {width, height}. */
    synchronized int[] liveSize() {
        return new int[] {liveStream.path("width").asInt(), liveStream.path("height").asInt()};
    }

    synchronized ObjectNode products() {
        ObjectNode node = mapper.createObjectNode();
        node.set("products", products.deepCopy());
        return node;
    }

    /** Validates a store receipt: the purchase JSON must name a listed product. */
    synchronized ObjectNode purchase(String userId, String purchaseData, String signature) {
        User u = requireUser(userId);
        String sku = null;
        try {
            sku = mapper.readTree(purchaseData == null ? "" : purchaseData).path("productId").asText(null);
        } catch (IOException | RuntimeException ignored) {
            // not JSON: refused below
        }
        boolean listed = false;
        for (JsonNode p : products) {
            if (p.path("sku_id").asText().equals(sku)) {
                listed = true;
            }
        }
        receipts.add(new String[] {userId, purchaseData, signature, String.valueOf(listed)});
        if (!listed) {
            throw new ApiError(E_BAD_PURCHASE, "The purchase is not valid");
        }
        u.vip = true;
        ObjectNode node = mapper.createObjectNode();
        node.putObject("vip").put("is_active", true);
        return node;
    }

    synchronized void endVipEvent(String userId, String roomId) {
        User u = requireUser(userId);
        if (!"API_OWNER".equals(u.accessLevel)) {
            throw new ApiError(E_FORBIDDEN, "Only the creator can end the VIP event");
        }
        endedVipEvents.add(new String[] {userId, roomId});
    }

    // ---------------------------------------------------------------- device, push, tracking, blocks

    synchronized ObjectNode devicePreferences(String key, JsonNode update) {
        ObjectNode prefs = devicePreferences.computeIfAbsent(key, k -> mapper.createObjectNode());
        if (update != null) {
            prefs.setAll((ObjectNode) update);
        }
        return prefs.deepCopy();
    }

    synchronized ArrayNode registerPushId(String userId, String pushId) {
        if (isEmpty(pushId)) {
            throw new ApiError(E_BAD_REQUEST, "No push id");
        }
        pushIds.add(new String[] {userId, pushId});
        ArrayNode out = mapper.createArrayNode();
        for (String[] p : pushIds) {
            if (String.valueOf(p[0]).equals(String.valueOf(userId))) {
                out.add(p[1]);
            }
        }
        return out;
    }

    synchronized void block(String blockerId, String blockedId) {
        requireUser(blockedId);
        blocks.add(new String[] {blockerId, blockedId});
    }

    synchronized void recordTracking(String pathAndQuery) {
        trackingPings.add(pathAndQuery);
    }

    synchronized void recordPerf(String query) {
        perfPings.add(query);
    }

    synchronized List<String> trackingPings() {
        return new ArrayList<>(trackingPings);
    }

    synchronized List<String> perfPings() {
        return new ArrayList<>(perfPings);
    }

    synchronized List<String[]> pushIds() {
        return copy(pushIds);
    }

    synchronized List<String[]> flags() {
        return copy(flags);
    }

    synchronized List<String[]> blocks() {
        return copy(blocks);
    }

    synchronized List<String[]> receipts() {
        return copy(receipts);
    }

    synchronized List<String[]> endedVipEvents() {
        return copy(endedVipEvents);
    }

    synchronized boolean isVip(String userId) {
        User u = users.get(userId);
        return u != null && u.vip;
    }

    private static List<String[]> copy(List<String[]> list) {
        List<String[]> out = new ArrayList<>();
        for (String[] a : list) {
            out.add(a.clone());
        }
        return out;
    }

    // ---------------------------------------------------------------- rendering

    ObjectNode userLogin(User u, String token, boolean newUser, String base) {
        ObjectNode node = mapper.createObjectNode();
        node.put("id", u.id);
        node.put("email", u.email);
        node.put("username", u.username);
        node.put("name", u.username);
        node.put("access_level", u.accessLevel);
        node.put("isCreator", "API_OWNER".equals(u.accessLevel));
        node.put("profile_tagline", u.tagline);
        node.put("profile_location", u.location);
        node.put("number_of_followers", u.followers.size());
        node.put("am_following", false);
        node.put("max_video_duration", 15);
        node.put("verified", false);
        node.putObject("vip").put("is_active", u.vip);
        node.set("socials", mapper.valueToTree(u.socials));
        node.putObject("engagements");
        ObjectNode loyalty = node.putObject("fanloyalty");
        loyalty.put("points", 0).put("level", 1).put("progress", 0).put("tier", "fan");
        loyalty.putArray("achievements_unlocked");
        node.set("preview", mediaPreview(assets(asset("image/png", avatarOf(u, base), 100, 100, 0))));
        if (token != null) {
            node.put("token", token);
        }
        node.putArray("accounts").add("email");
        node.put("new_user", newUser);
        node.put("complete", !isEmpty(u.username));
        return node;
    }

    private ObjectNode viewedContents(ArrayNode list) {
        ObjectNode node = mapper.createObjectNode();
        node.set("viewed_contents", list);
        return node;
    }

    private ObjectNode viewedContent(Content c, String viewerId, int index, String base) {
        ObjectNode node = mapper.createObjectNode();
        User author = users.get(c.authorId);
        node.set("author", author == null ? mapper.createObjectNode().put("id", c.authorId)
                : authorNode(author, base));
        node.set("content", content(c, base));
        node.put("pagination_timestamp", c.timestamp);
        node.put("pagination_index", index);
        node.putObject("total_engagements").put("likes", c.likes.size());
        node.putObject("viewer_engagements").put("is_liking", viewerId != null && c.likes.contains(viewerId));
        ObjectNode meta = node.putObject("room_metadata");
        meta.put("title", c.title == null ? "" : c.title);
        meta.put("description", c.description == null ? "" : c.description);
        meta.put("is_featured", c.featured);
        node.set("tracking", mapper.createObjectNode());
        return node;
    }

    private ObjectNode authorNode(User u, String base) {
        ObjectNode node = userLogin(u, null, false, base);
        node.remove("email");
        node.remove("accounts");
        node.remove("new_user");
        node.remove("complete");
        return node;
    }

    ObjectNode content(Content c, String base) {
        ObjectNode node = mapper.createObjectNode();
        node.put("id", c.id);
        node.put("type", c.type);
        node.put("is_vip", c.vip);
        node.put("pagination_timestamp", String.valueOf(c.timestamp));
        node.put("app_id", "1");
        node.put("created_by", c.authorId);
        node.put("is_ugc", true);
        node.put("released_at", c.timestamp);
        node.put("is_repost", false);
        node.put("room_id", c.roomId);
        node.put("share_url", base + "/share/" + c.id);
        node.put("status", "public");
        // A post's caption is its title to the app (the feed rows and the optimistic post show the title).
        String title = c.title != null ? c.title : c.text != null ? c.text : "";
        node.put("title", title);
        node.put("description", c.description == null ? "" : c.description);
        node.putArray("tags");
        // Each @name of a user, as written, links to that user's profile.
        ObjectNode userTags = node.putObject("user_tags");
        for (Matcher m = MENTION.matcher(title); m.find(); ) {
            User mentioned = byUsername(m.group(1));
            if (mentioned != null) {
                userTags.put(m.group(1), "vthisapp://profile/" + mentioned.id);
            }
        }
        node.set("tracking", tracking(c.id, base));
        if (c.text != null) {
            node.putObject("text").put("data", c.text);
        }
        String media = absolute(c.mediaUrl, base);
        String thumb = absolute(c.thumbUrl != null ? c.thumbUrl : c.mediaUrl, base);
        switch (c.type) {
            case "text": {
                ObjectNode preview = node.putObject("preview");
                preview.put("type", "text");
                preview.putObject("text").put("data", c.text == null ? "" : c.text);
                break;
            }
            case "link": {
                ObjectNode link = node.putObject("link");
                link.put("data", absolute(c.linkUrl, base));
                link.put("link", absolute(c.linkUrl, base));
                ObjectNode preview = node.putObject("preview");
                preview.put("type", "url");
                preview.putObject("url").put("data", absolute(c.linkUrl, base));
                preview.setAll(mediaPreview(assets(asset("image/png", thumb, c.width, c.height, 0))));
                preview.put("type", thumb == null ? "url" : "media");
                break;
            }
            case "video":
            case "gif": {
                ObjectNode video = mapper.createObjectNode();
                video.put("type", "video_assets");
                video.put("duration", (int) (c.durationMs / 1000));
                video.put("is_remix", false);
                ObjectNode va = video.putArray("video_assets").addObject();
                va.put("duration", c.durationMs / 1000);
                va.put("data", media);
                va.put("height", c.height);
                va.put("width", c.width);
                video.putArray("remote_assets");
                node.set(c.type.equals("gif") ? "gif" : "video", video);
                ArrayNode assets = assets(asset("video/mp4", media, c.width, c.height, c.durationMs / 1000));
                ((ObjectNode) assets.get(0)).put("image_url", thumb);
                node.set("preview", mediaPreview(assets));
                break;
            }
            default: { // image, sticker
                node.putObject("image").put("data", media).put("type", "image/png");
                node.set("preview", mediaPreview(assets(asset("image/png", media, c.width, c.height, 0))));
            }
        }
        if (c.kind != null && !"content".equals(c.kind)) {
            node.put("kind", c.kind);
            if (c.parentId != null) {
                node.put("parent_id", c.parentId);
            }
        }
        return node;
    }

    /** A content's tracking URLs, pointing at this server's /api/tracking/<kind> with the content id. */
    private ObjectNode tracking(String contentId, String base) {
        ObjectNode tracking = mapper.createObjectNode();
        String[][] kinds = {
                {"cell_click", ""}, {"cell_view", ""},
                {"view_start", "&context=%%CONTEXT%%"},
                {"view_progress", "&percentage=%%PERCENTAGE%%&view_time=%%VIEW_TIME%%"},
                {"view_stop", "&context=%%CONTEXT%%&view_time=%%VIEW_TIME%%"}};
        for (String[] kind : kinds) {
            tracking.putArray(kind[0]).add(base + "/api/tracking/" + kind[0] + "?content_id=" + contentId + kind[1]);
        }
        return tracking;
    }

    private ObjectNode mediaPreview(ArrayNode assets) {
        ObjectNode preview = mapper.createObjectNode();
        preview.put("type", "media");
        preview.putObject("media").set("assets", assets);
        return preview;
    }

    private ArrayNode assets(ObjectNode asset) {
        ArrayNode list = mapper.createArrayNode();
        list.add(asset);
        return list;
    }

    private ObjectNode asset(String type, String url, int width, int height, long durationSeconds) {
        ObjectNode a = mapper.createObjectNode();
        a.put("type", type);
        a.put("data", url);
        a.put("image_url", type.startsWith("image") ? url : null);
        a.put("width", width);
        a.put("height", height);
        a.put("duration", durationSeconds);
        return a;
    }

    private String avatarOf(User u, String base) {
        if (u == null) {
            return base + "/images/avatar_default.png";
        }
        return absolute(u.avatarUrl != null ? u.avatarUrl : "/images/avatar_" + u.id + ".png", base);
    }

    static String absolute(String url, String base) {
        if (url == null) {
            return null;
        }
        return url.startsWith("/") ? base + url : url;
    }

    /** Makes every string value starting with "/" absolute on this server. */
    private JsonNode absolutize(JsonNode node, String base) {
        if (node instanceof ObjectNode) {
            ObjectNode o = (ObjectNode) node;
            List<String> names = new ArrayList<>();
            o.fieldNames().forEachRemaining(names::add);
            for (String name : names) {
                JsonNode v = o.get(name);
                if (v.isTextual() && v.asText().startsWith("/")) {
                    o.put(name, base + v.asText());
                } else {
                    absolutize(v, base);
                }
            }
        } else if (node instanceof ArrayNode) {
            for (JsonNode v : node) {
                absolutize(v, base);
            }
        }
        return node;
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String emptyToNull(String s) {
        return isEmpty(s) ? null : s;
    }

    static int parseInt(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static long parseLong(String s, long fallback) {
        try {
            return s == null ? fallback : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
