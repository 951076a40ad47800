/*
 * Declares the client-side API calls the app makes, each returning an RxJava Observable or
 * Completable. In every method except fetchTermsOfService, the first argument is the endpoint
 * address. VersionRouter inspects that address to pick an implementation, and
 * RetrofitVictoriousApi fills its placeholders before sending. The two default methods add block
 * and flag calls without new endpoints by reusing the report calls.
 */
package com.daltaro.api;

import io.reactivex.Completable;
import io.reactivex.Observable;

import com.daltaro.model.ContentReaction;
import com.daltaro.model.festival.Content;
import com.daltaro.model.festival.User;
import com.daltaro.model.festival.UsernameValidation;
import com.daltaro.model.festival.ViewedContents;

import java.io.File;
import java.util.List;

public interface VictoriousApi {
    Completable uploadProfile(String url, File file, String profileTagline, String displayName, String twitter, String instagram, String youtube);

    /**
     * Takes no address, so each implementation chooses the terms of service location itself.
     */
    Observable<String> fetchTermsOfService();

    Observable<List<Content>> fetchContents(String url);

    Observable<User> fetchUser(String url, String timestamp);

    /**
     * fromIndex and pageSize page through the reactions of one content item.
     */
    Observable<List<ContentReaction>> fetchReactions(String url, String contentId, int fromIndex, int pageSize);

    Observable<Object> createReaction(String url, String contentId, String reactionContentId);

    Observable<ViewedContents> fetchViewedContents(String url, String timestamp, String endpoint, long fromTime, long toTime);

    Observable<UsernameValidation> validateUsername(String url, final String userName);

    Observable<Object> deleteReaction(String url, String contentId, String reactionContentId);

    Completable reportUser(String url, String userId);

    Observable<Object> shareContent(String url, String contentId, String reactionContentId);

    Observable<Object> reportContent(String url, String contentId);

    /**
     * Blocking a user is the same call as reporting one, sent to the user block URL.
     */
    default Completable blockUser(String url, String userId) {
        return reportUser(url, userId);
    }

    /**
     * Flagging content is the same call as reporting it, sent to the content flag URL.
     */
    default Observable<Object> flagContent(String url, String contentId) {
        return reportContent(url, contentId);
    }
}
