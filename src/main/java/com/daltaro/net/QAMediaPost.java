package com.daltaro.net;

import com.daltaro.model.CreatorAnswer;

/**
 * POST to the creator answer URL, which creates the creator's answer to the pending question and
 * replies with it.
 */
class QAMediaPost extends PostRequest<CreatorAnswer> {

    public QAMediaPost(String creatorAnswerUrl) {
        super(CreatorAnswer.class, true);
        setUrl(new UriParser(creatorAnswerUrl).parse());
    }
}
