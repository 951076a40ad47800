/*
 * Supplies the screen's dependencies: the activity itself serves as the view, and the tracking
 * comes from the model's full-screen video init data.
 */
package com.daltaro.fullscreen.injection;

import com.daltaro.fullscreen.video.FullScreenVideoActivity;
import com.daltaro.fullscreen.video.FullScreenVideoContract;
import com.daltaro.model.Model;
import com.daltaro.model.Tracking;

public class TrackingModule {
    FullScreenVideoContract.View provideView(FullScreenVideoActivity activity) {
        return activity;
    }

    Tracking provideTracking() {
        return Model.getInstance().getInitData().getScaffold().getFullScreenVideo().getTracking();
    }
}
