/*
 * Turns the Play billing binder into a small state machine. startSetup binds, and
 * onBillingServiceConnected raises setupDone only once subscriptions are supported; every public
 * operation checks that flag. queryInventory makes its service calls on a new thread and posts the
 * outcome back through mainHandler. launchPurchaseFlow starts the buy intent and parks its
 * listener and request code in fields until handleActivityResult claims them. The asyncInProgress
 * flag, held under the instance lock, is raised by flagStartAsync and lowered by endAsyncOperation
 * when an operation finishes, and every outcome travels as a BillingResult whose text comes from
 * getResponseDesc.
 */
package com.daltaro.thirdparty.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.daltaro.application.VictoriousApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's client of Google Play's in-app billing service (API version 3), for subscriptions.
 * It binds to the service, lists products with their prices, runs the purchase flow through the
 * service's buy intent and reads the subscriptions the user owns. Each purchase's signature is
 * verified with the Play listing's public key; only a verified purchase's data and signature go
 * on to the backend, whose receipt check decides whether it makes the user VIP.
 *
 * Set up first (startSetup). One asynchronous operation runs at a time: queryInventory and
 * launchPurchaseFlow throw IllegalStateException while another is in progress, until it ends or
 * endAsyncOperation is called. Listeners are called on the main thread.
 */
public class BillingClient {

    private static final String TAG = "BillingClient";

    /**
     * Zero and the positive codes mirror the service's own response codes and index
     * RESPONSE_DESCRIPTIONS. The negative codes, from -1001 down, are raised by this client and
     * index ERROR_DESCRIPTIONS through getResponseDesc.
     */
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    static final int ERROR_REMOTE_EXCEPTION = -1001;
    static final int ERROR_BAD_RESPONSE = -1002;
    static final int ERROR_VERIFICATION_FAILED = -1003;
    static final int ERROR_SEND_INTENT_FAILED = -1004;
    static final int ERROR_USER_CANCELLED = -1005;
    static final int ERROR_UNKNOWN_PURCHASE_RESPONSE = -1006;
    static final int ERROR_UNKNOWN = -1008;

    /**
     * Each entry is "CODE:Text" and sits at the index equal to its code, so code 3 reads entry 3;
     * splitting on "/" requires that no text contain a slash.
     */
    private static final String[] RESPONSE_DESCRIPTIONS = ("0:OK/1:User Canceled/2:Unknown/"
            + "3:Billing Unavailable/4:Item unavailable/5:Developer Error/6:Error/"
            + "7:Item Already Owned/8:Item not owned").split("/");
    /**
     * Entry i belongs to code -1000 - i, so -1003 is at index 3; entry 7, -1007, is reachable only
     * by passing that number to getResponseDesc.
     */
    private static final String[] ERROR_DESCRIPTIONS = ("0:OK/-1001:Remote exception during initialization/"
            + "-1002:Bad response received/-1003:Purchase signature verification failed/"
            + "-1004:Send intent failed/-1005:User cancelled/-1006:Unknown purchase response/"
            + "-1007:Missing token/-1008:Unknown error").split("/");

    /**
     * Sent with every service call; setup fails unless the service supports this version for
     * subscriptions.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_SUBS = "subs";
    /**
     * The bind intent names the Play Store package explicitly through setPackage in startSetup,
     * since Android rejects binding to a service with an implicit intent on newer releases.
     */
    private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";
    /**
     * querySkuDetails sends SKUs in chunks of this size; for example, 45 SKUs become three calls
     * of 20, 20 and 5.
     */
    private static final int SKU_QUERY_LIMIT = 20;

    /**
     * Keys of the bundles and intent extras the billing API exchanges.
     */
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String DETAILS_LIST = "DETAILS_LIST";
    private static final String BUY_INTENT = "BUY_INTENT";
    private static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    private static final String ITEM_ID_LIST = "ITEM_ID_LIST";

    /**
     * Carries inventory results back to the main thread, since queryInventory does its work on its
     * own thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept in Base64; isSignatureValid decodes it again on each check.
     */
    private final String signatureBase64;

    /**
     * Set in startSetup; it supplies the package name for every service call and is used again for
     * unbinding in dispose.
     */
    private Context context;
    /**
     * Set when the binder connects and cleared on disconnect or dispose. querySkuDetails reads it
     * into a local before each call, so a disconnect between chunks gives an error result.
     */
    private IInAppBillingService service;
    private ServiceConnection serviceConnection;
    /**
     * Raised only after the service reports subscription support, and lowered by dispose.
     */
    private boolean setupDone = false;
    /**
     * Volatile because the inventory thread and the runnables posted to the main thread read it to
     * drop results that arrive after dispose.
     */
    private volatile boolean disposed = false;
    /**
     * Both fields are changed only under the instance lock; asyncOperation names the running
     * operation for the exception message in flagStartAsync.
     */
    private boolean asyncInProgress = false;
    private String asyncOperation = "";

