/*
 * Exposes the pay-gate VIP details text, read once from ComponentFacade when the object is
 * created. Each getter returns null when no details were available then.
 */
package com.daltaro.paygate.dialog;

import com.daltaro.model.ComponentFacade;
import com.daltaro.model.paygate.vipdetails.VipDetails;

public final class VipDetailsText {
    /**
     * Read once at construction, so if the facade later supplies different details, this instance
     * does not pick them up.
     */
    private VipDetails vipDetails = ComponentFacade.getVipPaygateDetails();

    public final String getTitle() {
        VipDetails vipDetails = this.vipDetails;
        return vipDetails != null ? vipDetails.getTitle() : null;
    }

    public final String getSubtitle() {
        VipDetails vipDetails = this.vipDetails;
        return vipDetails != null ? vipDetails.getSubtitle() : null;
    }

    public final String getDetails() {
        VipDetails vipDetails = this.vipDetails;
        return vipDetails != null ? vipDetails.getDetails() : null;
    }

    public final String getDismiss() {
        VipDetails vipDetails = this.vipDetails;
        return vipDetails != null ? vipDetails.getDismiss() : null;
    }
}
