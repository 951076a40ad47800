/*
 * Drives Google Play subscription checks and purchases through BillingClient and reports each
 * outcome to a PurchaseEventListener. A caller starts with checkSubscriptions, which begins client
 * setup. The nested BillingListener receives the setup, inventory, purchase and owned-subscription
 * results and turns them into listener calls. Only the activity constructor enables
 * launchPurchase. The SKU list is static, so setSkus on any instance changes what every instance
 * queries and resolves.
 */
package com.daltaro.vip;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;
import android.support.annotation.VisibleForTesting;

import com.creator.mattsteffanina.R;
import com.daltaro.AppUtils;
import com.daltaro.application.VictoriousApp;
import com.daltaro.thirdparty.billing.BillingClient;
import com.daltaro.thirdparty.billing.BillingResult;
import com.daltaro.thirdparty.billing.Inventory;
import com.daltaro.thirdparty.billing.Purchase;
import com.daltaro.thirdparty.billing.SkuInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Wrapper class to handle all the requesting and inventory loading and forward the results
 * to a PurchaseEventListener.
 */
public class BillingHelper {
  /**
   * Read by both queryInventory and BillingListener.resolveSkuDetails; it starts empty, so
   * checkSubscriptions fails for activity-bound helpers until setSkus supplies SKUs.
   */
  private static List<String> skuList = new ArrayList<>();
  /**
   * Wrapper reference for communication with Google Play's billing service.
   */
  @VisibleForTesting BillingClient billingClient;
  /**
   * Internal BillingClient listener uses to separate BillingClient event processing.
   */
  @VisibleForTesting BillingListener listener = new BillingListener(this);
  /**
   * Interface to handle common runnable callbacks throughout this class and receiver.
   */
  private PurchaseEventListener callback;
  private boolean headless = false;
  /**
   * Optional reference to activity for purchase flow.
   */
  private WeakReference<Activity> activityRef;

  /**
   * Creates a helper without an activity, used for subscription checks.
   *
   * @param callback to invoke logic when processes are complete.
   */
  public BillingHelper(PurchaseEventListener callback) {
    this.headless = true;
    this.callback = callback;
    initClient();
  }

  /**
   * The activity is held weakly so this helper does not keep it alive; launchPurchase checks it
   * before use.
   */
  public BillingHelper(PurchaseEventListener callback, Activity activity) {
    this.headless = false;
    this.callback = callback;
    this.activityRef = new WeakReference<>(activity);
    initClient();
  }

  public BillingClient getClient() {
    return billingClient;
  }

  private void initClient() {
    Context context = VictoriousApp.getAppContext();
    String key = context.getResources().getString(R.string.google_play_key);
    this.billingClient = new BillingClient(key);
  }

  public void setSkus(List<String> mSkuList) {
    skuList = mSkuList;
  }

  public void checkSubscriptions() {
    // Example: an activity-bound helper with no SKUs takes the else branch and reports
    // "checkDeviceSubscriptions: false, is skulist empty: true". A disposed helper gets a new
    // client before setup starts.
    if (headless || !AppUtils.isEmpty(skuList)) {
      if (getClient() == null) {
        initClient();
      }
      getClient().startSetup((BillingClient.SetupListener) listener);
    } else {
      this.callback.onSetupFailure(
          "Cannot make request, key parameters are not properly set. checkDeviceSubscriptions: " +
          headless + ", is skulist empty: " + AppUtils.isEmpty(skuList)
      );
    }
  }

  public void startSetup() {
    try {
      // Asks the client for owned subscriptions, with the listener acting as
      // SubscriptionCheckListener; JSON and remote failures are only printed, so the
      // PurchaseEventListener hears nothing in that case.
      billingClient.checkOwnedSubscriptions((BillingClient.SubscriptionCheckListener) listener);
    } catch (JSONException | RemoteException e) {
      e.printStackTrace();
    }
  }

