package com.daltaro.net;

import android.support.annotation.Nullable;
import android.util.Log;

import com.daltaro.AppUtils;
import com.daltaro.callbacks.ServiceException;
import com.daltaro.async.RequestCallback;
import com.daltaro.model.Alert;
import com.daltaro.model.CreatorAnswer;
import com.daltaro.model.DevicePreferences;
import com.daltaro.model.DormantStatement;
import com.daltaro.model.GifImage;
import com.daltaro.model.InitData;
import com.daltaro.model.MediaUpload;
import com.daltaro.model.Model;
import com.daltaro.model.PerfAnalytics;
import com.daltaro.model.PurchaseProducts;
import com.daltaro.model.TextOnlyUpload;
import com.daltaro.model.festival.PurchaseData;
import com.daltaro.model.festival.Stickers;
import com.daltaro.model.festival.Token;
import com.daltaro.model.festival.User;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.model.festival.UsernameValidation;
import com.daltaro.model.festival.VideoSessionToken;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.model.festival.ViewedContents;
import com.daltaro.utils.Cancelable;

import java.util.Collection;
import java.util.List;

/**
 * Static entry points for network calls. Each method pairs one request with a new VolleyTask bound
 * to the callback, and it returns what execute returns so the caller can cancel. Methods without a
 * callback parameter use IgnoredCallback, and their outcome never reaches the caller.
 */
public final class Requests {

    private static final String TAG = Requests.class.getSimpleName();

    /**
     * Issue the Template request.
     *
     * @param callback to process the response
     * @return {@link Cancelable} object
     */
    public static Cancelable getTemplateInitData(RequestCallback<InitData> callback) {
        VolleyTask<InitData> volleyTask = new VolleyTask<>(callback);
        TemplateRequest request = new TemplateRequest();
        return volleyTask.execute(request);
    }

    /**
     * Gets a statement from the service identified by {@code statementId}.
     *
     * @param callback to process the response
     * @param statementId Statement id of the statement
     * @param urlTemplate The URL template for this API
     * @param userId id of current user. Might be null
     * @return {@link Cancelable} object
     */
    public static Cancelable getDormantStatement(RequestCallback<DormantStatement> callback,
                                                 String statementId, String urlTemplate, String userId) {
        VolleyTask<DormantStatement> volleyTask = new VolleyTask<>(callback);
        // The request comes from a static factory that receives the template, statement id and
        // userId. userId may be null.
        DormantStatementRequest request = DormantStatementRequest.getDormantStatementRequest(statementId, urlTemplate, userId);
        return volleyTask.execute(request);
    }

    /**
     * Issue a content request with specific param params
     *
     * @param callback The callback for this request.
     * @param festivalFeedConfig The params specific to festival feed.
     * @return {@link Cancelable} object
     */
    public static Cancelable getFestivalFeed(RequestCallback<ViewedContents> callback,
                                     FestivalFeedConfig festivalFeedConfig) {
        VolleyTask<ViewedContents> volleyTask = new VolleyTask<>(callback);
        FestivalFeedRequest festivalFeedRequest = new FestivalFeedRequest(festivalFeedConfig);
        return volleyTask.execute(festivalFeedRequest);
    }

    /**
     * Issue a content request with specific param params
     *
     * @param callback The callback for this request.
     * @param contentFeedConfig The params specific to content feed.
     * @return {@link Cancelable} object
     */
    public static Cancelable getContentFeed(RequestCallback<ViewedContents> callback,
                                            ContentFeedConfig contentFeedConfig) {
        VolleyTask<ViewedContents> volleyTask = new VolleyTask<>(callback);
        ContentFeedRequest contentFeedRequest = new ContentFeedRequest(contentFeedConfig);
        return volleyTask.execute(contentFeedRequest);
    }

    /**
     * Post flag request
     *
     * @param callback The callback for this request.
     * @param contentId The unique id of the content that you need to flag.
     * @param flagsUri The uri for the flag request.
     *
     * @return {@link Cancelable} object
     */
    public static Cancelable flag(RequestCallback<Object> callback, String contentId, String flagsUri) {
        VolleyTask<Object> volleyTask = new VolleyTask<>(callback);
        FlagContentRequest request = new FlagContentRequest(contentId, flagsUri);
        return volleyTask.execute(request);
    }

