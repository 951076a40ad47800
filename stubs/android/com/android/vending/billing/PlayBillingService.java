// Stand-in: Google Play's in-app billing service (the Play Store's side of IInAppBillingService,
// API version 3), which cannot run here. It answers as the store does for a user who has paid for
// nothing: it lists the products of its catalog with their prices, owns nothing, and a purchase
// it is asked for does not complete (the buy intent it hands out leads to no result). Only a
// test's own call may add products (addProduct) or make a purchase (setPurchase). It holds no
// signing key: its purchases carry an empty signature, which the app's check with the Play key refuses.
//
// A test connects it where the app binds to the billing service, e.g. with Robolectric:
//   shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
//       PlayBillingService.bindIntent(), PlayBillingService.COMPONENT, new PlayBillingService(application));
// Unconnected, the app's bind yields no service and billing reports itself unavailable.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayBillingService extends IInAppBillingService.Stub {

    public static final ComponentName COMPONENT =
            new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
    /**
     * The action of the buy intent: the store's purchase screen.
     */
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_UNAVAILABLE = 4;
    private static final int RESULT_DEVELOPER_ERROR = 5;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;


    private static final Map<String, Product> catalog = new LinkedHashMap<>();
    private static final Map<String, OwnedPurchase> purchases = new LinkedHashMap<>();
    private static String packageName = "";
    private static int orderCount = 0;

    private final Context context;

    /**
     * The intent with which apps bind to the billing service.
     */
    public static Intent bindIntent() {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        return intent;
    }

    public PlayBillingService(Context context) {
        this.context = context;
        packageName = context.getPackageName();
    }

    /**
     * Lists a product, e.g. addProduct("vip_monthly", "subs", "$4.99", "VIP monthly").
     */
    public static synchronized void addProduct(String sku, String type, String price, String title) {
        catalog.put(sku, new Product(sku, type, price, title));
    }

    /**
     * Makes the user own the product, as a completed purchase does, and returns the data the store
     * hands back to the purchase flow (for Activity.onActivityResult with RESULT_OK).
     */
    public static synchronized Intent setPurchase(String sku) {
        Product product = catalog.get(sku);
        String type = product != null ? product.type : "subs";
        orderCount++;
        try {
            JSONObject data = new JSONObject();
            data.put("orderId", "GPA.0000-0000-0000-" + String.format("%05d", orderCount));
            data.put("packageName", packageName);
            data.put("productId", sku);
            data.put("purchaseTime", System.currentTimeMillis());
            data.put("purchaseState", 0);
            data.put("developerPayload", "");
            data.put("purchaseToken", "token." + packageName + "." + sku + "." + orderCount);
            data.put("autoRenewing", "subs".equals(type));
            String json = data.toString();
            OwnedPurchase purchase = new OwnedPurchase(type, json, "");
            purchases.put(sku, purchase);

            Intent result = new Intent();
            result.putExtra("RESPONSE_CODE", RESULT_OK);
            result.putExtra("INAPP_PURCHASE_DATA", purchase.data);
            result.putExtra("INAPP_DATA_SIGNATURE", purchase.signature);
            return result;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Empties the catalog and the purchases.
     */
    public static synchronized void reset() {
        catalog.clear();
        purchases.clear();
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        if (apiVersion < 3) {
            return RESULT_BILLING_UNAVAILABLE;
        }
        return "subs".equals(type) || "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle result = new Bundle();
        ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (skus == null) {
            result.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
            return result;
        }
        ArrayList<String> details = new ArrayList<>();
        synchronized (PlayBillingService.class) {
            for (String sku : skus) {
                Product product = catalog.get(sku);
                if (product != null && product.type.equals(type)) {
                    details.add(product.toJson());
                }
            }
        }
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        Product product;
        boolean owned;
        synchronized (PlayBillingService.class) {
            product = catalog.get(sku);
            owned = purchases.containsKey(sku);
        }
        if (product == null || !product.type.equals(type)) {
            result.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
        } else if (owned) {
            result.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
        } else {
            Intent purchaseScreen = new Intent(ACTION_PURCHASE);
            purchaseScreen.setPackage("com.android.vending");
            purchaseScreen.putExtra("sku", sku);
            purchaseScreen.putExtra("type", type);
            purchaseScreen.putExtra("packageName", packageName);
            PendingIntent buyIntent = PendingIntent.getActivity(context, 0, purchaseScreen,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            result.putInt("RESPONSE_CODE", RESULT_OK);
            result.putParcelable("BUY_INTENT", buyIntent);
        }
        return result;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        synchronized (PlayBillingService.class) {
            for (Map.Entry<String, OwnedPurchase> entry : purchases.entrySet()) {
                if (entry.getValue().type.equals(type)) {
                    items.add(entry.getKey());
                    data.add(entry.getValue().data);
                    signatures.add(entry.getValue().signature);
                }
            }
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return result;
    }

    private static final class Product {
        final String sku;
        final String type;
        final String price;
        final String title;

        Product(String sku, String type, String price, String title) {
            this.sku = sku;
            this.type = type;
            this.price = price;
            this.title = title;
        }

        String toJson() {
            try {
                JSONObject json = new JSONObject();
                json.put("productId", sku);
                json.put("type", type);
                json.put("price", price);
                json.put("title", title);
                json.put("description", title);
                return json.toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static final class OwnedPurchase {
        final String type;
        final String data;
        final String signature;

        OwnedPurchase(String type, String data, String signature) {
            this.type = type;
            this.data = data;
            this.signature = signature;
        }
    }
}
