package com.daltaro.net;

import com.daltaro.model.festival.Token;

/**
 * GET a chat token from the template's auth URL, whose %%USER_ID%% is the user id.
 */
class ChatTokenRequest extends GetRequest<Token> {

    private ChatTokenRequest(String url) {
        super(Token.class, false);
        setUrl(url);
    }

    static ChatTokenRequest getTokenRequest(String chatTokenUrl, String userId) {
        return new ChatTokenRequest(new UriParser(chatTokenUrl).userId(userId).parse());
    }
}
