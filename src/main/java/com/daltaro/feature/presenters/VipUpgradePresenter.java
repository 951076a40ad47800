/*
 * Controls whether the VIP upgrade pill is shown. The constructor evaluates this at once. While
 * the pill is shown, the presenter listens for USER events and evaluates again on each one. So
 * once the paygate no longer applies, the pill hides and the listener is removed.
 */
package com.daltaro.feature.presenters;

import android.support.annotation.VisibleForTesting;

import com.daltaro.feature.views.VipButtonView;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Model;
import com.daltaro.paygate.TrackingData;
import com.daltaro.vip.VipManager;

import java.lang.ref.WeakReference;

public class VipUpgradePresenter {
    private VipButtonView view;
    private Model model;
    private boolean vipEnabled;
    private VipUserListener listener;

    public VipUpgradePresenter(VipButtonView view, boolean vipEnabled) {
        this.view = view;
        this.vipEnabled = vipEnabled;

        model = Model.getInstance();
        listener = new VipUserListener(this);
        updateVipButton();
    }

    public void onUpgradeClicked() {
        TrackingData.getInstance().setTrigger("upgrade_button");
    }

    @VisibleForTesting
    void updateVipButton() {
        // Both the constructor flag and VipManager.shouldShowPaygate must hold; the flag never
        // changes, so with vipEnabled false the pill is never shown.
        if (vipEnabled && VipManager.shouldShowPaygate()) {
            model.addListener(listener, Model.Event.USER);
            view.bindVipButton(ComponentFacade.getVipButton());
            view.showVipPill();
        } else {
            // The remove also runs when no listener was ever added, for example on the first
            // evaluation when the pill starts hidden.
            model.removeListener(listener, Model.Event.USER);
            view.hideVipPill();
        }
    }

    @VisibleForTesting
    static class VipUserListener implements Model.ModelListener {
        /**
         * A weak reference lets the presenter be collected while the Model still holds this
         * listener; after that, events do nothing.
         */
        private WeakReference<VipUpgradePresenter> presenterRef;

        @VisibleForTesting
        VipUserListener(VipUpgradePresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onModelChanged(Model model, Model.Event event, Object extra) {
            VipUpgradePresenter presenter = presenterRef.get();
            if (presenter != null && Model.Event.USER == event) {
                presenter.updateVipButton();
            }

        }

        @Override
        public void onModelFailure(Model model, Model.Event event, Throwable error) {

        }
    }
}
