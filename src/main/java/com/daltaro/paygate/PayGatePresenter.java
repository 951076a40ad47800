/*
 * Runs a subscription pay gate: it loads the purchasable products, renders a button for each
 * product the store knows, starts a purchase for the chosen one and reports the outcome to the
 * view before the gate closes. With VIP enabled the product list comes from the backend, its SKU
 * ids go to BillingHelper, and the billing results come back through the PurchaseEventListener
 * callbacks; otherwise two local products with SKUs "success" and "failed" are built and
 * purchasing them resolves at once. pendingProduct carries the chosen key from selectProduct to
 * showResult, and purchaseInProgress holds off a second purchase until the store answers.
 * flowType, set by startPurchaseFlow and forced to startup on failure, decides in finishFlow
 * whether tracked content opens or the gate closes toward home. The billing pinger is injected
 * after construction and is used without a null check on the purchase, tracking and validation
 * paths.
 */
package com.daltaro.paygate;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.SparseArray;

import com.daltaro.AppUtils;
import com.daltaro.async.WeakCallback;
import com.daltaro.callbacks.ServiceException;
import com.daltaro.callbacks.ViewedContentListener;
import com.daltaro.model.Background;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Model;
import com.daltaro.model.PurchaseProduct;
import com.daltaro.model.PurchaseProducts;
import com.daltaro.model.Screen;
import com.daltaro.model.festival.Button;
import com.daltaro.model.festival.ContentReference;
import com.daltaro.model.festival.PurchaseData;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.model.festival.VipData;
import com.daltaro.net.Requests;
import com.daltaro.room.web.WebViewActivity;
import com.daltaro.thirdparty.billing.SkuInfo;
import com.daltaro.utils.ViewedContentTracker;
import com.daltaro.vip.BillingHelper;
import com.daltaro.vip.PurchaseEventListener;
import com.daltaro.vip.VipManager;
import com.daltaro.vip.VipTrackingPinger;

import java.util.ArrayList;
import java.util.List;

public class PayGatePresenter implements ViewedContentListener, PurchaseEventListener {
    /**
     * Sentinel meaning no product awaits a result; real keys are 1, 11, 21 and so on, so negative
     * sentinels cannot collide with them.
     */
    @VisibleForTesting
    static final int NOTHING = -1;
    /**
     * Set when the store says the user is already subscribed, so showResult shows a verified
     * subscription instead of a per-product success.
     */
    @VisibleForTesting
    static final int SUCCESS = -2;
    /**
     * FLOW_TYPE_CONTENT makes finishFlow open the tracked contentReference; FLOW_TYPE_STARTUP
     * makes it close the gate toward home.
     */
    @VisibleForTesting
    static final int FLOW_TYPE_CONTENT = 1;
    @VisibleForTesting
    static final int FLOW_TYPE_STARTUP = 2;
    @VisibleForTesting
    BillingHelper billingClient;
    @VisibleForTesting
    PayGateContract.View2 view;
    @VisibleForTesting
    PurchaseProducts purchaseProducts;
    /**
     * Maps the keys given to product buttons to their products; rebuilt by showProducts and null
     * until it first runs, so selectProduct depends on products having been shown.
     */
    @VisibleForTesting
    SparseArray<PurchaseProduct> productsByKey;
    @VisibleForTesting
    int flowType;
    @VisibleForTesting
    ContentReference contentReference;
    /**
     * Set by startPurchase and cleared by onPurchaseCompleted and onPurchaseFailure; while true,
     * startPurchase ignores new requests.
     */
    boolean purchaseInProgress;
    /**
     * Set by showResult on a per-product success, then read and cleared by the startup branch of
     * finishFlow to pick the reveal-home transition.
     */
    @VisibleForTesting
    boolean purchaseSucceeded;
    @VisibleForTesting
    int pendingProduct;
    private boolean openHome;

    /**
     * Set by PayGatePresenterMembersInjector after construction; null until then.
     */
    @VisibleForTesting
    VipTrackingPinger billing;

    public PayGatePresenter(PayGateContract.View2 view) {
        this.pendingProduct = NOTHING;
        this.purchaseInProgress = false;
        this.view = view;
        // The view is cast to Activity here, so any view passed in must be an Activity.
        this.billingClient = new BillingHelper(this, (Activity) view);
    }

    @Override
    public void onSetupSuccess(String msg) {
        // The inventory answer arrives in onInventoryLoaded or onInventoryFailure.
        billingClient.queryInventory();
    }

