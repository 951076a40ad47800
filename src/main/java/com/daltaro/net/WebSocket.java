package com.daltaro.net;

import android.net.Uri;

import com.koushikdutta.async.http.AsyncHttpClient;

/**
 * Opens a chat socket with AndroidAsync. The socket URL's %%AUTH_TOKEN%%, %%APP_ID%% and %%ROOM_ID%%
 * are filled with the chat token, the app id and the channel (session key); any of the three the
 * URL has no placeholder for is added as the query parameter token, app_id or channel.
 */
public class WebSocket {

    public WebSocketManager setUp(String socketUrl, String authToken, String appId, String channelId,
                                  WebSocketAdapter.Callback callback) {
        WebSocketManager manager = new WebSocketManager();
        String url = buildUrl(socketUrl, authToken, appId, channelId);
        WebSocketAdapter adapter = new WebSocketAdapter(callback, manager);
        manager.setConnecting(AsyncHttpClient.getDefaultInstance().websocket(url, null, adapter));
        return manager;
    }

    static String buildUrl(String socketUrl, String authToken, String appId, String channelId) {
        String url = new UriParser(socketUrl)
                .authToken(authToken)
                .appId(appId)
                .roomId(channelId)
                .parse();
        Uri.Builder builder = Uri.parse(url).buildUpon();
        appendIfNoMacro(builder, socketUrl, "%%AUTH_TOKEN%%", "token", authToken);
        appendIfNoMacro(builder, socketUrl, "%%APP_ID%%", "app_id", appId);
        appendIfNoMacro(builder, socketUrl, UriParser.ROOM_ID, "channel", channelId);
        return builder.build().toString();
    }

    private static void appendIfNoMacro(Uri.Builder builder, String template, String macro, String name,
                                        String value) {
        if (value != null && !value.isEmpty() && !template.contains(macro)) {
            builder.appendQueryParameter(name, value);
        }
    }
}
