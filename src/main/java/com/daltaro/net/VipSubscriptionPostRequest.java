package com.daltaro.net;

import android.support.v4.util.ArrayMap;

import com.daltaro.model.festival.PurchaseData;
import com.daltaro.preferences.PrefsManager;

import java.util.Map;

/**
 * POST a store purchase for validation to the template's purchase URL (its %%APP_ID%% filled):
 * purchase_data is the store's purchase JSON, signature its signature. The reply is the
 * validated purchase.
 */
class VipSubscriptionPostRequest extends PostRequest<PurchaseData> {

    private final String purchaseData;
    private final String signature;

    /**
     * Requests.validateVipSubscription hands its arguments over as (purchase JSON, signature, URL).
     */
    public VipSubscriptionPostRequest(String purchaseData, String signature, String purchaseUrl) {
        super(PurchaseData.class, true);
        this.purchaseData = purchaseData;
        this.signature = signature;
        setUrl(new UriParser(purchaseUrl).appId(PrefsManager.getInstance().getAppId()).parse());
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new ArrayMap<>(2);
        params.put("purchase_data", purchaseData);
        params.put("signature", signature);
        return params;
    }
}