    /**
     * Issue a POST request to create a new sticker.
     *
     * @param callback The callback for this request.
     * @param createdAt Creation time stamp in milliseconds.
     * @param stickerName The name of the sticker being created.
     * @param templateId The id for the template of the sticker.
     * @param imageUrl The url of the sticker image.
     * @return {@link Cancelable} object
     */
    public static Cancelable createSticker(RequestCallback<ViewedContents> callback, long createdAt,
                                           String stickerName, String templateId, String imageUrl) {
        VolleyTask<ViewedContents> volleyTask = new VolleyTask<>(callback);
        StickerCreationRequest request = new StickerCreationRequest(createdAt, stickerName,
                templateId, imageUrl);
        return volleyTask.execute(request);
    }

    /**
     * Issue a delete content request.
     *
     * @param callback The callback for this request.
     * @param contentUrl The api to delete the content.
     *
     * @return {@link Cancelable} object
     */
    public static Cancelable delete(RequestCallback<Object> callback, String contentUrl) {
        VolleyTask<Object> volleyTask = new VolleyTask<>(callback);
        // The request is built by a factory from the delete URL. The callback gets the response
        // only as an Object.
        DeleteContentRequest request = DeleteContentRequest.getDeleteContentRequest(contentUrl);
        return volleyTask.execute(request);
    }

    /**
     * Fetch specific content
     * @param callback  The callback for this request.
     * @param contentId The id of the content to fetch.
     * @param api The API to fetch content from
     * @param userId id of current user. Might be null
     * @return {@link Cancelable} object
     */
    public static Cancelable getViewedContent(RequestCallback<ViewedContent> callback,
                                              String contentId, String api, String userId) {
        VolleyTask<ViewedContent> volleyTask = new VolleyTask<>(callback);
        // The factory takes userId before api, the reverse of this method's parameter order.
        // Swapping them would build a request from the wrong values.
        ViewedContentRequest request = ViewedContentRequest.getContentFetchRequest(contentId, userId, api);
        return volleyTask.execute(request);
    }

    /**
     * Issue the gif search request
     *
     * @param callback The callback for this request.
     * @param searchString The keyword search.
     * @param resultLimit The max number of gifs to download.
     *
     * @return {@link Cancelable} object
     */
    public static Cancelable searchGif(RequestCallback<List<GifImage>> callback, String searchString,
                                       int resultLimit) {
        VolleyTask<List<GifImage>> volleyTask = new VolleyTask<>(callback);
        GifSearchRequest request = new GifSearchRequest(searchString, resultLimit);
        return volleyTask.execute(request);
    }

    /**
     * Issue the trending gifs get request
     *
     * @param callback The callback for this request.
     * @param resultLimit The max number of gifs to download.
     * @return {@link Cancelable} object
     */
    public static Cancelable trendingGifs(RequestCallback<List<GifImage>> callback, int resultLimit) {
        VolleyTask<List<GifImage>> volleyTask = new VolleyTask<>(callback);
        TrendingGifsRequest request = new TrendingGifsRequest(resultLimit);
        return volleyTask.execute(request);
    }

    /**
     * Issue the login request. Password/email will be validated by the server.
     *
     * @param callback The callback for this request.
     * @param email User email
     * @param password User password
     * @param url The URL for the login post request
     * @return {@link Cancelable} object
     */
    public static Cancelable login(RequestCallback<UserLogin> callback, String email, String
            password, String url) {
        VolleyTask<UserLogin> volleyTask = new VolleyTask<>(callback);
        // LoginRequest builds its multipart body in its constructor, so email and password are
        // fixed when this call is made.
        LoginRequest request = new LoginRequest(email, password, url);
        return volleyTask.execute(request);
    }

    /**
     * Issue the logout request.
     *
     * @param callback The callback for this request.
     * @param logoutUrl The URL the logout request
     * @return {@link Cancelable} object
     */
    public static Cancelable logout(RequestCallback<Object> callback, String logoutUrl) {
        VolleyTask<Object> volleyTask = new VolleyTask<>(callback);
        LogoutRequest request = new LogoutRequest(logoutUrl);
        return volleyTask.execute(request);
    }

