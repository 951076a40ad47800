package com.daltaro.net;

import com.daltaro.model.DormantStatement;

/**
 * GET a statement from its URL template, which takes the statement id as %%CONTENT_ID%% and the
 * user id as %%USER_ID%% (left out when null).
 */
class DormantStatementRequest extends GetRequest<DormantStatement> {

    private DormantStatementRequest(String url) {
        super(DormantStatement.class, true);
        setUrl(url);
    }

    static DormantStatementRequest getDormantStatementRequest(String statementId, String urlTemplate, String userId) {
        String url = new UriParser(urlTemplate).contentId(statementId).userId(userId).parse();
        return new DormantStatementRequest(url);
    }
}
