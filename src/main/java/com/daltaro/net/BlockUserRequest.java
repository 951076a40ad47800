package com.daltaro.net;

import android.support.v4.util.ArrayMap;

import com.daltaro.model.ComponentFacade;

import java.util.Map;

/**
 * POST a block to the template's user block URL, whose %%USER_ID%% is the blocked user;
 * blocker_id names the user who blocks.
 */
class BlockUserRequest extends PostRequest<Object> {

    private final String blockerId;

    public BlockUserRequest(String blockerId, String blockedId) {
        super(Object.class, true);
        this.blockerId = blockerId;
        String blockUrl = ComponentFacade.getNetworkResources().getUserBlockURL();
        setUrl(new UriParser(blockUrl).userId(blockedId).parse());
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new ArrayMap<>(1);
        params.put("blocker_id", blockerId);
        return params;
    }
}