    /**
     * Log in with the Facebook Access Token
     *
     * @param callback The callback for this request.
     * @param facebookAccessToken Current user's Facebook access token
     * @return {@link Cancelable} object
     */
    public static Cancelable facebookLogin(RequestCallback<UserLogin> callback, String facebookAccessToken) {
        VolleyTask<UserLogin> volleyTask = new VolleyTask<>(callback);
        AccountCreateFacebookRequest request = new AccountCreateFacebookRequest(facebookAccessToken);
        return volleyTask.execute(request);
    }

    /**
     * Initiate the forgot pwd funnel
     *
     * @param callback The callback for this request
     */
    public static Cancelable forgotPwd(RequestCallback<String> callback, String email) {
        VolleyTask<String> volleyTask = new VolleyTask<>(callback);
        // The callback receives the response's device_token value as text, or "null" when that
        // field is missing. resetPwd takes this token back as deviceToken.
        ForgotPwdRequest request = new ForgotPwdRequest(email);
        return volleyTask.execute(request);
    }

    /**
     * Reset pwd request (user provides token and new pwd)
     *
     * @param callback The callback for this request
     * @param pwd New pwd
     * @param token User's reset token
     * @param deviceToken unique token to identify the device
     */
    public static Cancelable resetPwd(RequestCallback<UserLogin> callback, String pwd, String token, String deviceToken) {
        VolleyTask<UserLogin> volleyTask = new VolleyTask<>(callback);
        // A null or empty pwd is left out of the post, while token and deviceToken are always
        // sent.
        ResetPwdRequest request = new ResetPwdRequest(pwd, token, deviceToken);
        return volleyTask.execute(request);
    }

    /**
     * Perform a account create request based on {@code user}.
     *
     * @param callback The callback for this request
     * @param user User object contains all the required user information
     * @param url The URL of the account create request
     */
    public static Cancelable createAccount(RequestCallback<UserLogin> callback, User user, String url) {
        AccountCreateRequest request = AccountCreateRequest.newCreateRequest(user, url);
        // The request's result type is inferred from the callback, so both must agree on
        // UserLogin.
        return new VolleyTask<>(callback).execute(request);
    }

    /**
     * Perform a account update request based on {@code user}.
     *
     * @param callback The callback for this request
     * @param user User object contains all the required user information
     * @param url The URL of the account update request
     */
    public static Cancelable updateAccount(RequestCallback<Object> callback, UserLogin user, String url) {
        final AccountUpdateRequest request = AccountUpdateRequest.newUpdateRequest(user, url);
        // The callback is typed as Object, so the update response reaches the caller undecoded
        // into a user.
        return new VolleyTask<>(callback).execute(request);
    }

    /**
     * Register the push id {@code pushId} to the server account
     *
     * @param callback The callback for this request.
     * @param pushId push registration id
     * @return {@link Cancelable} object
     */
    public static Cancelable registerForPushNotifications(RequestCallback<List<String>> callback, String pushId) {
        VolleyTask<List<String>> volleyTask = new VolleyTask<>(callback);
        // The push id is posted to a fixed path on the default endpoint. No URL is taken from the
        // caller.
        RegisterPushIdRequest request = new RegisterPushIdRequest(pushId);
        return volleyTask.execute(request);
    }

    /**
     * Sends the tracking ping to the url provided
     *
     * @param trackUrl url to ping
     */
    public static void sendTrackingPing(@Nullable String trackUrl) {
        // A null or empty URL sends nothing. The response is dropped by IgnoredCallback, so
        // failures are never reported.
        if (!AppUtils.isEmpty(trackUrl)) {
            new VolleyTask<>(new IgnoredCallback<>()).execute(TrackingRequest.createPingTrackingRequest(trackUrl));
        }
    }