    @Override
    public void onSetupFailure(String msg) {
        // The codes sent through reportError tell the failing step apart: 400 purchase, 401 setup,
        // 402 inventory, 403 empty product list, 404 validation; showResult uses 405 for a result
        // with no pending product.
        reportError(null, 401, msg);
    }

    @Override
    public void onInventoryLoaded(Iterable<SkuInfo> inventory, String msg) {
        handleSkuDetails(inventory);
    }

    @Override
    public void onInventoryFailure(String msg) {
        reportError(null, 402, msg);
    }

    @Override
    public void onPurchaseCompleted(String jsonRecpt, String signature, String msg) {
        // Success is shown and VIP activated locally before the backend validates the receipt; the
        // validation reply only adds a tracking event.
        purchaseInProgress = false;
        billing.trackReceiptReceivedFromStore();
        String url = ComponentFacade.getNetworkResources().getPurchaseURL();
        billing.trackSendReceiptToBackend();

        // Swapping the pending key for SUCCESS makes the view show a verified subscription rather
        // than the product's own success.
        if ("Already subscribed".equals(msg)) {
            pendingProduct = SUCCESS;
        }
        showResult(true);

        VipManager.setVipActive(true);
        Requests.validateVipSubscription(new ValidationCallback(this), jsonRecpt, signature, url);
    }

    @Override
    public void onPurchaseFailure(String failMsg) {
        purchaseInProgress = false;
        billing.trackCloseCancel();
        // A user cancellation, or a null message, is only tracked as a close and not reported as
        // an error.
        if (failMsg != null && !failMsg.contains("-1005:User cancelled")) {
            reportError(null, 400, failMsg);
        }
    }

