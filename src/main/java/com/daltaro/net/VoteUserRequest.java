package com.daltaro.net;

/**
 * POST a vote for a user to the user vote URL, whose %%USER_ID%% is the current user's id.
 */
class VoteUserRequest extends PostRequest<Object> {

    public VoteUserRequest(String userVoteUrl, String currentUserId) {
        super(Object.class, true);
        setUrl(new UriParser(userVoteUrl).userId(currentUserId).parse());
    }
}
