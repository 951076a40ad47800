package com.daltaro.net;

import android.support.v4.util.ArrayMap;

import com.android.volley.ParseError;
import com.daltaro.model.festival.User;
import com.daltaro.model.festival.UserLogin;

import java.util.Map;

/**
 * Multipart POST of a new account (email, password and, when set, username) to the template's
 * account create URL. Like a login, the email and password sent are copied onto the reply.
 */
class AccountCreateRequest extends MultipartPost<UserLogin> {

    private final String email;
    private final String password;

    private AccountCreateRequest(User user, String url) {
        super(UserLogin.class);
        setUrl(url);
        email = user.getEmail();
        password = user.getPassword();

        Map<String, String> postData = new ArrayMap<>();
        postData.put(LoginRequest.EMAIL, email);
        postData.put(LoginRequest.PASSWORD, password);
        postData.put("username", user.getUsername());

        MultipartSerializer serializer = new MultipartSerializer();
        serializer.setPostData(postData);
        setMultipartSerializer(serializer);
    }

    static AccountCreateRequest newCreateRequest(User user, String url) {
        return new AccountCreateRequest(user, url);
    }

    @Override
    protected UserLogin processData(String rawData) throws ParseError {
        UserLogin userLogin = super.processData(rawData);
        if (userLogin != null) {
            userLogin.setEmail(email);
            userLogin.setPassword(password);
        }
        return userLogin;
    }
}
