/*
 * Carries one chat connection from AndroidAsync to the app. WebSocket.setUp gives an adapter and a
 * WebSocketManager to the client's connect call. When the socket opens, the adapter registers
 * itself for every socket event, gives the socket to the manager, and then reports success. Every
 * event except raw data is posted to the main thread. The closed event clears the manager's socket
 * on the socket's thread before it is posted, so the app's later sends are dropped.
 */
package com.daltaro.net;

import android.os.Handler;
import android.os.Looper;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.DataCallback;
import com.koushikdutta.async.callback.WritableCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;

/**
 * Receives AndroidAsync's socket events for one connection and hands them to a Callback on the main
 * thread. Raw data is handed over at once, on the socket's thread, since its buffer is reused.
 */
public class WebSocketAdapter implements AsyncHttpClient.WebSocketConnectCallback, WebSocket.StringCallback,
        WebSocket.PingCallback, WebSocket.PongCallback, DataCallback, WritableCallback {

    /**
     * Socket events. onCompleted reports the connect attempt; onCloseCompletedCallback a closed
     * socket; onEndCompletedCallback the end of the incoming stream.
     */
    public interface Callback {
        void onCompleted(Exception ex, boolean success);

        void onStringAvailable(String s);

        void onDataAvailable(DataEmitter emitter, ByteBufferList bb);

        void onCloseCompletedCallback(Exception ex);

        void onEndCompletedCallback(Exception ex);

        void onPingReceived(String s);

        void onPongReceived(String s);

        void onWriteable();
    }

    /**
     * Tied to the main looper, so callbacks run on the UI thread in the order they were posted.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Callback callback;
    /**
     * Shared with the app, which uses it to send. onConnected and onClosed keep its socket
     * reference in step with this connection.
     */
    private final WebSocketManager manager;

    WebSocketAdapter(Callback callback, WebSocketManager manager) {
        this.callback = callback;
        this.manager = manager;
    }

    @Override
    public void onCompleted(final Exception ex, WebSocket webSocket) {
        // A null socket with no exception also counts as a failure, so ex can be null when success
        // is false.
        if (ex != null || webSocket == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onCompleted(ex, false);
                }
            });
            return;
        }
        // The socket's callbacks are all set before the manager gets the socket, so replies to
        // anything the app sends already reach this adapter.
        webSocket.setStringCallback(this);
        webSocket.setPingCallback(this);
        webSocket.setPongCallback(this);
        webSocket.setDataCallback(this);
        webSocket.setWriteableCallback(this);
        webSocket.setClosedCallback(new CompletedCallback() {
            @Override
            public void onCompleted(final Exception closeEx) {
                // Runs before the post, so the manager stops sending at once and does not wait for
                // the main thread.
                manager.onClosed();
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCloseCompletedCallback(closeEx);
                    }
                });
            }
        });
        webSocket.setEndCallback(new CompletedCallback() {
            @Override
            public void onCompleted(final Exception endEx) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onEndCompletedCallback(endEx);
                    }
                });
            }
        });
        if (!manager.onConnected(webSocket)) {
            // Closed by the app while the connection was being made.
            webSocket.close();
            return;
        }
        // Success is posted only after the manager holds the socket, so a sendMessage made from
        // onCompleted(null, true) reaches it.
        post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(null, true);
            }
        });
    }

    @Override
    public void onStringAvailable(final String s) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onStringAvailable(s);
            }
        });
    }

    @Override
    public void onPingReceived(final String s) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onPingReceived(s);
            }
        });
    }

    @Override
    public void onPongReceived(final String s) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onPongReceived(s);
            }
        });
    }

    @Override
    public void onDataAvailable(DataEmitter emitter, ByteBufferList bb) {
        // Called directly on the socket's thread. The callback must read or copy the bytes before
        // it returns.
        callback.onDataAvailable(emitter, bb);
        // Whatever the callback left unread is dropped, so the socket keeps reading.
        bb.recycle();
    }

    @Override
    public void onWriteable() {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onWriteable();
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
