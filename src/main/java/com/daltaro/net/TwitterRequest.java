package com.daltaro.net;

import android.support.v4.util.ArrayMap;

import com.daltaro.model.festival.UserLogin;

import java.util.Map;

/**
 * Credentials are held only to be sent through getParams.
 */
abstract class TwitterRequest extends ApiRequest<UserLogin> {

    private String mAccessToken;
    private String mAccessSecret;
    private String mTwitterId;

    /**
     * @param accessToken   Token used to authenticate app with user logged in for twitter
     * @param accessSecret  Unique secret for user logged in to twitter
     * @param twitterId     TwitterId
     * @param showIndicator Show the indicator or not
     * @param retryCount    Request Retry Count
     */
    public TwitterRequest(
            String accessToken,
            String accessSecret,
            String twitterId,
            boolean showIndicator,
            int retryCount
    ) {
        super(UserLogin.class, true, showIndicator, retryCount);
        mAccessToken = accessToken;
        mAccessSecret = accessSecret;
        mTwitterId = twitterId;
    }

    @Override
    protected Map<String, String> getParams() {
        // Values are put as given, null included; ArrayMap accepts null values. The names
        // access_token, access_secret and twitter_id are what the request sends.
        Map<String, String> params = new ArrayMap<>();
        params.put("access_token", mAccessToken);
        params.put("access_secret", mAccessSecret);
        params.put("twitter_id", mTwitterId);

        return params;
    }
}
