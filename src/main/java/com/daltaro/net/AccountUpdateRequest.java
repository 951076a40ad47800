/*
 * Builds the multipart POST for an account edit; callers go through newUpdateRequest, since the
 * constructor is private. The constructor fills the text fields, lets addProfileImage append the
 * file part, and only then attaches the serializer to the request. The reply is parsed as a plain
 * Object.
 */
package com.daltaro.net;

import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.daltaro.AppUtils;
import com.daltaro.model.festival.Asset;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.UserLogin;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Multipart POST of the account's editable fields to the template's account update URL: username,
 * email, profile_tagline, profile_location, and password plus new_password for a password change.
 * A profile picture picked on the device (its preview asset URL is not http) goes as the file part
 * "profile_image".
 */
class AccountUpdateRequest extends MultipartPost<Object> {

    private static final String TAG = AccountUpdateRequest.class.getSimpleName();

    private AccountUpdateRequest(UserLogin user, String url) {
        super(Object.class);
        setUrl(url);

        Map<String, String> postData = new ArrayMap<>();
        postData.put("username", user.getUsername());
        postData.put("email", user.getEmail());
        postData.put("profile_tagline", user.getProfileTagline());
        postData.put("profile_location", user.getProfileLocation());
        // The current password and the new one are sent as a pair, and only when a new password
        // was entered; otherwise neither field goes out.
        if (!AppUtils.isEmpty(user.getNewPassword())) {
            postData.put("password", user.getPassword());
            postData.put("new_password", user.getNewPassword());
        }

        MultipartSerializer serializer = new MultipartSerializer();
        serializer.setPostData(postData);
        // Must run before setMultipartSerializer so the serializer is complete when it is
        // attached.
        addProfileImage(serializer, user);
        setMultipartSerializer(serializer);
    }

    static AccountUpdateRequest newUpdateRequest(UserLogin user, String url) {
        return new AccountUpdateRequest(user, url);
    }

    private static void addProfileImage(MultipartSerializer serializer, UserLogin user) {
        List<Asset> assets = FestivalComponentFacade.getAssets(user);
        // Only the first asset counts; no list, an empty list or an empty image URL means no file
        // part.
        if (assets == null || assets.isEmpty() || AppUtils.isEmpty(assets.get(0).getImageUrl())) {
            return;
        }
        String imageUrl = assets.get(0).getImageUrl();
        if (imageUrl.startsWith("http")) {
            return;
        }
        String type = assets.get(0).getType();
        try {
            byte[] image = FormFields.readLocal(imageUrl);
            // The file name is always the same; the MIME type falls back to image/jpeg when the
            // asset gives none.
            serializer.addFile("profile_image", "profile_image.jpg",
                    AppUtils.isEmpty(type) ? "image/jpeg" : type, image);
        } catch (IOException e) {
            // A read failure only drops the picture; the rest of the update is still sent.
            Log.e(TAG, "Could not read the profile picture " + imageUrl, e);
        }
    }
}
