/*
 * View that shows, binds and hides the VIP upgrade pill.
 */
package com.daltaro.feature.views;

import com.daltaro.model.festival.Button;

public interface VipButtonView {
    void showVipPill();
    void bindVipButton(Button button);
    void hideVipPill();
}
