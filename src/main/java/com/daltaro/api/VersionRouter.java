/*
 * Routes each API call to one of two VictoriousApi implementations, picked by the version marker
 * in the call's address. Most methods pass their first String argument to selectApi and then
 * forward every argument unchanged to the chosen implementation. fetchTermsOfService takes no
 * address, so it always goes to the first implementation. The two delegates are fixed at
 * construction and never change.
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

/**
 * Implements the same interface it delegates to, so callers cannot tell the router from a single
 * implementation.
 */
public class VersionRouter implements VictoriousApi {
    private VictoriousApi v1Api;

    private VictoriousApi v2Api;

    protected VersionRouter(VictoriousApi v1Api, VictoriousApi v2Api) {
        this.v1Api = v1Api;
        this.v2Api = v2Api;
    }

    @Override
    public Observable<ViewedContents> fetchViewedContents(String version, String clientApiKey, String deviceUuid, long from, long to) {
        return selectApi(version).fetchViewedContents(version, clientApiKey, deviceUuid, from, to);
    }

    @Override
    public Observable<User> fetchUser(String version, String deviceUuid) {
        return selectApi(version).fetchUser(version, deviceUuid);
    }

    @Override
    public Observable<UsernameValidation> validateUsername(String version, String userId) {
        return selectApi(version).validateUsername(version, userId);
    }

    @Override
    public Completable uploadProfile(String version, File profileImage, String profileTagline, String userName, String twitter, String instagram, String youtube) {
        return selectApi(version).uploadProfile(version, profileImage, profileTagline, userName, twitter, instagram, youtube);
    }

    @Override
    public Observable<String> fetchTermsOfService() {
        // There is no address to inspect here, so v1Api handles it whatever version the other
        // calls use.
        return v1Api.fetchTermsOfService();
    }

    @Override
    public Completable reportUser(String version, String userId) {
        return selectApi(version).reportUser(version, userId);
    }

    @Override
    public Observable<Object> createReaction(String version, String contentId, String reactionContentId) {
        return selectApi(version).createReaction(version, contentId, reactionContentId);
    }

    @Override
    public Observable<Object> deleteReaction(String version, String contentId, String reactionContentId) {
        return selectApi(version).deleteReaction(version, contentId, reactionContentId);
    }

    @Override
    public Observable<Object> shareContent(String version, String contentId, String reactionContentId) {
        return selectApi(version).shareContent(version, contentId, reactionContentId);
    }

    @Override
    public Observable<List<Content>> fetchContents(String url) {
        // Here the argument is a full address, and selectApi reads the version marker from it the
        // same way.
        return selectApi(url).fetchContents(url);
    }

    @Override
    public Observable<List<ContentReaction>> fetchReactions(String version, String uuid, int offset, int limit) {
        return selectApi(version).fetchReactions(version, uuid, offset, limit);
    }

    @Override
    public Observable<Object> reportContent(String url, String contentId) {
        return selectApi(url).reportContent(url, contentId);
    }

    private VictoriousApi selectApi(String url) {
        VictoriousApi api = v1Api;
        // A null address goes to v1Api instead of failing on toLowerCase.
        if (url == null) {
            return api;
        }
        // The v2 check comes first, so an address containing both "/v2/" and "/v1/" goes to v2Api.
        if (url.toLowerCase().contains("/v2/")) {
            api = v2Api;
        } else if (url.toLowerCase().contains("/v1/")) {
            api = v1Api;
        }
        return api;
    }
}
