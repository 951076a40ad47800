package com.daltaro.thirdparty.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the Play billing service reports it: the purchase JSON exactly as received and its
 * signature, which the back end checks again when the receipt is posted.
 */
public class Purchase {

    private final String purchaseData;
    private final String signature;
    private final String sku;

    Purchase(String purchaseData, String signature) throws JSONException {
        this.purchaseData = purchaseData;
        this.signature = signature;
        this.sku = new JSONObject(purchaseData).getString("productId");
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase: " + sku;
    }
}
