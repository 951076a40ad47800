package com.daltaro.thirdparty.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The products the Play billing service listed for one inventory query, by SKU.
 */
public class Inventory {

    private final Map<String, SkuInfo> skuMap = new HashMap<>();

    /**
     * Null when the service did not list the SKU.
     */
    public SkuInfo getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    void addSkuDetails(SkuInfo skuInfo) {
        skuMap.put(skuInfo.getSku(), skuInfo);
    }
}
