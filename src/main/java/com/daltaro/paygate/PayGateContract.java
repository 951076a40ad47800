/*
 * Declares the screen operations a pay gate presenter drives: styling each element from
 * configuration, building one button per purchasable product, showing purchase outcomes,
 * forwarding activity results, and the several ways of closing the gate, from a plain finish to
 * opening or revealing the home screen or launching a viewed item.
 */
package com.daltaro.paygate;

import android.content.Intent;

import com.daltaro.model.Background;
import com.daltaro.model.Font;
import com.daltaro.model.PurchaseProduct;
import com.daltaro.model.festival.Button;
import com.daltaro.model.festival.ImageOnImageButton;
import com.daltaro.model.festival.ViewedContent;

public interface PayGateContract {
    interface View2 {

        /**
         * productKey is the key under which the presenter stores this product, so selectProduct
         * must be called with the same value; displaySuccessResult and displayFailResult receive
         * it as well.
         */
        void initAndStylizeSubscriptionButton(Button button, int productKey, PurchaseProduct product);

        void finishPayGate();

        void finishPayGateAndOpenHomeScreen();

        void launchCinemactivity(ViewedContent viewedContent);

        void finishPayGateAndRevealHomeScreen(Background background);

        void launchVipDropPopup();

        void stylizeVideoBackground(Background background);

        void stylizeBackground(Background background);

        void stylizeCloseIcon(ImageOnImageButton button);

        void stylizeViewVipDropButton(Button button);

        void stylizePrivacy(CharSequence textPrivacy, Font fontPrivacy, int colorPrivacy);

        void stylizeTermsOfService(CharSequence textTermsOfService, Font fontTermsOfService, int colorTermsOfService);

        void stylizeTitle(CharSequence text, Font font, int color);

        void handleActivityResult(int requestCode, int resultCode, Intent data);

        void displaySubscriptionVerified();

        void displaySuccessResult(int productKey);

        void displayFailResult(int productKey);

        void showTransactionErrorAndFinish();
    }
}
