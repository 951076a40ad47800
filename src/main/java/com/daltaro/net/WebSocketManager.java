package com.daltaro.net;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.http.WebSocket;

/**
 * The app's handle on one socket connection: send text, ping, close. Before the connection is made
 * messages are dropped; closing then cancels the connect.
 */
public class WebSocketManager {

    private WebSocket webSocket;
    private Future<WebSocket> connecting;
    private boolean closed;

    synchronized void setConnecting(Future<WebSocket> future) {
        connecting = future;
    }

    /**
     * Keeps the opened socket; false when the app already closed this connection.
     */
    synchronized boolean onConnected(WebSocket socket) {
        if (closed) {
            return false;
        }
        webSocket = socket;
        return true;
    }

    synchronized void onClosed() {
        closed = true;
        webSocket = null;
    }

    public synchronized boolean isOpen() {
        return webSocket != null && webSocket.isOpen();
    }

    public synchronized void sendMessage(String message) {
        if (isOpen()) {
            webSocket.send(message);
        }
    }

    public synchronized void ping(String message) {
        if (isOpen()) {
            webSocket.ping(message);
        }
    }

    public synchronized void close() {
        closed = true;
        if (webSocket != null) {
            webSocket.close();
        } else if (connecting != null) {
            connecting.cancel();
        }
    }
}