    /**
     * Saved by launchPurchaseFlow so handleActivityResult can recognise its own result;
     * purchaseListener is non-null only while a purchase awaits its result.
     */
    private int requestCode;
    private ResultListener purchaseListener;

    public interface SetupListener {
        void onSetupFinished(BillingResult result);
    }

    public interface ResultListener {
        void onInventoryQueried(BillingResult result, Inventory inventory);

        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    /**
     * Called once for each owned subscription that passes the signature check and is in the
     * purchased state, with the raw data and signature.
     */
    public interface SubscriptionCheckListener {
        void onAlreadySubscribed(String purchaseData, String signature);
    }

    /**
     * @param base64PublicKey the Base64 (X.509) public key of the app's Play listing, which signs
     *                        every purchase.
     */
    public BillingClient(String base64PublicKey) {
        signatureBase64 = base64PublicKey;
    }

    /**
     * Binds to the Play billing service and checks that it supports subscriptions. The listener
     * hears the result once, on the main thread; without a billing service it hears
     * "Billing Unavailable".
     */
    public void startSetup(final SetupListener listener) {
        checkNotDisposed();
        if (setupDone) {
            throw new IllegalStateException("Billing client is already set up.");
        }
        // The application context outlives any activity, so the binding is not tied to one screen.
        context = VictoriousApp.getAppContext();
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                onBillingServiceConnected(binder, listener);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the binder is dropped here; querySkuDetails reports a null service as a
                // disconnect error.
                service = null;
            }
        };

