/*
 * Holds a second chat-channel member for tests. The constructor first fetches a chat token over
 * HTTP, signing the request with a SHA-1 of the path, a fixed string, the session token and the
 * method. It then opens a websocket to the chat socket with that token and channel, with this
 * object as its listener. Each text frame the socket delivers is kept in order, so received and
 * message can search everything heard so far.
 */
package com.daltaro.testing;

import com.daltaro.backend.Backend;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** Another member of a chat channel: a plain websocket client with its own chat token. */
public final class OtherClient implements WebSocket.Listener {
	/**
	 * The websocket thread adds to this list while the test thread reads it; iterating a
	 * copy-on-write list reads a snapshot, so a frame that arrives during a search cannot break
	 * the loop.
	 */
	private final List<String> messages = new CopyOnWriteArrayList<>();
	private final WebSocket socket;

	public OtherClient(Backend backend, String userId, String sessionToken, String channel) throws Exception {
		String path = "/api/chat/token/" + userId;
		HttpURLConnection http = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
		http.setRequestProperty("User-Agent", "test");
		http.setRequestProperty("Authorization", "BASIC " + userId + ":" + AppTest.sha1(path + "test" + sessionToken + "GET"));
		String body;
		try (InputStream in = http.getInputStream()) {
			body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// (?s) lets .* span line breaks, so the token value is pulled out even when the JSON body
		// spans several lines.
		String token = body.replaceAll("(?s).*\"token\"\\s*:\\s*\"([^\"]+)\".*", "$1");
		socket = HttpClient.newHttpClient().newWebSocketBuilder()
				.buildAsync(URI.create(backend.baseUrl().replace("http", "ws") + "/api/chat/socket?token=" + token
						+ "&channel=" + channel), this).get(10, TimeUnit.SECONDS);
	}

	public void send(String json) throws Exception {
		// Blocks until the frame is sent, or throws after 10 seconds.
		socket.sendText(json, true).get(10, TimeUnit.SECONDS);
	}

	public boolean received(String text) {
		return message(text) != null;
	}

	/** The first message received that contains the text, or null. */
	public String message(String text) {
		for (String m : messages) {
			if (m.contains(text)) {
				return m;
			}
		}
		return null;
	}

	public void close() throws Exception {
		socket.sendClose(WebSocket.NORMAL_CLOSURE, "bye").get(10, TimeUnit.SECONDS);
	}

	/** Drops the connection without a closing handshake. */
	public void abort() {
		socket.abort();
	}

	@Override
	public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
		// A message split into frames lands here as one entry per frame, because last is not
		// checked.
		messages.add(data.toString());
		// The socket only delivers the next message once one more is requested; without this,
		// onText would fire once.
		webSocket.request(1);
		// Returning null tells the socket the data may be reused at once, which is fine since it
		// was already copied by toString.
		return null;
	}
}
