package com.daltaro.net;

import android.support.v4.util.ArrayMap;

import com.daltaro.model.festival.UserLogin;

import java.util.Map;

/**
 * POST a Facebook access token to log in, creating the account on first use:
 * /api/account/create/via_facebook (facebook_access_token).
 */
class AccountCreateFacebookRequest extends PostRequest<UserLogin> {

    static final String URI = "/api/account/create/via_facebook";

    private final String accessToken;

    public AccountCreateFacebookRequest(String accessToken) {
        super(UserLogin.class, true);
        this.accessToken = accessToken;
        setRequestUri(URI);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new ArrayMap<>(1);
        params.put("facebook_access_token", accessToken);
        return params;
    }
}
