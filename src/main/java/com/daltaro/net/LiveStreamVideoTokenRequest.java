package com.daltaro.net;

import android.net.Uri;
import android.support.v4.util.ArrayMap;

import com.daltaro.model.festival.VideoSessionToken;

import java.util.Map;

public class LiveStreamVideoTokenRequest extends PostRequest<VideoSessionToken> {

    /**
     * The URL must already be expanded, because this constructor only splits it. It is reached
     * only through getTokenRequest.
     */
    private LiveStreamVideoTokenRequest(String url) {
        super(VideoSessionToken.class, true);
        setRequestUri(Uri.parse(url).getPath());
        // The scheme, host and port form the endpoint, and the path becomes the request URI. Any
        // query or fragment is not carried over.
        setEndPoint(Uri.parse(url).getScheme() + "://" + Uri.parse(url).getEncodedAuthority());
    }

    @Override
    protected Map<String, String> getParams() {
        // An empty map is sent. The ids are applied to the URL in getTokenRequest instead.
        return new ArrayMap<>();
    }

    public static LiveStreamVideoTokenRequest getTokenRequest(String url, String userId, String tokboxSessionId, String appId) {
        String uri = new UriParser(url).userId(userId).liveStreamSessionId(tokboxSessionId).appId(appId).parse();
        return new LiveStreamVideoTokenRequest(uri);
    }
}
