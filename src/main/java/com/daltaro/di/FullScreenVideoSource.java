/*
 * Each call reads the video from the scaffold of the model's current init data.
 */
package com.daltaro.di;

import com.daltaro.model.Model;
import com.daltaro.model.fullscreenvideo.FullScreenVideo;

public class FullScreenVideoSource {
    FullScreenVideo loadFullScreenVideo() {
        return Model.getInstance().getInitData().getScaffold().getFullScreenVideo();
    }
}
