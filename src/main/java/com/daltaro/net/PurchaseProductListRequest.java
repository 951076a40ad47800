/*
 * Fetches the purchase product list as PurchaseProducts. getProducts puts the stored app id into
 * the URL template through UriParser, and the constructor expects an already filled URL.
 */
package com.daltaro.net;

import com.daltaro.model.PurchaseProducts;
import com.daltaro.preferences.PrefsManager;

public class PurchaseProductListRequest extends TemplateUrlGetRequest<PurchaseProducts> {

    public PurchaseProductListRequest(String url) {
        super(PurchaseProducts.class, true, url);
    }

    public static PurchaseProductListRequest getProducts(String url) {
        String appId = PrefsManager.getInstance().getAppId();
        String uri = new UriParser(url).appId(appId).parse();
        return new PurchaseProductListRequest(uri);
    }
}
