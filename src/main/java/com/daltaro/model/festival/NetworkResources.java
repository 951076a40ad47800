/*
 * Holds the server endpoint URLs that Jackson reads from a JSON map, one string per endpoint, for
 * callers to look up through getters. Many endpoints come from dotted keys such as
 * "account.logout.URL" named by @JsonProperty, while the rest are bound under Jackson's default
 * naming from the field and getter names. Apart from setPurchaseUrl the class offers no setters,
 * so its values otherwise stay as parsed.
 */
package com.daltaro.model.festival;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.daltaro.model.ClassInvariant;
import com.daltaro.model.Entity;

/**
 * Class used to represent server URLs
 */
public class NetworkResources extends Entity {
    private static final long serialVersionUID = 5355793020886774230L;

    @JsonProperty("account.create.URL") @ClassInvariant
    private String accountCreateURL;

    @JsonProperty("account.update.URL") @ClassInvariant
    private String accountUpdateURL;

    @JsonProperty("answer.media.create.URL") @ClassInvariant
    private String answerMediaCreateUrl;

    @JsonProperty("answer.text.create.URL")
    private String answerTextCreateUrl;

    @JsonProperty("account.login.URL") @ClassInvariant
    private String accountLoginUrl;

    /**
     * The JSON key names account.logout while the field and getter drop the account part, so
     * search by the key when tracing what the server sends.
     */
    @JsonProperty("account.logout.URL") @ClassInvariant
    private String logoutUrl;

    /**
     * This and the following unannotated fields have no dotted key; Jackson matches them by
     * property name such as authURL, so renaming such a field or its getter changes the JSON key
     * it expects.
     */
    private String authURL;

    private String contentDeleteURL;

    private String contentFetchURL;

    private String contentFlagURL;

    private String contentUnupvoteURL;

    private String contentUpvoteURL;

    @JsonProperty("creator.answer.create.URL")
    private String creatorAnswerCreateUrl;

    @JsonProperty("end.vip.event.URL")
    private String endVipEventUrl;

    @JsonProperty("hashtag.search.URL")
    private String hashtagSearchURL;

    private String mainFeedURL;

    private String mediaCreationURL;

    private String purchaseURL;

    @JsonProperty("question.text.create.URL")
    private String questionTextCreateUrl;

    private String socketURL;

    @JsonProperty("sticker.creation.URL") @ClassInvariant
    private String stickerCreationUrl;

    private String textCreationURL;

    private String trendingHashtagsURL;

    private String userBlockURL;

    private String userInfoURL;

    private String userUnupvoteURL;

    @ClassInvariant
    private String userUpvoteURL;

    @JsonProperty("username.validity.URL")
    private String usernameValidityURL;

    @JsonProperty("generate.livestream.token.URL")
    private String generateLiveStreamTokenURL;

    /**
     * Read through getVipRegistrationPurchaseUrl, whose name differs from both this field and its
     * JSON key.
     */
    @JsonProperty("vip.registration.purchase.products.URL")
    private String vipRegistrationProductsUrl;

    /**
     * Each getter returns the field as parsed, so it is null when the JSON lacked that key; none
     * falls back to a default.
     */
    public String getAccountCreateURL() {
        return accountCreateURL;
    }

    public String getAccountUpdateURL() {
        return accountUpdateURL;
    }

    public String getAnswerMediaCreateUrl() {
        return answerMediaCreateUrl;
    }

    public String getAnswerTextCreateUrl() {
        return answerTextCreateUrl;
    }

    public String getAccountLoginUrl() {
        return accountLoginUrl;
    }

    public String getLogoutUrl() {
        return logoutUrl;
    }

    public String getAuthURL() {
        return authURL;
    }

    public String getContentDeleteURL() {
        return contentDeleteURL;
    }

    public String getContentFetchURL() {
        return contentFetchURL;
    }

    public String getContentFlagURL() {
        return contentFlagURL;
    }

    public String getContentUnupvoteURL() {
        return contentUnupvoteURL;
    }