    /**
     * Sends the tracking ping to all the url's provided
     *
     * @param trackUrls list of url's to ping
     */
    public static void sendTrackingPing(@Nullable Collection<String> trackUrls) {
        // A null or empty collection sends nothing. Each URL gets its own request through the
        // single-URL overload, which skips empty entries.
        if (!AppUtils.isEmpty(trackUrls)) {
            for (String trackUrl : trackUrls) {
                sendTrackingPing(trackUrl);
            }
        }
    }

    /**
     * Shorthand method for sending a ping thought the source error url
     *
     * @param errorCode the code of the error
     */
    public static void sendTrackingPingForAppError(int errorCode, String description) {
        // The ping URL comes from init data. Until init data is loaded, only the log line below is
        // written.
        if (Model.getInstance().getInitData() != null) {
            sendTrackingPingForAppError(
                    Model.getInstance().getInitData().getTrackingResources().getErrorAnalyticsUrl(),
                    errorCode, description);
        }

        // This is logged in every case, including when no ping was sent.
        Log.e(TAG, "Application error. Error code: " + errorCode + " Details: " + description);
    }

    /**
     * Sends the tracking ping for application errors to the url given
     *
     * @param trackUrl  url to ping
     * @param errorCode the code of the error
     */
    public static void sendTrackingPingForAppError(@Nullable String trackUrl, int errorCode, String description) {
        // A null or empty URL sends nothing. The error code and description are handed to the
        // tracking request factory with the URL.
        if (!AppUtils.isEmpty(trackUrl)) {
            new VolleyTask<>(new IgnoredCallback<>()).execute(TrackingRequest
                    .createAppErrorTrackingRequest(trackUrl, errorCode, description));
        }
    }

    /**
     * Sends the tracking ping with room id, trigger and content id
     *
     * @param trackUrls list of url's to ping
     */
    @Deprecated
    public static void sendTrackingPingWithRoomIdAndTriggerAndContentId(@Nullable Collection<String> trackUrls) {
        if (!AppUtils.isEmpty(trackUrls)) {
            // One ping is sent per URL. Entries are not checked for emptiness, unlike in the app
            // error variant.
            for (String trackUrl : trackUrls) {
                new VolleyTask<>(new IgnoredCallback<>()).execute(TrackingRequest
                        .createRoomIdAndTriggerAndContentIdRequest(trackUrl));
            }
        }
    }

    /**
     * Sends the tracking ping for Component View tracking
     *
     * @param trackUrls list of url's to ping
     */
    @Deprecated
    public static void sendComponentViewTrackingPing(@Nullable Collection<String> trackUrls) {
        if (!AppUtils.isEmpty(trackUrls)) {
            // One ping is sent per URL with no extra values. Entries are not checked for
            // emptiness.
            for (String trackUrl : trackUrls) {
                new VolleyTask<>(new IgnoredCallback<>()).execute(TrackingRequest
                        .createComponentViewTrackingRequest(trackUrl));
            }
        }
    }

    /**
     * Sends the tracking ping for Component View tracking
     *
     * @param trackUrls list of url's to ping
     */
    @Deprecated
    public static void sendComponentViewTrackingPing(@Nullable Collection<String> trackUrls,
                                                     String contentId) {
        if (!AppUtils.isEmpty(trackUrls)) {
            // One ping is sent per URL, each carrying the same contentId.
            for (String trackUrl : trackUrls) {
                new VolleyTask<>(new IgnoredCallback<>()).execute(TrackingRequest
                        .createComPonentViewTrackingRequest(trackUrl, contentId));
            }
        }
    }

    /**
     * Sends the tracking ping with Session time
     *
     * @param trackUrls list of url's to ping
     */
    @Deprecated
    public static void sendTrackingPingWithSessionTime(@Nullable Collection<String> trackUrls,
                                                       String contentId, int sessionTime) {
        if (!AppUtils.isEmpty(trackUrls)) {
            // One ping is sent per URL, each carrying the same contentId and session time.
            for (String trackUrl : trackUrls) {
                new VolleyTask<>(new IgnoredCallback<>()).execute(TrackingRequest
                        .createSessionTimeRequest(trackUrl, contentId, sessionTime));
            }
        }
    }

