package com.daltaro.api;

import c.c.l;

import com.daltaro.model.ContentReaction;
import com.daltaro.model.festival.Content;
import com.daltaro.model.festival.User;
import com.daltaro.model.festival.UsernameValidation;
import com.daltaro.model.festival.ViewedContents;

import java.io.File;
import java.util.List;

/**
 * Every call except fetchTermsOfService takes an endpoint template as its first argument.
 * VersionRouter picks the API version from that string and passes it on unchanged.
 */
public interface VictoriousApi {
    c.c.b_2 uploadProfile(String url, File file, String profileTagline, String displayName, String twitter, String instagram, String youtube);

    l<String> fetchTermsOfService();

    l<List<Content>> fetchContents(String url);

    l<User> fetchUser(String url, String timestamp);

    /**
     * In RetrofitVictoriousApi, fromIndex and pageSize are written into the URL through UriParser.
     */
    l<List<ContentReaction>> fetchReactions(String url, String contentId, int fromIndex, int pageSize);

    l<Object> createReaction(String url, String contentId, String reactionContentId);

    l<ViewedContents> fetchViewedContents(String url, String timestamp, String endpoint, long fromTime, long toTime);

    l<UsernameValidation> validateUsername(String url, final String userName);

    l<Object> deleteReaction(String url, String contentId, String reactionContentId);

    c.c.b_2 reportUser(String url, String userId);

    l<Object> shareContent(String url, String contentId, String reactionContentId);

    l<Object> reportContent(String url, String contentId);
}