    /**
     * Styles the screen right away, without waiting for the backend product list.
     */
    public void startPurchaseFlow(int flowType, ContentReference cr, boolean openHome) {
        this.flowType = flowType;
        this.contentReference = cr;
        this.openHome = openHome;
        if (VipManager.isEnabled2()) {
            requestProductList();
        } else {
            loadLocalProducts();
        }
        applyStyles();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results the billing client claims are forwarded to the view.
        boolean handled = billingClient.getClient().handleActivityResult(requestCode, resultCode, data);
        if (handled) {
            view.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public void finishFlow() {
        // Any other flowType does nothing, including the default 0 before startPurchaseFlow has
        // run.
        switch (flowType) {

            case FLOW_TYPE_CONTENT:
                loadContent(contentReference);
                break;
            case FLOW_TYPE_STARTUP:
                // A successful startup purchase with openHome reveals home over the configured
                // background; the flag is reset below so a later finish does a plain open.
                if (purchaseSucceeded && openHome) {
                    Screen.VipPayGateScreen beta = ComponentFacade.getVipPaygateScreen();
                    view.finishPayGateAndRevealHomeScreen(beta.getBackground());
                } else if (openHome) {
                    view.finishPayGateAndOpenHomeScreen();
                } else {
                    view.finishPayGate();
                }
                purchaseSucceeded = false;
                break;
        }
    }

    public void release() {
        if (billingClient != null) {
            billingClient.dispose();
        }
    }

    public void selectProduct(int productKey) {
        // Unknown keys are ignored; a known key becomes pendingProduct before the purchase starts
        // so showResult can report on it.
        if (productsByKey.indexOfKey(productKey) >= 0) {
            pendingProduct = productKey;
            String skuId = productsByKey.get(productKey).getSkuId();
            startPurchase(skuId);
        }
    }

    @Override
    public void onViewed(@Nullable ViewedContent viewedContent) {
        if (viewedContent != null) {
            view.launchCinemactivity(viewedContent);
            view.finishPayGate();
        }
    }

    public void openPrivacyPolicy() {
        WebViewActivity.openUrl((Activity) view, "url", getPrivacyUrl2());
    }

    public void loadTermsOfService() {
        Requests.getTermsOfService(new TermsCallback(this));
    }

    public void cancelBilling() {
        billing.trackCloseCancel();
    }

    public void onVipDropClicked() {
        view.launchVipDropPopup();
        billing.trackPopupTap();
    }

    @VisibleForTesting
    void applyStyles() {
        Screen.VipPayGateScreen beta = ComponentFacade.getVipPaygateScreen();
        view.stylizeViewVipDropButton(beta.getButtonPaygatePopup());
        view.stylizeTitle(beta.getTextHeader(), beta.getFontHeader(), beta.getColorHeader());

        Background background = beta.getBackground();
        // Video backgrounds and static ones go to different view methods.
        if (background.isVideoBackground()) {
            view.stylizeVideoBackground(background);
        } else {
            view.stylizeBackground(background);
        }
        view.stylizePrivacy(beta.getTextPrivacy(), beta.getFontPrivacy(), beta.getColorPrivacy());
        view.stylizeTermsOfService(beta.getTextTermsOfService(), beta.getFontTermsOfService(), beta.getColorTermsOfService());
        view.stylizeCloseIcon(beta.getCloseButton());
    }

    @VisibleForTesting
    void loadContent(ContentReference contentReference) {
        boolean noReference = contentReference == null;
        // Without a content reference the gate just closes; otherwise onViewed closes it once the
        // content is resolved.
        if (noReference) {
            view.finishPayGate();
        } else {
            new ViewedContentTracker(this).trackContent(contentReference);
        }
    }


    @VisibleForTesting
    void startPurchase(String skuId) {
        // Repeated taps start only one purchase; the SKU is tracked before either the store or the
        // local path runs.
        if (!purchaseInProgress) {
            purchaseInProgress = true;
            initBilling(skuId);
            if (VipManager.isEnabled2()) {
                billingClient.launchPurchase(skuId);
                billing.trackSendUserToStore();
            } else {
                handleLocalPurchase(skuId);
            }
        }
    }

    @VisibleForTesting
    void reportError(@Nullable final ServiceException ex, int code, @NonNull String msg) {
        if (ex != null) {
            // The exception text is appended to msg, then the ping is sent and a failure is shown
            // for the pending product, or a generic transaction error if none is pending.
            msg += ex.toString();
        }
        Requests.sendTrackingPingForAppError(code, msg);
        showResult(false);
    }

    private void initBilling(String skuId) {
        billing.trackPurchaseSku(skuId);
    }

    /**
     * Walks the configured products in order and keeps only those the store returned; each kept
     * one gets the next key, starting at 1 and stepping by 10. Example: products A, B, C with only
     * A and C known get keys 1 and 11.
     */
    private void showProducts(Iterable<SkuInfo> skuDetails) {
        Screen.VipPayGateScreen beta = ComponentFacade.getVipPaygateScreen();

        productsByKey = new SparseArray<>();
        int productKey = 1;

        Button buttonMain = beta.getButtonsProduct();
        Button buttonBasic = beta.getButtonsProductBasic();
        Button button;
        String title;

        for (PurchaseProduct product : purchaseProducts.getPurchaseProducts()) {
            SkuInfo skuDetail = findSkuDetails(product, skuDetails);

            if (skuDetail != null) {
                title = skuDetail.getPrice() + " / " + product.getName();
                // The same Button object is retitled and reused for every product of its kind, so
                // its text changes after each call to the view.
                button = product.isFeatured() ? buttonMain : buttonBasic;
                button.setTextTitleButton(title);
                button.setTextSubtitleButton(product.getSubtext());
                view.initAndStylizeSubscriptionButton(button, productKey, product);

                productsByKey.append(productKey, product);
                productKey += 10;
            }
        }
        billing.trackComponentView();
    }

    /**
     * Linear search by SKU id; null means the store did not list the product, and showProducts
     * then skips it.
     */
    private SkuInfo findSkuDetails(PurchaseProduct product, Iterable<SkuInfo> skuDetails) {
        for (SkuInfo skuDetail : skuDetails) {
            if (skuDetail.getSku().equals(product.getSkuId())) {
                return skuDetail;
            }
        }
        return null;
    }

    private String getPrivacyUrl2() {
        return Model.getInstance().getInitData().getPrivacyUrl();
    }

    private void handleSkuDetails(Iterable<SkuInfo> skuDetails) {
        showProducts(skuDetails);
    }

    private void showResult(boolean success) {
        // With no pending product the result cannot be tied to a button, so the gate shows a
        // generic error, forces the startup flow and pings code 405.
        if (pendingProduct == NOTHING) {
            flowType = FLOW_TYPE_STARTUP;
            view.showTransactionErrorAndFinish();
            Requests.sendTrackingPingForAppError(405, "Is transaction successful: " + success);
        } else {
            if (success) {
                switch (pendingProduct) {
                    case SUCCESS:
                        view.displaySubscriptionVerified();
                        break;
                    default:
                        purchaseSucceeded = true;
                        view.displaySuccessResult(pendingProduct);
                }
            } else {
                // A failure also forces the startup flow, so finishFlow closes the gate instead of
                // opening content; the pending key is cleared in both branches below.
                flowType = FLOW_TYPE_STARTUP;
                view.displayFailResult(pendingProduct);
            }
            pendingProduct = NOTHING;
        }
    }

    private void handleSkuList(List<String> skus) {
        // The billing client gets the list even when it is null or empty; only a non-empty list
        // goes on to checkSubscriptions.
        billingClient.setSkus(skus);
        if (skus != null && !skus.isEmpty()) {
            billingClient.checkSubscriptions();
        } else {
            reportError(null, 403, "");
        }
    }

    private void requestProductList() {
        String url = ComponentFacade.getNetworkResources().getVipRegistrationPurchaseUrl();
        Requests.getProductList(new ProductListCallback(this), url);
    }

    // Stub products that simulate a successful and a failed purchase
    private void loadLocalProducts() {
        List<SkuInfo> skuDetails = createLocalSkus();
        purchaseProducts = createLocalProducts();
        handleSkuDetails(skuDetails);
    }

    private List<SkuInfo> createLocalSkus() {
        List<SkuInfo> skuDetails = new ArrayList<>();

        SkuInfo sku1 = new SkuInfo("success", "$0.99", "Launch successful screen");
        SkuInfo sku2 = new SkuInfo("failed", "$0.99", "Launch failed screen");
        skuDetails.add(sku1);
        skuDetails.add(sku2);

        return skuDetails;
    }

    private PurchaseProducts createLocalProducts() {
        PurchaseProducts purchaseProducts = new PurchaseProducts();

        PurchaseProduct product1 = new PurchaseProduct();
        product1.setName("Launch successful screen");
        product1.setSubtext("Launch successful screen");
        product1.setSkuId("success");
        product1.setFeatured(false);

        PurchaseProduct product2 = new PurchaseProduct();
        product2.setName("Launch failed screen");
        product2.setSubtext("Launch failed screen");
        product2.setSkuId("failed");
        // The failed product is featured, so it takes the main button style and the successful one
        // the basic style.
        product2.setFeatured(true);

        List<PurchaseProduct> productList = new ArrayList<>();
        productList.add(product1);
        productList.add(product2);

        purchaseProducts.setPurchaseProducts(productList);
        return purchaseProducts;
    }

    private void handleLocalPurchase(String skuId) {
        // Resolves without the store: "success" reports success and activates VIP, "failed"
        // reports failure, and any other or empty id does nothing.
        if (!AppUtils.isEmpty(skuId)) {
            if ("success".equals(skuId)) {
                showResult(true);
                VipManager.setVipActive(true);
            } else if (skuId.equals("failed")) {
                showResult(false);
            }
        }
    }

    @VisibleForTesting
    static class ProductListCallback extends WeakCallback<PurchaseProducts, PayGatePresenter> {

        public ProductListCallback(PayGatePresenter weakReferencedHostView) {
            super(weakReferencedHostView);
        }

        private List<String> extractSkuIds(PurchaseProducts purchaseProducts) {
            List<String> products = new ArrayList<>();
            for (PurchaseProduct product : purchaseProducts.getPurchaseProducts()) {
                products.add(product.getSkuId());
            }
            return products;
        }

        @Override
        protected void onError(ServiceException exception, PayGatePresenter host) {
            super.onError(exception, host);
            host.handleSkuList(null);
        }

        @Override
        protected void onResult(PurchaseProducts products, PayGatePresenter host) {
            // A null body is ignored, leaving no products shown and no error reported.
            if (products != null) {
                host.purchaseProducts = products;
                host.handleSkuList(extractSkuIds(products));
            }
        }
    }

    @VisibleForTesting
    static class ValidationCallback extends WeakCallback<PurchaseData, PayGatePresenter> {

        public ValidationCallback(PayGatePresenter weakReferencedHostView) {
            super(weakReferencedHostView);
        }

        @Override
        public void onError(ServiceException exception, PayGatePresenter host) {
            host.reportError(exception, 404, "");
        }

        @Override
        public void onResult(PurchaseData purchaseData, PayGatePresenter host) {
            VipData vipData = purchaseData.getVipData();
            // A missing VipData counts as inactive, and then nothing is tracked.
            boolean active = vipData != null && vipData.isActive();
            if (active) {
                host.billing.trackReceiptReceivedFromBackend();
            }
        }
    }

    private static class TermsCallback extends WeakCallback<String, PayGatePresenter> {
        private TermsCallback(PayGatePresenter payGatePresenter) {
            super(payGatePresenter);
        }

        @Override
        public void onResult(String s, PayGatePresenter host) {
            // The returned text is opened as HTML, with the view cast to Activity.
            WebViewActivity.openUrl((Activity) host.view, "html", s);
        }
    }

}
