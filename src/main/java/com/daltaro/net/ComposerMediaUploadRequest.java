package com.daltaro.net;

import android.util.Log;

import com.android.volley.ParseError;
import com.daltaro.AppUtils;
import com.daltaro.model.MediaUpload;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

/**
 * Multipart POST of a media post to the creation URL, whose %%ROOM_ID%% is the room (or client) id
 * given. The upload's fields go as text parts (snake_case names); a local media file goes as the
 * file part "media_data". A retry that gives no room id posts to the upload's first room. The
 * reply gives the new content id.
 */
class ComposerMediaUploadRequest extends MultipartPost<String> {

    private static final String TAG = ComposerMediaUploadRequest.class.getSimpleName();
    static final String MEDIA_PART = "media_data";

    public ComposerMediaUploadRequest(MediaUpload mediaUpload, String url, String roomId) {
        super(Object.class);
        setUrl(new UriParser(url).roomId(mediaUpload.roomFor(roomId)).parse());

        Map<String, String> postData = FormFields.of(mediaUpload);
        MultipartSerializer serializer = new MultipartSerializer();
        String mediaPath = mediaUpload.getMediaData();
        if (!AppUtils.isEmpty(mediaPath)) {
            postData.remove(MEDIA_PART);
            try {
                String fileName = new File(mediaPath).getName();
                String mimeType = URLConnection.guessContentTypeFromName(fileName);
                serializer.addFile(MEDIA_PART, fileName,
                        mimeType != null ? mimeType : "application/octet-stream",
                        FormFields.readLocal(mediaPath));
            } catch (IOException e) {
                Log.e(TAG, "Could not read the media " + mediaPath, e);
                throw new IllegalStateException("Could not read the media " + mediaPath, e);
            }
        }
        serializer.setPostData(postData);
        setMultipartSerializer(serializer);
    }

    @Override
    protected String processData(String rawData) throws ParseError {
        return FormFields.contentId((Object) super.processData(rawData));
    }
}
