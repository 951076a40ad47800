package com.daltaro.api.network;

import com.daltaro.model.ContentReaction;
import com.daltaro.model.festival.Content;
import com.daltaro.model.festival.User;
import com.daltaro.model.festival.UsernameValidation;
import com.daltaro.model.festival.ViewedContents;

import io.reactivex.Completable;
import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

import java.util.List;

/**
 * Every address comes whole from the url argument. RetrofitVictoriousApi fills that URL through
 * UriParser before calling, or, for fetchTermsOfService, takes it from NetworkModule.
 */
public interface VictoriousRetrofitApi {

    @GET
    Observable<ViewedContents> fetchViewedContents(@Url String url);

    @GET
    Observable<User> fetchUser(@Url String url);

    @GET
    Observable<UsernameValidation> validateUsername(@Url String url);

    /**
     * End point for updating the user profile.
     * @param image The profile image to set, may be null
     * @return A RX completable. Will either complete or throw error.
     */
    @Multipart
    @POST
    Completable uploadProfile(@Url String url,
                          @Part MultipartBody.Part image,
                          @Part("profile_tagline") String profileTagline,
                          @Part("username") String username,
                          @Part("twitter") String twitter,
                          @Part("instagram") String instagram,
                          @Part("youtube") String youtube);

    /**
     * Fetch current terms of service.
     */
    @GET
    Observable<String> fetchTermsOfService(@Url String url);

    @GET
    Observable<List<Content>>fetchContents(@Url String url);

    @GET
    Observable<List<ContentReaction>>fetchReactions(@Url String url);

    /**
     * Takes only the URL. RetrofitVictoriousApi.createReaction calls this one.
     */
    @POST
    Observable<Object> postReaction(@Url String url);

    /**
     * Unlike postReaction, the reaction id is passed as a separate argument. shareContent calls
     * this one.
     */
    @POST
    Observable<Object> createReaction(@Url String url, @Query("reaction_content_id") String reactionContentId);

    @POST
    Observable<Object> deleteReaction(@Url String url);

    @POST
    Completable reportUser(@Url String url);

    @POST
    Observable<Object> reportContent(@Url String url);
}