        Intent serviceIntent = new Intent(BIND_ACTION);
        serviceIntent.setPackage(PLAY_STORE_PACKAGE);
        boolean bound;
        // bindService can throw SecurityException when binding is not permitted; that is treated
        // like a failed bind.
        try {
            bound = context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        // When binding fails, the connection callback never runs, so the listener hears the
        // failure here, on the calling thread.
        if (!bound) {
            serviceConnection = null;
            listener.onSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    private void onBillingServiceConnected(IBinder binder, SetupListener listener) {
        // A connection that arrives after dispose is ignored, and the listener is never called.
        if (disposed) {
            return;
        }
        service = IInAppBillingService.Stub.asInterface(binder);
        if (service == null) {
            listener.onSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
            return;
        }
        try {
            // A non-zero code, for example 3 when billing is unavailable, reaches the listener
            // unchanged and leaves setupDone false.
            int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_SUBS);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onSetupFinished(new BillingResult(response, "Error checking for subscriptions billing v3 support."));
                return;
            }
        } catch (RemoteException e) {
            listener.onSetupFinished(new BillingResult(ERROR_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
            return;
        }
        // Set before the listener is notified, so the listener may call queryInventory or
        // launchPurchaseFlow straight away.
        setupDone = true;
        listener.onSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    /**
     * Lists the given SKUs with their prices, off the main thread; the listener hears the result
     * on the main thread.
     */
    public void queryInventory(final boolean querySkuDetails, final List<String> moreSkus, final ResultListener listener) {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        // The worker thread reads its own copy of the list, and a null list means no SKUs, which
        // yields an empty inventory.
        final List<String> skus = moreSkus == null ? new ArrayList<String>() : new ArrayList<>(moreSkus);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // When querySkuDetails is false, the result is OK with an empty inventory.
                BillingResult result = new BillingResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inventory = new Inventory();
                if (querySkuDetails) {
                    result = querySkuDetails(skus, inventory);
                }
                // Ended on the worker thread before posting, so another operation may start before
                // the listener hears about this one.
                endAsyncOperation();
                final BillingResult finalResult = result;
                // A failed query hands the listener a null inventory, even if earlier chunks added
                // entries.
                final Inventory finalInventory = result.isSuccess() ? inventory : null;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread, since dispose may run between the post
                        // and its execution.
                        if (!disposed) {
                            listener.onInventoryQueried(finalResult, finalInventory);
                        }
                    }
                });
            }
        }).start();
    }

    private BillingResult querySkuDetails(List<String> skus, Inventory inventory) {
        try {
            for (int start = 0; start < skus.size(); start += SKU_QUERY_LIMIT) {
                // The end of the sublist is clamped to the list size, so the last chunk may be
                // shorter; the copy gives the bundle the ArrayList it requires.
                ArrayList<String> chunk = new ArrayList<>(skus.subList(start, Math.min(skus.size(), start + SKU_QUERY_LIMIT)));
                Bundle query = new Bundle();
                query.putStringArrayList(ITEM_ID_LIST, chunk);
                IInAppBillingService billingService = service;
                if (billingService == null) {
                    return new BillingResult(ERROR_REMOTE_EXCEPTION, "Billing service disconnected.");
                }
                Bundle details = billingService.getSkuDetails(API_VERSION, context.getPackageName(), ITEM_TYPE_SUBS, query);
                int response = getResponseCode(details);
                // The first failing chunk stops the loop and its code becomes the result.
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    return new BillingResult(response, "Error refreshing inventory (querying prices of items).");
                }
                ArrayList<String> detailsList = details.getStringArrayList(DETAILS_LIST);
                if (detailsList == null) {
                    return new BillingResult(ERROR_BAD_RESPONSE, "getSkuDetails() returned a bundle with neither an error nor a detail list.");
                }
                // addSkuDetails keys entries by productId, so a SKU listed twice keeps its last
                // entry; one entry without productId fails the whole query as a bad response.
                for (String json : detailsList) {
                    inventory.addSkuDetails(SkuInfo.fromJson(json));
                }
            }
        } catch (RemoteException e) {
            return new BillingResult(ERROR_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            return new BillingResult(ERROR_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
        return new BillingResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    /**
     * Asks the service for the buy intent of a subscription and starts it for a result. The
     * result must be handed to handleActivityResult, which tells the listener.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, ResultListener listener, String extraData) {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        try {
            // extraData is passed as the service's developer payload argument.
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_SUBS, extraData);
            int response = getResponseCode(buyIntentBundle);
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(BUY_INTENT);
            // Either failure ends the operation at once, since no activity result will follow.
            if (response != BILLING_RESPONSE_RESULT_OK || pendingIntent == null) {
                endAsyncOperation();
                listener.onPurchaseFinished(new BillingResult(response, "Unable to buy item"), null);
                return;
            }
            // Stored before the intent starts so handleActivityResult finds them; the operation
            // stays in progress until that result arrives.
            this.requestCode = requestCode;
            this.purchaseListener = listener;
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            endAsyncOperation();
            purchaseListener = null;
            listener.onPurchaseFinished(new BillingResult(ERROR_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            endAsyncOperation();
            purchaseListener = null;
            listener.onPurchaseFinished(new BillingResult(ERROR_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * @return true when the result belongs to the purchase flow (its request code), false when it
     * is someone else's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with another request code, or one that arrives when no purchase is waiting
        // (none started, or already handled), is left to the caller.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        // The operation is ended and the listener cleared before any callback, so the listener may
        // start a new flow from inside its callback.
        endAsyncOperation();
        ResultListener listener = purchaseListener;
        purchaseListener = null;

        // A cancelled activity is reported as a user cancel, whatever its extras hold.
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onPurchaseFinished(new BillingResult(ERROR_USER_CANCELLED, "User canceled."), null);
            return true;
        } else if (data == null) {
            listener.onPurchaseFinished(new BillingResult(ERROR_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // getResponseCode treats a missing RESPONSE_CODE as OK.
        int response = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra(INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(INAPP_DATA_SIGNATURE);

        // Worked cases: RESULT_OK with code 0 yields a parsed purchase once data, signature and
        // verification all hold; RESULT_OK with code 7 reports 7, Item Already Owned; any other
        // result code reports -1006.
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                listener.onPurchaseFinished(new BillingResult(ERROR_UNKNOWN, "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            // Verification comes before parsing, so data that fails the check never becomes a
            // Purchase.
            if (!isSignatureValid(purchaseData, dataSignature)) {
                listener.onPurchaseFinished(new BillingResult(ERROR_VERIFICATION_FAILED, "Signature verification failed."), null);
                return true;
            }
            Purchase purchase;
            try {
                purchase = new Purchase(purchaseData, dataSignature);
            } catch (JSONException e) {
                listener.onPurchaseFinished(new BillingResult(ERROR_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            listener.onPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onPurchaseFinished(new BillingResult(response, "Problem purchasing item."), null);
        } else {
            listener.onPurchaseFinished(new BillingResult(ERROR_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    /**
     * Reads the subscriptions the user owns from the service and reports each one that is
     * purchased. Runs on the calling thread.
     */
    public void checkOwnedSubscriptions(SubscriptionCheckListener listener) throws JSONException, RemoteException {
        checkNotDisposed();
        checkSetupDone("checkOwnedSubscriptions");
        String continuationToken = null;
        // Pages through the owned list: each page may carry a continuation token, which is passed
        // to the next getPurchases call, and a null or empty token ends the loop.
        do {
            Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_SUBS, continuationToken);
            // A failing page ends the check without an error; subscriptions already reported from
            // earlier pages stay reported.
            if (getResponseCode(owned) != BILLING_RESPONSE_RESULT_OK) {
                return;
            }
            ArrayList<String> dataList = owned.getStringArrayList(INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = owned.getStringArrayList(INAPP_DATA_SIGNATURE_LIST);
            if (dataList == null || signatureList == null) {
                return;
            }
            // The two lists are paired by index, and extra entries in the longer one are skipped.
            for (int i = 0; i < dataList.size() && i < signatureList.size(); i++) {
                String purchaseData = dataList.get(i);
                String signature = signatureList.get(i);
                // purchaseState 0 is "purchased"; 1 cancelled, 2 refunded.
                boolean purchased = new JSONObject(purchaseData).optInt("purchaseState", 0) == 0;
                if (!isSignatureValid(purchaseData, signature)) {
                    Log.w(TAG, "Ignoring an owned subscription: " + getResponseDesc(ERROR_VERIFICATION_FAILED));
                } else if (purchased) {
                    listener.onAlreadySubscribed(purchaseData, signature);
                } else {
                    Log.w(TAG, "Ignoring an owned subscription that is not purchased.");
                }
            }
            continuationToken = owned.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continuationToken));
    }

    /**
     * Ends the asynchronous operation in progress, if any, so that another may start.
     */
    public void endAsyncOperation() {
        // Takes the same lock as flagStartAsync, so a start and an end never interleave between
        // the two fields.
        synchronized (this) {
            asyncOperation = "";
            asyncInProgress = false;
        }
    }

    /**
     * Unbinds from the service. The client cannot be used afterwards.
     */
    public void dispose() {
        setupDone = false;
        // disposed is raised before unbinding, so a connection callback or posted result that runs
        // later sees it and does nothing.
        disposed = true;
        purchaseListener = null;
        // context is null when startSetup was never called, and serviceConnection was already
        // cleared if the bind failed.
        if (serviceConnection != null && context != null) {
            context.unbindService(serviceConnection);
        }
        serviceConnection = null;
        service = null;
    }

    private void flagStartAsync(String operation) {
        synchronized (this) {
            // A second start throws rather than waiting; for example, queryInventory while a
            // purchase awaits its result fails with both operation names in the message.
            if (asyncInProgress) {
                throw new IllegalStateException("Can't start async operation (" + operation
                        + ") because another async operation (" + asyncOperation + ") is in progress.");
            }
            asyncOperation = operation;
            asyncInProgress = true;
        }
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("Billing client is not set up. Can't perform operation: " + operation);
        }
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("Billing client was disposed of, so it cannot be used.");
        }
    }

    /**
     * Whether the signature (Base64) is the SHA1withRSA signature of the purchase data with the
     * Play listing's key. A key or signature that cannot be read fails.
     */
    private boolean isSignatureValid(String purchaseData, String signature) {
        try {
            // The key is decoded and built on every check; a malformed key throws and counts as a
            // failed check, as does a signature that is not valid Base64.
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(signatureBase64, Base64.DEFAULT))));
            // The signature covers the UTF-8 bytes of the exact string received, so the data must
            // be passed as it arrived, not reparsed or reformatted.
            verifier.update(purchaseData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.w(TAG, "Purchase signature verification failed: " + e);
            return false;
        }
    }

    /**
     * A bundle without a response code means OK, as the service omits it then.
     */
    private static int getResponseCode(Bundle bundle) {
        if (bundle == null) {
            return ERROR_BAD_RESPONSE;
        }
        // A null bundle counts as a bad response; the code is accepted as an Integer or a Long,
        // and any other type is a bad response.
        Object code = bundle.get(RESPONSE_CODE);
        if (code == null) {
            return BILLING_RESPONSE_RESULT_OK;
        } else if (code instanceof Integer) {
            return (Integer) code;
        } else if (code instanceof Long) {
            // Long codes are narrowed with a plain cast.
            return (int) ((Long) code).longValue();
        }
        return ERROR_BAD_RESPONSE;
    }

    static String getResponseDesc(int code) {
        // Worked example: -1005 gives index 5, "-1005:User cancelled"; -1020 gives index 20, past
        // the array, so "-1020:Unknown IAB Helper Error". Codes -999 to -1, and 9 or above, read
        // "CODE:Unknown".
        if (code <= -1000) {
            int index = -1000 - code;
            return index < ERROR_DESCRIPTIONS.length ? ERROR_DESCRIPTIONS[index] : code + ":Unknown IAB Helper Error";
        } else if (code < 0 || code >= RESPONSE_DESCRIPTIONS.length) {
            return code + ":Unknown";
        }
        return RESPONSE_DESCRIPTIONS[code];
    }
}
