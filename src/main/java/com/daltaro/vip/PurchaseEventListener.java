/*
 * Callbacks through which BillingHelper reports setup, inventory and purchase outcomes; each
 * failure callback receives a readable message string.
 */
package com.daltaro.vip;

import com.daltaro.thirdparty.billing.SkuInfo;

public interface PurchaseEventListener {

  void onSetupSuccess(String value);

  void onSetupFailure(String error);

  void onInventoryLoaded(Iterable<SkuInfo> value, String message);

  void onInventoryFailure(String error);

  void onPurchaseCompleted(String data, String signature, String error);

  void onPurchaseFailure(String error);

}
