/*
 * Sends email and password as a multipart POST to the given URL and returns the parsed UserLogin
 * with those same credentials set on it. The constructor splits the URL, stores the credentials,
 * then builds a MultipartSerializer from them and hands it to the parent.
 */
package com.daltaro.net;

import android.net.Uri;
import android.support.v4.util.ArrayMap;

import com.android.volley.ParseError;
import com.daltaro.model.festival.UserLogin;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

class LoginRequest extends MultipartPost<UserLogin> {

    static final String EMAIL = "email";
    static final String PASSWORD = "password";

    private String email;
    private String password;

    public LoginRequest(String email, String password, String url) {
        super(UserLogin.class);
        setRequestUri(Uri.parse(url).getPath());
        // The scheme, host and port form the endpoint, and the path becomes the request URI. Any
        // query in url is not carried over.
        setEndPoint(Uri.parse(url).getScheme() + "://" + Uri.parse(url).getEncodedAuthority());

        this.email = email;
        this.password = password;

        // buildLoginPostParams reads the email and password fields, so this must follow their
        // assignment above; otherwise the form would carry nulls.
        MultipartSerializer serializer = new MultipartSerializer();
        serializer.setPostData(buildLoginPostParams());

        setMultipartSerializer(serializer);
    }

    private Map<String, String> buildLoginPostParams() {
        Map<String, String> postParams = new ArrayMap<>();
        postParams.put(EMAIL, email);
        postParams.put(PASSWORD, password);

        return postParams;
    }

    @Override
    protected UserLogin processData(String rawData) throws ParseError {
        UserLogin userLogin = super.processData(rawData);

        // Copies the credentials that were sent onto the parsed object, so callers get them back
        // together with the server's fields.
        userLogin.setEmail(email);
        userLogin.setPassword(password);

        return userLogin;
    }

    /**
     * SOURCE retention means the compiler discards this annotation, so nothing can read it at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoginAttr {

    }
}
