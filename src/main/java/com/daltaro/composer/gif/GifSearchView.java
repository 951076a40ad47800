package com.daltaro.composer.gif;

import android.app.Activity;

import com.daltaro.model.ComponentAwareHandler;
import com.daltaro.model.GifImage;
import com.daltaro.model.MediaUpload;

/**
 * Host contract used by GifSearchPresenter: register and unregister the download-complete
 * receiver, and supply the activity and tag that sendGif needs.
 */
public interface GifSearchView extends ComponentAwareHandler {

    void registerDownloadReceiver(MediaUpload mediaUpload, GifImage image);

    void unregisterDownloadReceiver();

    Activity getActivity();

    String getTag();
}
