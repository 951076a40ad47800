package com.daltaro.api.network;

import com.daltaro.model.ContentReaction;
import com.daltaro.model.festival.Content;
import com.daltaro.model.festival.User;
import com.daltaro.model.festival.UsernameValidation;
import com.daltaro.model.festival.ViewedContents;

import f.v;

import h.c.x;

import java.util.List;

/**
 * Apart from fetchTermsOfService, every address comes whole from the url argument.
 * RetrofitVictoriousApi fills that URL through UriParser before calling.
 */
public interface VictoriousRetrofitApi {

    @h.c.f_2
    c.c.l<ViewedContents> fetchViewedContents(@x String url);

    @h.c.f_2
    c.c.l<User> fetchUser(@x String url);

    @h.c.f_2
    c.c.l<UsernameValidation> validateUsername(@x String url);

    /**
     * End point for updating the user profile.
     * @param image The profile image to set, may be null
     * @return A RX completable. Will either complete or throw error.
     */
    @h.c.l
    @h.c.o
    c.c.b_2 uploadProfile(@x String url,
                          @h.c.q v.b_2 image,
                          @h.c.q(a = "profile_tagline") String profileTagline,
                          @h.c.q(a = "username") String username,
                          @h.c.q(a = "twitter") String twitter,
                          @h.c.q(a = "instagram") String instagram,
                          @h.c.q(a = "youtube") String youtube);

    /**
     * Fetch current terms of service.
     */
    @h.c.f_2(a = "https://api.example/api/tos")
    c.c.l<String> fetchTermsOfService();

    @h.c.f_2
    c.c.l<List<Content>>fetchContents(@x String url);

    @h.c.f_2
    c.c.l<List<ContentReaction>>fetchReactions(@x String url);

    /**
     * Takes only the URL. RetrofitVictoriousApi.createReaction calls this one.
     */
    @h.c.o
    c.c.l<Object> postReaction(@x String url);

    /**
     * Unlike postReaction, the reaction id is passed as a separate argument. shareContent calls
     * this one.
     */
    @h.c.o
    c.c.l<Object> createReaction(@x String url, @h.c.t(a = "reaction_content_id") String reactionContentId);

    @h.c.o
    c.c.l<Object> deleteReaction(@x String url);

    @h.c.o
    c.c.b_2 reportUser(@x String url);

    @h.c.o
    c.c.l<Object> reportContent(@x String url);
}
