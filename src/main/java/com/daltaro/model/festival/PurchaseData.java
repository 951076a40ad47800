/*
 * Holds the purchase details read from JSON. The only content is the VIP block under the "vip"
 * key. It has a public field and getter, and its setter is marked for tests only.
 */
package com.daltaro.model.festival;

import android.support.annotation.VisibleForTesting;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.daltaro.model.Entity;

public class PurchaseData extends Entity
{
    private static final long serialVersionUID = 5714167828121606517L;

    /**
     * Public as well as exposed by the getter, so code can assign it directly without going
     * through setVipData.
     */
    @JsonProperty("vip")
    public VipData vipData;

    public VipData getVipData() { return vipData; }
    @VisibleForTesting public void setVipData(final VipData vipData) {  this.vipData = vipData; }

    @Override
    public String toString() {
        return "PurchaseData{" +
                "vipData=" + vipData +
                '}';
    }
}
