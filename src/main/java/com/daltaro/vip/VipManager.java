/*
 * Static entry points for VIP subscription state: deciding whether VIP content is paygated,
 * opening the paygate screen, and running a background subscription check through one shared
 * BillingHelper. A completed purchase is sent to the backend for validation and marked VIP on the
 * device at once, while backend results only produce tracking pings. Paygate decisions read the
 * cached user login, which a one-time user-details request refreshes from the server.
 */
package com.daltaro.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.daltaro.callbacks.ServiceException;
import com.daltaro.async.WeakCallback;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.InitData;
import com.daltaro.model.Model;
import com.daltaro.model.festival.ContentReference;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.PurchaseData;
import com.daltaro.model.festival.User;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.model.festival.VipData;
import com.daltaro.net.Requests;
import com.daltaro.paygate.VipPayGateActivity;
import com.daltaro.thirdparty.billing.SkuInfo;

public class VipManager {
  /**
   * Set by the first shouldShowPaygate call made while subscriptions are enabled, so user details
   * are fetched only once per process.
   */
  @VisibleForTesting
  static boolean initialized = false;
  /**
   * The one active billing helper. It is null when no check runs and is cleared by the event
   * handler on setup failure and after any purchase outcome, which lets startSubscriptionCheck
   * begin again.
   */
  private static BillingHelper mBillingHelper;

  public static boolean isEnabled2() {
    return true;
  }


  static public boolean shouldShowPaygate() {
    boolean showVipPaygate = false;
    if (isSubscriptionEnabled()) {
      // The fetch is asynchronous, so this call and any made before the reply use the cached VIP
      // flag. With subscriptions enabled, a user without VIP data or with an inactive VIP is shown
      // the paygate; with subscriptions disabled the paygate is never shown.
      if (!initialized) {
        fetchUserDetails();
        initialized = true;
      }
      User user = ComponentFacade.getUserLogin();
      VipData vipData = user != null ? user.getVip() : null;
      boolean isVip = vipData != null && vipData.isActive();
      showVipPaygate = !isVip;
    }
    return showVipPaygate;
  }

  public static boolean isPaygatedContent(ViewedContent viewedContent) {
    return FestivalComponentFacade.isVip(viewedContent) && VipManager.shouldShowPaygate();
  }

  private static void fetchUserDetails() {
    UserLogin user = ComponentFacade.getUserLogin();
    // Needs a logged-in user: getId is called on the cached login without a null check.
    String userId = user.getId();
    String url = Model.getInstance().getInitData().getNetworkResources().getUserInfoURL();
    Requests.getUserDetails(new VipLoginCallback(Model.getInstance()), url, userId);
  }

  public static void launchPaygate(Context context, int accessType) {
    launchPaygate(context, accessType, null);
  }


  public static void launchPaygate(Context context, int accessType, @Nullable ContentReference contentRef) {
    // Opens VipPayGateActivity with the access type and the optional content reference under the
    // "access_type" and "content_reference" extras.
    final Intent intent = new Intent();
    Bundle bundle = new Bundle();
    bundle.putInt("access_type", accessType);
    bundle.putSerializable("content_reference", contentRef);
    intent.putExtras(bundle);
    intent.setClass(context, VipPayGateActivity.class);
    context.startActivity(intent);
  }


  public static void startSubscriptionCheck() {
    // A second call while a check is in progress does nothing.
    if (mBillingHelper == null) {
      mBillingHelper = new BillingHelper(new VipPurchaseEventHandler());
      mBillingHelper.checkSubscriptions();
    }
  }

  private static boolean isSubscriptionEnabled() {
    Model model = Model.getInstance();
    if (model != null) {
      InitData initData = model.getInitData();
      if (initData != null && initData.getSubscription().isEnabled()) {
        return true;
      }
    }
    return false;
  }

