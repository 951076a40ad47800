package com.daltaro.net;

import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Model;
import com.daltaro.model.festival.NetworkResources;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.utils.Cancelable;

/**
 * POST a like (upvote) or its removal on a content. The vote URL's %%CONTENT_ID%%, %%ROOM_ID%%,
 * %%CONTEXT%% and %%USER_ID%% are filled; empty values leave their placeholder out.
 */
public class VoteContentRequest extends PostRequest<Object> {

    public VoteContentRequest(String voteUrlTemplate, String contentId, String roomId, String context) {
        super(Object.class, true);
        UserLogin user = Model.getInstance().getUserLogin();
        setUrl(new UriParser(voteUrlTemplate)
                .contentId(contentId)
                .roomId(roomId)
                .context(context != null && !context.isEmpty() ? context : null)
                .userId(user != null ? user.getId() : null)
                .parse());
    }

    /**
     * Sends a like to the template's content upvote URL, or an unlike to its unupvote URL. The
     * outcome is not reported.
     */
    public static Cancelable sendVoteContentRequest(String contentId, String context, String roomId, boolean like) {
        NetworkResources resources = ComponentFacade.getNetworkResources();
        String url = like ? resources.getContentUpvoteURL() : resources.getContentUnupvoteURL();
        // Requests.vote hands its second to fourth arguments to this class's constructor as
        // contentId, roomId and context, whatever its parameter names say.
        return Requests.vote(url, contentId, roomId, context);
    }
}
