/*
 * Drives one window page of a WindowGroup. It renders the group's current window as a
 * WindowConfig, shows the VIP overlay and the lock or swipe indicator, and follows changes to that
 * group. bind and unbind pair with the page's attach and detach: bind refreshes state and
 * subscribes to group changes from WindowNavigationMediator, and unbind disposes that subscription
 * and any user listener. A change to this group fades the page and updates the indicator, and
 * while the paygate is shown a model user listener re-checks VIP state.
 */
package com.daltaro.navigation.window;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.daltaro.feature.config.WindowConfig;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Model;
import com.daltaro.model.Window;
import com.daltaro.model.WindowGroup;
import com.daltaro.model.festival.Button;
import com.daltaro.model.room.WindowNavigationMediator;
import com.daltaro.vip.VipManager;

import java.lang.ref.WeakReference;

public class WindowPresenter {

    private WindowGroup windowGroup;
    private Model model;
    @VisibleForTesting UserChangeListener listener;
    @VisibleForTesting Disposable subscription;
    private WindowViewContract view;

    public WindowPresenter(WindowViewContract view, WindowGroup windowGroup) {
        this.view = view;
        this.windowGroup = windowGroup;
        this.model = Model.getInstance();
    }

    /**
     * updateVipState runs before updateIndicator, so the indicator's choice for the swipe arrow is
     * applied after the overlay's. A subscription is made only when none is live, so repeated
     * binds do not stack subscriptions.
     */
    public void bind(){
        updateVipState();
        updateIndicator();
        if (subscription == null || subscription.isDisposed()) {
            subscribeToGroupChanges();
        }
    }

    /**
     * Expects a prior bind, since it disposes the subscription field directly.
     */
    public void unbind(){
        subscription.dispose();
        removeUserListener();
    }

    public void renderWindow(){
        Window current = windowGroup.getCurrentWindow();
        WindowConfig config = new WindowConfig(current);
        view.renderConfig(config);
    }

    /**
     * Only changes to this page's own group, matched by exact id, fade the page; the re-render
     * itself comes from the view once the fade-out ends.
     */
    private void onWindowGroupChanged(WindowGroup updatedWindowGroup){
        if(windowGroup.getId().equals(updatedWindowGroup.getId())){
            view.fadeWindow();
            updateIndicator();
        }
    }

    private void updateIndicator(){
        applyIndicator(windowGroup.getCurrentWindow().getIndicator());
    }

    /**
     * Matching lowercases the value, so "LOCK" and "lock" behave the same; an unknown value hides
     * both icons, as "none" does.
     */
    @VisibleForTesting void applyIndicator(@NonNull String indicator){
        switch(indicator.toLowerCase()){
            case "lock":
                view.showLockIcon();
                view.hideSwipeIndicator();
                break;
            case "none":
                view.hideSwipeIndicator();
                view.hideLockIcon();
                break;
            case "swipe":
                view.showSwipeIndicator();
                view.hideLockIcon();
                break;
            default:
                view.hideLockIcon();
                view.hideSwipeIndicator();
                break;
        }
    }

    /**
     * The overlay shows only for a VIP window while the paygate applies. The user listener is kept
     * just for that time, so a change of user re-runs this check and can lift the overlay.
     */
    @VisibleForTesting void updateVipState(){
        final Window current = windowGroup.getCurrentWindow();
        if (current.isVip() && VipManager.shouldShowPaygate()) {
            addUserListener();
            Button vipButton = ComponentFacade.getVipButton();
            view.setVipButton(vipButton);
            view.showVipOverlay();
        } else {
            removeUserListener();
            view.hideVipOverlay();
        }
    }

    private void subscribeToGroupChanges(){
        WindowNavigationMediator mediator = WindowNavigationMediator.getInstance();
        WindowGroupChangeListener changeListener = new WindowGroupChangeListener(this);
        subscription = mediator.subscribeToWindowGroupChange(changeListener);
    }

    /**
     * The guard means repeated VIP checks register only one listener.
     */
    private void addUserListener(){
        if (listener == null) {
            listener = new UserChangeListener(this);
            model.addListener(listener, Model.Event.USER);
        }
    }

    /**
     * Clearing the field lets a later addUserListener register again.
     */
    @VisibleForTesting void removeUserListener(){
        if(listener != null){
            model.removeListener(listener, Model.Event.USER);
            listener = null;
        }
    }

    /**
     * Re-checks VIP state only on USER events; failure callbacks are ignored.
     */
    @VisibleForTesting static class UserChangeListener implements Model.ModelListener {

        private WeakReference<WindowPresenter> presenterRef;

        @VisibleForTesting UserChangeListener(WindowPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onModelChanged(Model model, Model.Event event, Object o) {
            WindowPresenter presenter = presenterRef.get();
            if( presenter != null && Model.Event.USER == event){
                presenter.updateVipState();
            }
        }

        @Override
        public void onModelFailure(Model model, Model.Event event, Throwable throwable) {

        }
    }

    /**
     * Forwards group changes while the presenter is still reachable; the weak reference lets the
     * presenter be collected while still subscribed.
     */
    @VisibleForTesting static class WindowGroupChangeListener implements Consumer<WindowGroup> {

        private WeakReference<WindowPresenter> presenterRef;

        @VisibleForTesting WindowGroupChangeListener(WindowPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override public void accept(WindowGroup windowGroup) throws Exception {
            WindowPresenter presenter = presenterRef.get();
            if(presenter != null){
                presenter.onWindowGroupChanged(windowGroup);
            }
        }
    }
}
