package com.daltaro.net;

import com.daltaro.model.ComponentFacade;

/**
 * POST the deletion of a content to the template's content delete URL, whose %%CONTENT_ID%% is the
 * content id.
 */
class DeleteContentRequest extends PostRequest<Object> {

    private DeleteContentRequest(String url) {
        super(Object.class, true);
        setUrl(url);
    }

    static DeleteContentRequest getDeleteContentRequest(String contentId) {
        String deleteUrl = ComponentFacade.getNetworkResources().getContentDeleteURL();
        return new DeleteContentRequest(new UriParser(deleteUrl).contentId(contentId).parse());
    }
}
