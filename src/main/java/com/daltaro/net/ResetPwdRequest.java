/*
 * Posts a new password, the user's reset token and a device token to the password reset endpoint.
 * It returns the parsed UserLogin with the sent password set on it.
 */
package com.daltaro.net;

import android.support.v4.util.ArrayMap;

import com.android.volley.ParseError;
import com.daltaro.AppUtils;
import com.daltaro.model.festival.UserLogin;

import java.util.Map;

class ResetPwdRequest extends PostRequest<UserLogin> {

    private static final String URI = "/api/password_reset";
    private final String pwd;
    private final String token;
    private final String deviceToken;

    public ResetPwdRequest(String pwd, String token, String deviceToken) {
        super(UserLogin.class, true);

        this.pwd = pwd;
        this.token = token;
        this.deviceToken = deviceToken;

        setRequestUri(URI);
    }

    @Override
    protected Map<String, String> getParams() {
        // The capacity of 3 matches the most keys this method can put.
        ArrayMap<String, String> map = new ArrayMap<>(3);

        // A null or empty password leaves new_password out of the form. Both tokens are put every
        // time, even when they are null.
        if (!AppUtils.isEmpty(pwd)) {
            map.put("new_password", pwd);
        }

        map.put("user_token", token);
        map.put("device_token", deviceToken);

        return map;
    }

    @Override
    protected UserLogin processData(String rawData) throws ParseError {
        UserLogin userLogin = super.processData(rawData);
        // The password that was sent overwrites whatever password the parsed reply holds.
        userLogin.setPassword(pwd);

        return userLogin;
    }


}