  public void queryInventory() {
    try {
      // Queries with the shared SKU list and reports to the listener; an IllegalStateException
      // from the client is only printed and produces no callback.
      billingClient.queryInventory(true, skuList, listener);
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
  }

  /**
   * Launches the purchase flow for the given SKU.
   */
  public void launchPurchase(String sku) {
    // Ends any pending async operation before starting a new flow. If the activity has been
    // collected, nothing is launched and no callback fires.
    billingClient.endAsyncOperation();
    try {
      Activity activity = activityRef.get();
      if (activity != null) {
        final int mRequestCode = 10000;
        billingClient.launchPurchaseFlow(activity, sku, mRequestCode, listener, null);
      }
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
  }

  /**
   * Dispose the active billingClient.
   */
  public void dispose() {
    // Exceptions from the client's dispose are ignored and the field is always cleared, so a later
    // checkSubscriptions builds a fresh client.
    try {
      if (billingClient != null) {
        billingClient.dispose();
      }
    } catch (Exception e) {
      // sink swallowing any dispose exceptions
    }
    billingClient = null;
  }

  /**
   * Receives BillingClient callbacks and holds the helper only weakly, so a pending billing
   * operation does not keep the helper alive; every callback returns silently once the helper is
   * collected.
   */
  @VisibleForTesting
  static class BillingListener implements BillingClient.ResultListener,
      BillingClient.SetupListener,
      BillingClient.SubscriptionCheckListener {

    private final WeakReference<BillingHelper> listenerRef;

    @VisibleForTesting
    public BillingListener(BillingHelper billingHelper) {
      this.listenerRef = new WeakReference<>(billingHelper);
    }

    @Override
    public void onSetupFinished(BillingResult result) {
      String errorMessage;
      final BillingHelper billingClient = listenerRef.get();
      if (billingClient != null) {
        if (billingClient.billingClient != null) {
          // Clear possible block.
          billingClient.billingClient.endAsyncOperation();
        }
        // Success needs a non-null successful result and a live client. A successful result that
        // arrives after dispose is reported as a failure with the result's message, and a null
        // result as "setup failed".
        if (result != null && result.isSuccess() && billingClient.billingClient != null) {
          if (result.isSuccess()) {
            billingClient.callback.onSetupSuccess("successful startup");
          }
        } else {
          if (result != null) {
            errorMessage = result.getMessage();
          } else {
            errorMessage = "setup failed";
          }
          billingClient.callback.onSetupFailure(errorMessage);
        }
      }
    }

    @Override
    public void onInventoryQueried(BillingResult result, Inventory inventory) {
      String errorMessage;
      List<SkuInfo> productDetails;
      // At most one callback fires. onInventoryLoaded runs only when the query succeeded and some
      // shared SKU has details. Every other path reaches onInventoryFailure, including the final
      // else branch, which still carries the text "successful query".
      boolean isError = true;
      BillingHelper billingHelper = listenerRef.get();
      if (billingHelper != null) {
        if (result == null) {
          errorMessage = "Key parameters are null";
        } else if (result.isFailure()) {
          // Handle failure to query inventory and exit
          errorMessage = "Query for the inventory failed in the mQueryFinishedListener. Details: " + result
              .getMessage();
        } else if (inventory != null && result.isSuccess()) {
          productDetails = resolveSkuDetails(inventory);
          if (productDetails.size() > 0) {
            isError = false;
            errorMessage = "successful query";
            billingHelper.callback.onInventoryLoaded(productDetails, errorMessage);
          } else {
            errorMessage = "Failed while querying details for product SKUs";
          }
        } else {
          errorMessage = "successful query";
        }
        if (isError) {
          billingHelper.callback.onInventoryFailure(errorMessage);
        }
      }
    }

    @VisibleForTesting
    ArrayList<SkuInfo> resolveSkuDetails(Inventory inventory) {
      // Keeps the order of the shared SKU list and drops SKUs the inventory has no details for;
      // e.g. SKUs [a, b] with details only for b yield [b].
      ArrayList<SkuInfo> skuDetails = new ArrayList<>();
      for (String sku : skuList) {
        SkuInfo current = inventory.getSkuDetails(sku);
        if (current != null) {
          skuDetails.add(current);
        }
      }
      return skuDetails;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase) {
      BillingHelper billingHelper = listenerRef.get();
      if (billingHelper != null) {
        String errorMessage = "Transaction completed";
        // Only a successful result with a purchase whose data is non-null counts as completed; a
        // success with a missing purchase or missing data reports failure with the default
        // "Transaction completed" text.
        boolean isError = true;
        if (result == null) {
          errorMessage = "Null input parameters, cannot proceed";
        } else if (result.isFailure()) {
          errorMessage = "Transaction failed. Error details: " + result.getMessage();
        } else if (purchase != null && result.isSuccess()) {
          String purchaseData = purchase.getPurchaseData();
          if (purchaseData != null) {
            isError = false;
            errorMessage = "Transaction completed";
            billingHelper.callback.onPurchaseCompleted(purchaseData,
                purchase.getSignature(), errorMessage);
          }
        }
        if (isError) {
          billingHelper.callback.onPurchaseFailure(errorMessage);
        }
      }
    }

    @Override
    public void onAlreadySubscribed(String purchaseData, String signatureData) {
      BillingHelper billingHelper = listenerRef.get();
      // Forwards an existing subscription as a completed purchase labelled "Already subscribed";
      // if either string is null nothing is reported.
      if (billingHelper != null && purchaseData != null && signatureData
          != null) {
        billingHelper.callback.onPurchaseCompleted(purchaseData,
            signatureData, "Already subscribed");
      }
    }

  }
}
