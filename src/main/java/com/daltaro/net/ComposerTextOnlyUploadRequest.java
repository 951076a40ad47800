package com.daltaro.net;

import com.android.volley.ParseError;
import com.daltaro.model.TextOnlyUpload;

import java.util.Map;

/**
 * POST of a text post (its fields as form fields, snake_case names, e.g. content and uuid) to the
 * creation URL, whose %%ROOM_ID%% and %%USER_ID%% are the room id and the asking user's id when
 * given. A retry that gives no room id posts to the upload's first room. The reply gives the new
 * content id.
 */
class ComposerTextOnlyUploadRequest extends PostRequest<String> {

    private final Map<String, String> fields;

    public ComposerTextOnlyUploadRequest(TextOnlyUpload textOnlyUpload, String url, String roomId, String userId) {
        super(Object.class, true);
        setUrl(new UriParser(url).roomId(textOnlyUpload.roomFor(roomId)).userId(emptyToNull(userId)).parse());
        fields = FormFields.of(textOnlyUpload);
    }

    private static String emptyToNull(String value) {
        return value == null || value.isEmpty() ? null : value;
    }

    @Override
    protected Map<String, String> getParams() {
        return fields;
    }

    @Override
    protected String processData(String rawData) throws ParseError {
        return FormFields.contentId((Object) super.processData(rawData));
    }
}