    public String getContentUpvoteURL() {
        return contentUpvoteURL;
    }

    public String getCreatorAnswerCreateUrl() {
        return creatorAnswerCreateUrl;
    }

    public String getEndVipEventUrl() {
        return endVipEventUrl;
    }

    public String getMediaCreationURL() {
        return mediaCreationURL;
    }

    public String getPurchaseURL() {
        return purchaseURL;
    }

    public String getQuestionTextCreateUrl() {
        return questionTextCreateUrl;
    }

    public String getSocketURL() {
        return socketURL;
    }

    public String getStickerCreationUrl() {
        return stickerCreationUrl;
    }

    public String getTextCreationURL() {
        return textCreationURL;
    }

    public String getUserBlockURL() {
        return userBlockURL;
    }

    public String getUserInfoURL() {
        return userInfoURL;
    }

    public String getUserUnupvoteURL() {
        return userUnupvoteURL;
    }

    public String getUserUpvoteURL() {
        return userUpvoteURL;
    }

    public String getUsernameValidityURL() {
        return usernameValidityURL;
    }

    public String getGenerateLiveStreamTokenURL() {
        return generateLiveStreamTokenURL;
    }

    public String getVipRegistrationPurchaseUrl() { return vipRegistrationProductsUrl; }

    /**
     * The only setter in the class, letting callers replace the purchase URL after parsing.
     */
    public void setPurchaseUrl(String purchaseUrl) {
        this.purchaseURL = purchaseUrl;
    }

    @Override
    public String toString() {
        // Prints all thirty fields, which shows at once which endpoints the server left null;
        // vipRegistrationProductsUrl appears under the label vipRegistrationPurchaseProductsUrl.
        return "NetworkResources{" +
                "accountCreateURL='" + accountCreateURL + '\'' +
                ", accountUpdateURL='" + accountUpdateURL + '\'' +
                ", accountLoginUrl='" + accountLoginUrl + '\'' +
                ", logoutUrl='" + logoutUrl + '\'' +
                ", answerMediaCreateUrl='" + answerMediaCreateUrl + '\'' +
                ", answerTextCreateUrl='" + answerTextCreateUrl + '\'' +
                ", authURL='" + authURL + '\'' +
                ", contentDeleteURL='" + contentDeleteURL + '\'' +
                ", contentFetchURL='" + contentFetchURL + '\'' +
                ", contentFlagURL='" + contentFlagURL + '\'' +
                ", contentUnupvoteURL='" + contentUnupvoteURL + '\'' +
                ", contentUpvoteURL='" + contentUpvoteURL + '\'' +
                ", creatorAnswerCreateUrl='" + creatorAnswerCreateUrl + '\'' +
                ", endVipEventUrl='" + endVipEventUrl + '\'' +
                ", hashtagSearchURL='" + hashtagSearchURL + '\'' +
                ", mainFeedURL='" + mainFeedURL + '\'' +
                ", mediaCreationURL='" + mediaCreationURL + '\'' +
                ", purchaseURL='" + purchaseURL + '\'' +
                ", questionTextCreateUrl='" + questionTextCreateUrl + '\'' +
                ", socketURL='" + socketURL + '\'' +
                ", stickerCreationUrl='" + stickerCreationUrl + '\'' +
                ", textCreationURL='" + textCreationURL + '\'' +
                ", trendingHashtagsURL='" + trendingHashtagsURL + '\'' +
                ", userBlockURL='" + userBlockURL + '\'' +
                ", userInfoURL='" + userInfoURL + '\'' +
                ", userUnupvoteURL='" + userUnupvoteURL + '\'' +
                ", userUpvoteURL='" + userUpvoteURL + '\'' +
                ", usernameValidityURL='" + usernameValidityURL + '\'' +
                ", generateLiveStreamTokenURL='" + generateLiveStreamTokenURL + '\'' +
                ", vipRegistrationPurchaseProductsUrl='" + vipRegistrationProductsUrl + '\'' +
                '}';
    }
}