  public static void setVipActive(boolean isActive) {
    UserLogin user = ComponentFacade.getUserLogin();
    if (user != null) {
      VipData vipData = user.getVip();
      if (vipData != null) {
        // Changes nothing unless a user and its VIP data are already cached; the updated user is
        // stored back through ComponentFacade.
        vipData.setIsActive(isActive);
        user.setVip(vipData);
        ComponentFacade.setUserLogin(user);
      }
    }
  }

  /**
   * User has made purchase pass receipt data to us for verification.
   */
  private static class VipPurchaseCallback extends WeakCallback<PurchaseData, VipPurchaseEventHandler> {
    public VipPurchaseCallback(VipPurchaseEventHandler vipPurchaseEventHandler) {
      super(vipPurchaseEventHandler);
    }

    @Override
    public void onResult(PurchaseData purchaseData, VipPurchaseEventHandler callback) {
      // Only reports tracking: the device was already marked VIP in onPurchaseCompleted, and
      // neither a backend refusal nor an error here undoes that.
      VipData vipData = purchaseData.getVipData();
      boolean isVip = vipData != null && vipData.isActive();
      if (isVip) {
        VipTrackingPinger pinger = new VipTrackingPinger();
        pinger.trackReceiptReceivedFromBackend();
      } else {
        Requests.sendTrackingPingForAppError(
            404,
            "The transaction is successful on Google's side, but our backend didn't mark the user as " +
                "VIP during the token verification. The user is marked as VIP on the device.");
      }
    }

    @Override
    protected void onError(ServiceException exception, VipPurchaseEventHandler callback) {
      Requests.sendTrackingPingForAppError(
          404,
          "The transaction is successful on Google's side, but our back end failed to verify the transaction: " +
              (exception != null ? exception.toString() : ""));
    }
  }

  private static void updateVipStatus(UserLogin user) {
    if (isSubscriptionEnabled()) {
      // Copies the server's VIP flag onto the cached login, but only while subscriptions are
      // enabled.
      boolean isActive = user.getVip().isActive();
      VipManager.setVipActive(isActive);
    }
  }

  private static class VipPurchaseEventHandler implements PurchaseEventListener {

    @Override
    public void onSetupSuccess(String message) {
      if (mBillingHelper != null) {
        // Setup succeeded, so move on to checking owned subscriptions through startSetup.
        mBillingHelper.startSetup();
      }
    }

    @Override
    public void onSetupFailure(String message) {
      if (mBillingHelper != null) {
        mBillingHelper.dispose();
        mBillingHelper = null;
      }
    }

    @Override
    public void onInventoryLoaded(Iterable<SkuInfo> skuDetails, String message) {
    }

    @Override
    public void onInventoryFailure(String message) {
    }

    @Override
    public void onPurchaseCompleted(String purchaseData, String signature, String message) {
      VipTrackingPinger pinger = new VipTrackingPinger();
      pinger.trackReceiptReceivedFromStore();
      pinger.trackSendReceiptToBackend();
      String url = ComponentFacade.getNetworkResources().getPurchaseURL();
      // The receipt is sent for backend validation before the helper is disposed. The device VIP
      // flag is set only when a helper was still active, and without waiting for the backend.
      Requests.validateVipSubscription(new VipPurchaseCallback(this), purchaseData, signature, url);
      if (mBillingHelper != null) {
        mBillingHelper.dispose();
        mBillingHelper = null;
        setVipActive(true);
      }
    }

    @Override
    public void onPurchaseFailure(String message) {
      if (mBillingHelper != null) {
        mBillingHelper.dispose();
        mBillingHelper = null;
      }
    }
  }

  private static class VipLoginCallback extends WeakCallback<UserLogin, Model> {

    public VipLoginCallback(Model model) {
      super(model);
    }

    @Override
    protected void onResult(UserLogin object, Model callback) {
      // The Model passed in is not used here; only the returned login drives the update.
      updateVipStatus(object);
    }
  }

}
