/*
 * Adapts the app-level VictoriousApi calls to VictoriousRetrofitApi by turning each address
 * template and its arguments into a final URL before issuing the Retrofit request. Most methods
 * pass their arguments to UriParser, and some add the app id from PrefsManager or the room id from
 * RoomManager, read at the moment of the call. fetchContents passes its address through unchanged,
 * fetchTermsOfService uses the address from NetworkModule, and uploadProfile sends the address as
 * given with a multipart body.
 */
package com.daltaro.api.network;

import com.daltaro.api.VictoriousApi;
import com.daltaro.model.ContentReaction;
import com.daltaro.model.festival.Content;
import com.daltaro.model.festival.User;
import com.daltaro.model.festival.UsernameValidation;
import com.daltaro.model.festival.ViewedContents;
import com.daltaro.net.UriParser;
import com.daltaro.preferences.PrefsManager;
import com.daltaro.utils.room.RoomManager;

import io.reactivex.Completable;
import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.util.List;

public class RetrofitVictoriousApi implements VictoriousApi {

    private VictoriousRetrofitApi retrofitApi;

    protected RetrofitVictoriousApi(VictoriousRetrofitApi retrofitApi) {
        this.retrofitApi = retrofitApi;
    }

    @Override
    public Observable<ViewedContents> fetchViewedContents(String url, String timestamp, String endpoint, long fromTime, long toTime) {
        // timestamp is passed as the context value and endpoint as the content id, alongside the
        // time range.
        String formattedUrl = new UriParser(url)
                .fromTime(fromTime)
                .toTime(toTime)
                .context(timestamp)
                .contentId(endpoint)
                .parse();
        return retrofitApi.fetchViewedContents(formattedUrl);
    }

    @Override
    public Observable<User> fetchUser(String url, String userId) {
        String formattedUrl = new UriParser(url).userId(userId).parse();
        return retrofitApi.fetchUser(formattedUrl);
    }

    @Override
    public Observable<UsernameValidation> validateUsername(String url, String userName) {
        // The app id is read from preferences on each call instead of being passed in by the
        // caller.
        String appId = PrefsManager.getInstance().getAppId();
        String formattedUrl =
                new UriParser(url)
                        .appId(appId)
                        .userName(userName)
                        .parse();
        return retrofitApi.validateUsername(formattedUrl);
    }

    @Override
    public Completable uploadProfile(String url, File file, String profileTagline, String userName, String twitter, String instagram, String youtube) {
        // A null file gives a null part, and the text fields are passed on regardless. The picture
        // is the JPEG the edit screen saved; a part without a media type would be read as text.
        MultipartBody.Part part = createProfileImagePart(file, "image/jpeg", "profile_image");
        return retrofitApi.uploadProfile(url, part, profileTagline, userName, twitter, instagram, youtube);
    }

    @Override
    public Observable<String> fetchTermsOfService() {
        return retrofitApi.fetchTermsOfService(NetworkModule.termsOfServiceUrl());
    }

    @Override
    public Completable reportUser(String url, String userId) {
        String formattedUrl = new UriParser(url).userId(userId).parse();
        return retrofitApi.reportUser(formattedUrl);
    }

    /**
     * Returns null for a null file. keyName goes to MediaType.parse, fileName names the part, and the file's
     * own name is passed alongside it.
     */
    private MultipartBody.Part createProfileImagePart(File file, String keyName, String fileName) {
        if (file == null) {
            return  null;
        }
        // keyName is passed through as the media type, "image/jpeg" for the profile upload.
        RequestBody requestBody = RequestBody.create(MediaType.parse(keyName), file);
        return MultipartBody.Part.createFormData(fileName, file.getName(), requestBody);
    }

    @Override
    public Observable<Object> createReaction(String url, String contentId, String reactionContentId) {
        // The room id is read from RoomManager when the call is made, so the reaction goes to
        // whichever room is current at that moment.
        String formattedUrl = new UriParser(url)
                .contentId(contentId)
                .context(reactionContentId)
                .roomId(RoomManager.getInstance().getRoomId())
                .parse();
        // Sends a bodiless POST; the content, reaction and room ids travel only inside the URL.
        return retrofitApi.postReaction(formattedUrl);
    }

    @Override
    public Observable<Object> deleteReaction(String url, String contentId, String reactionContentId) {
        // Builds the URL the same way as createReaction, so one address template serves for adding
        // and removing a reaction.
        String formattedUrl = new UriParser(url)
                .contentId(contentId)
                .context(reactionContentId)
                .roomId(RoomManager.getInstance().getRoomId())
                .parse();
        return retrofitApi.deleteReaction(formattedUrl);
    }

    @Override
    public Observable<Object> reportContent(String url, String contentId) {
        // Includes the current room id but no reaction id.
        String formattedUrl = new UriParser(url)
                .contentId(contentId)
                .roomId(RoomManager.getInstance().getRoomId())
                .parse();
        return retrofitApi.reportContent(formattedUrl);
    }

    @Override
    public Observable<List<ContentReaction>> fetchReactions(String url, String uuid, int offset, int limit) {
        String formattedUrl =
                new UriParser(url).contentId(uuid).fromIndex(offset).pageSize(limit).parse();
        return retrofitApi.fetchReactions(formattedUrl);
    }

    @Override
    public Observable<Object> shareContent(final String url, final String contentId, final String reactionContentId) {
        final String formattedUrl =
                new UriParser(url).contentId(contentId).parse();
        // Unlike createReaction, the reaction id is not put into the URL here but sent as the
        // reaction_content_id query parameter.
        return retrofitApi.createReaction(formattedUrl, reactionContentId);
    }

    @Override
    public Observable<List<Content>> fetchContents(String url) {
        // The address is used exactly as given, with no placeholders filled.
        return retrofitApi.fetchContents(url);
    }
}
