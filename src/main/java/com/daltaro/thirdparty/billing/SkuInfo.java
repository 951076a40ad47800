package com.daltaro.thirdparty.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the Play billing service lists it: its SKU and its price formatted for the user's
 * store (e.g. "$4.99"), with its title.
 */
public class SkuInfo {

    private final String sku;
    private final String price;
    private final String title;

    public SkuInfo(String sku, String price, String title) {
        this.sku = sku;
        this.price = price;
        this.title = title;
    }

    /**
     * Reads one entry of the service's DETAILS_LIST.
     */
    static SkuInfo fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        return new SkuInfo(object.getString("productId"), object.optString("price"), object.optString("title"));
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "SkuInfo: " + sku + " " + price + " " + title;
    }
}