    /**
     * Sends the tracking ping with Session time
     *
     * @param trackUrls list of url's to ping
     */
    @Deprecated
    public static void sendTrackingPingWithSessionTime(@Nullable Collection<String> trackUrls,
                                                       int sessionTime) {
        if (!AppUtils.isEmpty(trackUrls)) {
            // One ping is sent per URL, each carrying the same session time and no content id.
            for (String trackUrl : trackUrls) {
                new VolleyTask<>(new IgnoredCallback<>()).execute(TrackingRequest
                        .createSessionTimeRequest(trackUrl, sessionTime));
            }
        }
    }

    /**
     * Shorthand method for sending a ping thought the source error url
     *
     * @param trackUrls list of url's to ping
     * @param errorCode the code of the error
     */
    @Deprecated
    public static void sendTrackingPingForAppError(@Nullable Collection<String> trackUrls,
                                                   int errorCode, String description) {
        if (!AppUtils.isEmpty(trackUrls)) {
            for (String trackUrl : trackUrls) {
                // This delegates per URL, so empty entries are skipped by the single-URL overload
                // instead of being sent.
                sendTrackingPingForAppError(trackUrl, errorCode, description);
            }
        }
    }

    /**
     * Get Sticker tray
     *
     * @param callback The callback for this request
     */
    public static Cancelable getStickerTray(RequestCallback<Stickers> callback, String contentId) {
        VolleyTask<Stickers> volleyTask = new VolleyTask<>(callback);
        StickerTrayRequest request = new StickerTrayRequest(contentId);
        return volleyTask.execute(request);
    }

    /**
     * Upload Composer media
     *
     * @param callback The callback for this request
     *
     */
    public static Cancelable uploadComposerMedia(RequestCallback<String> callback,
                                         MediaUpload mediaUpload,
                                         String mediaUrl, String mediaDomainUrl) {
        VolleyTask<String> volleyTask = new VolleyTask<>(callback);
        // mediaUrl and mediaDomainUrl are passed through as given. This method does not combine
        // them.
        ComposerMediaUploadRequest request;
        try {
            request = new ComposerMediaUploadRequest(mediaUpload, mediaUrl, mediaDomainUrl);
        } catch (IllegalStateException e) {
            // The media could not be read, so nothing is posted and the upload fails.
            callback.onFailure(new ServiceException(e));
            return null;
        }
        return volleyTask.execute(request);
    }

    /**
     * Post Text Only Composer upload
     *
     * @param callback The callback for this request
     *
     */
    public static Cancelable uploadComposerTextOnly(RequestCallback<String> callback,
                                            TextOnlyUpload textOnlyUpload,
                                            String appId, String mediaUrl, String mediaDomainUrl) {
        VolleyTask<String> volleyTask = new VolleyTask<>(callback);
        // appId is passed explicitly here, unlike in getProductList, which reads it from
        // preferences.
        ComposerTextOnlyUploadRequest request = new ComposerTextOnlyUploadRequest(textOnlyUpload, appId,
                mediaUrl, mediaDomainUrl);
        return volleyTask.execute(request);
    }

    /**
     * Upload Creator Answer
     *
     * @param callback The callback for this request
     * @return {@link Cancelable} object
     */

    public static Cancelable sendQAMedia(RequestCallback<CreatorAnswer> callback,
                                         String creatorAnswerUrl){
        VolleyTask<CreatorAnswer> volleyTask = new VolleyTask<>(callback);
       QAMediaPost request = new QAMediaPost(creatorAnswerUrl);
        return volleyTask.execute(request);
    }

    /**
     * Method to get terms of service for account create. Clients can render the data as
     * they see fit.
     * @param callback callback for the request
     */
    public static Cancelable getTermsOfService(RequestCallback<String> callback) {
        VolleyTask<String> volleyTask = new VolleyTask<>(callback);
        TermsOfServiceRequest termsOfServiceRequest = new TermsOfServiceRequest();
        return volleyTask.execute(termsOfServiceRequest);
    }

