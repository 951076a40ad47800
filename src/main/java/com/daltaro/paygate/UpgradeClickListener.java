/*
 * Handles taps on an upgrade button: it sends the tracking pings supplied at construction, records
 * "upgrade_button" as the trigger in the TrackingData singleton, and then opens the pay gate with
 * access type 2, setting the trigger before launchPaygate is called.
 */
package com.daltaro.paygate;

import android.content.Context;
import android.view.View;

import com.daltaro.net.Requests;
import com.daltaro.vip.VipManager;

import java.util.List;

public class UpgradeClickListener implements View.OnClickListener {

    private Context context;
    private List<String> trackingPings;

    public UpgradeClickListener(Context context, List<String> trackingPings){
        this.context = context;
        this.trackingPings = trackingPings;
    }

    @Override
    public void onClick(View view) {
        Requests.sendTrackingPing(trackingPings);
        TrackingData.getInstance().setTrigger("upgrade_button");
        VipManager.launchPaygate(
                context, 2);
    }
}