    /**
     * Method to call performance api.
     *
     * @param object object containing performance analytics information.
     */
    public static Cancelable performanceAnalyticsTrack(PerfAnalytics.TrackObject object) {
        // The Cancelable is returned, but neither success nor failure reaches any caller.
        VolleyTask<Object> volleyTask = new VolleyTask<>(new IgnoredCallback<>());
        PerfAnalyticsRequest request = new PerfAnalyticsRequest(object);
        return volleyTask.execute(request);
    }

    public static Cancelable getDevicePreferences(RequestCallback<DevicePreferences> callback) {
        VolleyTask<DevicePreferences> volleyTask = new VolleyTask<>(callback);
        return volleyTask.execute(new DevicePreferencesGetRequest());
    }

    /**
     * Retrieve chat token
     *
     * @param callback The callback for this request
     */
    public static Cancelable getChatToken(RequestCallback<Token> callback, String chatTokenUrl, String userId) {
        VolleyTask<Token> volleyTask = new VolleyTask<>(callback);
        ChatTokenRequest request = ChatTokenRequest.getTokenRequest(chatTokenUrl, userId);
        return volleyTask.execute(request);
    }

    /**
     * Send a request to get a live stream video session token
     *
     * @param callback The callback for this request
     * @param videoSessionTokenPostUrl The URI to post against to get a live stream video sesion token
     * @param userId The user id
     * @param liveStreamingSessionId The id for the live stream session
     * @param appId The app id
     */

    public static Cancelable getLiveStreamVideoSessionToken(RequestCallback<VideoSessionToken> callback,
                                                    String videoSessionTokenPostUrl, String userId,
                                                    String liveStreamingSessionId, String appId) {
        VolleyTask<VideoSessionToken> volleyTask = new VolleyTask<>(callback);
        // The URL is expanded with the user, session and app ids before the request is built, then
        // split into endpoint and path.
        LiveStreamVideoTokenRequest request =
                LiveStreamVideoTokenRequest.getTokenRequest(videoSessionTokenPostUrl, userId,
                        liveStreamingSessionId, appId);
        return volleyTask.execute(request);
    }

    /**
     * Close a VIP event
     */
    public static Cancelable closeVipEvent(String closeEventUri) {
        // Closing an event reports nothing back, because success and failure both go to
        // IgnoredCallback.
        VolleyTask<Object> volleyTask = new VolleyTask<>(new IgnoredCallback<>());
        CloseVipEventRequest request = new CloseVipEventRequest(closeEventUri);
        return volleyTask.execute(request);
    }

    public static Cancelable updateDevicePreferences(RequestCallback<DevicePreferences> callback,
                                                     DevicePreferences devicePreferences) {
        VolleyTask<DevicePreferences> volleyTask = new VolleyTask<>(callback);
        DevicePreferencesPostRequest request =
                new DevicePreferencesPostRequest(devicePreferences);
        return volleyTask.execute(request);
    }
    /**
     * Vote for a specific content identified by {@code roomId}.
     *
     * @param voteUrlTemplate of voting api
     * @param userId of current user
     * @param roomId of the content
     * @param vote either vote or unvote
     * @return {@link Cancelable} object
     */
    public static Cancelable vote(String voteUrlTemplate, String userId, String roomId, String vote) {
        // The caller cannot learn whether the vote was stored, only cancel the request. vote
        // carries either the vote or the unvote value.
        VolleyTask<Object> volleyTask = new VolleyTask<>(new IgnoredCallback<>());
        VoteContentRequest request = new VoteContentRequest(voteUrlTemplate, userId, roomId, vote);
        return volleyTask.execute(request);
    }

    /**
     * Vote the user of current content.
     *
     * @param callback that handles the response
     * @param userVoteApiUri of voting api
     * @param currentUserId of current user
     * @return {@link Cancelable} object
     */
    public static Cancelable voteUser(RequestCallback<Object> callback, String userVoteApiUri, String currentUserId) {
        VolleyTask<Object> volleyTask = new VolleyTask<>(callback);
        VoteUserRequest request = new VoteUserRequest(userVoteApiUri, currentUserId);
        return volleyTask.execute(request);
    }

    /**
     * Method for the creation of an alert
     *
     * @param callback The callback for this request
     * @param alertApiUri the api to send the post to
     * @param jsonString the json encoded alert created by the user
     * @return {@link Cancelable} object
     */
    public static Cancelable createAlert(RequestCallback<Alert> callback, String alertApiUri,
                                         String jsonString) {
        VolleyTask<Alert> volleyTask = new VolleyTask<>(callback);
        // The JSON text is passed on as given and is not checked here.
        AlertCreateRequest request = new AlertCreateRequest(alertApiUri, jsonString);
        return volleyTask.execute(request);
    }

    /**
     * Method to acknowledge an alert
     *
     * @param acknowledgeAlertUri the API to post the acknowledgement to
     * @return {@link Cancelable} object
     */
    public static Cancelable acknowledgeAlert(String acknowledgeAlertUri) {
        VolleyTask<Object> volleyTask = new VolleyTask<>(new IgnoredCallback<>());
        // Acknowledgement results are dropped, so a failed acknowledgement is not retried or
        // reported here.
        AlertAcknowledgeRequest request = new AlertAcknowledgeRequest(acknowledgeAlertUri);
        return volleyTask.execute(request);
    }

    //region VIP Subscriptions

    /**
     * Method for validating a VIP subscription purchase
     *
     * @param callback The callback for this request
     * @param purchaseToken The token for the purchase
     */
    public static Cancelable validateVipSubscription(RequestCallback<PurchaseData> callback,
        String purchaseToken, String productId, String appId) {
        VolleyTask<PurchaseData> volleyTask = new VolleyTask<>(callback);
        // appId is passed explicitly here, unlike in getProductList, which reads it from
        // preferences.
        VipSubscriptionPostRequest request = new VipSubscriptionPostRequest(purchaseToken, productId, appId);
        return volleyTask.execute(request);
    }

    //end region VIP Subscriptions

    /**
     * Get details of the user
     *
     * @param callback The callback for this request
     * @param userId the user logged in
     * @param userInfoUri the api to get the info
     * @return {@link Cancelable} object
     */
    public static Cancelable getUserDetails(RequestCallback<UserLogin> callback, String userId, String userInfoUri) {
        VolleyTask<UserLogin> volleyTask = new VolleyTask<>(callback);
        UserInfoRequest request = UserInfoRequest.getUserDetails(userId, userInfoUri);
        return volleyTask.execute(request);
    }

    /**
     * Block a user from other user's feed
     *
     * @param blockerId For the current logged in user id
     * @param blockedId Id of the user to be blocked
     */
    public static Cancelable blockUserRequest(String blockerId, String blockedId) {
        VolleyTask<Object> volleyTask = new VolleyTask<>(new IgnoredCallback<>());
        // The block is not confirmed to the caller, and failures are silently dropped.
        BlockUserRequest request = new BlockUserRequest(blockerId, blockedId);
        return volleyTask.execute(request);
    }

    /**
     * Get the list of purchase products
     *
     * @param callback The callback for this request
     */
    public static Cancelable getProductList(RequestCallback<PurchaseProducts> callback, String productUri) {
        VolleyTask<PurchaseProducts> volleyTask = new VolleyTask<>(callback);
        // The app id is read from preferences inside getProducts, so it must be stored before this
        // is called.
        PurchaseProductListRequest request = PurchaseProductListRequest.getProducts(productUri);
        return volleyTask.execute(request);
    }

    /**
     * Method to validate a username
     *
     * @param usernameValidationUri The uri to check for username validation
     * @param usernameToValidate The username to check
     */
    public static Cancelable validateUsername(RequestCallback<UsernameValidation> callback,
                                     String usernameValidationUri, String usernameToValidate) {
        VolleyTask<UsernameValidation> volleyTask = new VolleyTask<>(callback);
        ValidateUsernameRequest request = new ValidateUsernameRequest(usernameValidationUri, usernameToValidate);
        return volleyTask.execute(request);
    }

    /**
     * No-op callback for calls whose outcome is not needed. Both methods do nothing, so errors
     * from these requests are never surfaced.
     */
    public static class IgnoredCallback<T> implements RequestCallback<T> {

        @Override
        public void onSuccess(@Nullable T data) {
        }

        @Override
        public void onFailure(ServiceException exception) {
        }
    }

}
