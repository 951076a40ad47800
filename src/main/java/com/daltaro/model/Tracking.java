/*
 * Holds the tracking URL lists that the API sends for each kind of event, as a Jackson-mapped
 * model with one getter per list. Every list field starts as a one-element list whose only entry
 * is an empty string, so each getter returns a non-null list even when the JSON leaves its key
 * out. Only init, install and start can be replaced after construction, through their setters. The
 * three string constants are the allowed values of the UserType annotation declared inside the
 * class.
 */
package com.daltaro.model;

import android.support.annotation.NonNull;
import android.support.annotation.StringDef;
import android.support.annotation.VisibleForTesting;

import com.fasterxml.jackson.annotation.JsonProperty;

import kotlin.collections.CollectionsKt;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Model POJO representing tracking data in our API format.
 */
@SuppressWarnings({"SameReturnValue", "unused"})
public final class Tracking extends Entity {

    // The default from Kotlin's listOf with one argument is an unmodifiable single-item list, so
    // callers can read it but adding to it fails.
    @NonNull
    @JsonProperty("button_tap")
    private final List<String> buttonTap = CollectionsKt.listOf("");

    @NonNull
    @JsonProperty("button_tap_cancel")
    private final List<String> buttonTapCancel = CollectionsKt.listOf("");

    @NonNull
    @JsonProperty("view")
    private final List<String> componentViewTrackingUrls = CollectionsKt.listOf("");

    // Keys containing dots are taken by Jackson as literal property names, not as paths into
    // nested objects.
    @NonNull
    @JsonProperty("nonchat.reaction")
    private final List<String> nonchatReactionUrls = CollectionsKt.listOf("");

    // No @JsonProperty, so the JSON name comes from the property name itself, as it also does for
    // share, init, install, start and stop.
    @NonNull
    private final List<String> error = CollectionsKt.listOf("");

    @NonNull
    @JsonProperty("next_video_button_tap")
    private final List<String> nextVideoButtonTap = CollectionsKt.listOf("");

    @NonNull
    @JsonProperty("previous_video_button_tap")
    private final List<String> previousVideoButtonTap = CollectionsKt.listOf("");

    @NonNull
    @JsonProperty("next_media_button_tap")
    private final List<String> nextMediaButtonTap = CollectionsKt.listOf("");

    @NonNull
    @JsonProperty("previous_media_button_tap")
    private final List<String> previousMediaButtonTap = CollectionsKt.listOf("");

    @NonNull
    @JsonProperty("autoplay_cancel_button_tap")
    private final List<String> autoPlayCancelButtonTap = CollectionsKt.listOf("");

    @NonNull
    @JsonProperty("registration_end")
    private final List<String> registrationEnd = CollectionsKt.listOf("");

    @NonNull
    @JsonProperty("subscription.receipt.received.from.backend")
    private final List<String> subscriptionReceiptReceivedFromBackend = CollectionsKt.listOf("");

    @NonNull
    @JsonProperty("subscription.receipt.received.from.store")
    private final List<String> subscriptionReceiptReceivedFromStore = CollectionsKt.listOf("");

    @NonNull
    @JsonProperty("subscription.send.receipt.to.backend")
    private final List<String> subscriptionSendReceiptToBackend = CollectionsKt.listOf("");

    @NonNull
    @JsonProperty("subscription.send.user.to.store")
    private final List<String> subscriptionSendUserToStore = CollectionsKt.listOf("");

    @NonNull
    @JsonProperty("vip.pill.button.tap")
    private final List<String> vipPillButtonTap = CollectionsKt.listOf("");

    @NonNull
    @JsonProperty("cell_view")
    private final List<String> cellView = CollectionsKt.listOf("");

    @NonNull
    @JsonProperty("cell_click")
    private final List<String> cellClick = CollectionsKt.listOf("");

    @NonNull
    private final List<String> share = CollectionsKt.listOf("");

    @NonNull
    @JsonProperty("view_start")
    private final List<String> viewStart = CollectionsKt.listOf("");

    @NonNull
    @JsonProperty("view_progress")
    private final List<String> viewProgress = CollectionsKt.listOf("");

    @NonNull
    @JsonProperty("view_stop")
    private final List<String> viewStop = CollectionsKt.listOf("");

    // Not final, unlike most fields here, because setInit replaces the whole list; install and
    // start follow the same pattern.
    @NonNull
    private List<String> init = CollectionsKt.listOf("");

    @NonNull
    private List<String> install = CollectionsKt.listOf("");

    @NonNull
    private List<String> start = CollectionsKt.listOf("");

    @NonNull
    private final List<String> stop = CollectionsKt.listOf("");

    // Values allowed by the UserType annotation below; with SOURCE retention only lint checks
    // them, and nothing enforces them at run time.
    public static final String CURRENT_USER = "current_user";
    public static final String OTHER_USER = "other_user";
    public static final String CREATOR = "creator";

    // Public no-argument constructor, which Jackson needs before it can fill the fields.
    public Tracking() { }

    /**
     * @return Tracking URLs to be hit when a component is tapped.
     */
    @NonNull
    public List<String> getButtonTap() {
        // Returns the field itself, not a copy; with the default value the caller sees one empty
        // entry rather than an empty list.
        return buttonTap;
    }

    /**
     * @return Tracking URLs to be hit when a component tap is canceled.
     */
    @NonNull
    public List<String> getButtonTapCancel() {
        return buttonTapCancel;
    }

    /**
     * @return Tracking URLs to be hit when a component becomes visible.
     */
    @NonNull
    public List<String> getComponentViewTrackingUrls() {
        return componentViewTrackingUrls;
    }

    @NonNull
    public List<String> getNonchatReactionUrls() {
        return nonchatReactionUrls;
    }

    @NonNull
    public List<String> getError() {
        return error;
    }

    @NonNull
    public List<String> getNextVideoButtonTap() {
        return nextVideoButtonTap;
    }

    @NonNull
    public List<String> getPreviousVideoButtonTap() {
        return previousVideoButtonTap;
    }

    @NonNull
    public List<String> getNextMediaButtonTap() {
        return nextMediaButtonTap;
    }

    @NonNull
    public List<String> getPreviousMediaButtonTap() {
        return previousMediaButtonTap;
    }

    @NonNull
    public List<String> getAutoPlayCancelButtonTap() {
        return autoPlayCancelButtonTap;
    }

    @NonNull
    public List<String> getRegistrationEnd() {
        return registrationEnd;
    }

    @NonNull
    public List<String> getStart() {
        return start;
    }

    // Stores the caller's list reference as given, so later changes to that list show through
    // getStart.
    public void setStart(@NonNull List<String> start) {
        this.start = start;
    }

    @NonNull
    public List<String> getStop() {
        return stop;
    }

    @NonNull
    public List<String> getSubscriptionReceiptReceivedFromBackend() {
        return subscriptionReceiptReceivedFromBackend;
    }

    @NonNull
    public List<String> getSubscriptionReceiptReceivedFromStore() {
        return subscriptionReceiptReceivedFromStore;
    }

    @NonNull
    public List<String> getSubscriptionSendReceiptToBackend() {
        return subscriptionSendReceiptToBackend;
    }

    @NonNull
    public List<String> getSubscriptionSendUserToStore() {
        return subscriptionSendUserToStore;
    }

    @NonNull
    public List<String> getVipPillButtonTap() {
        return vipPillButtonTap;
    }

    @NonNull
    public List<String> getCellView() {
        return cellView;
    }

    @NonNull
    public List<String> getCellClick() {
        return cellClick;
    }

    @NonNull
    public List<String> getShare() {
        return share;
    }

    @NonNull
    public List<String> getViewStart() {
        return viewStart;
    }

    @NonNull
    public List<String> getViewProgress() {
        return viewProgress;
    }

    @NonNull
    public List<String> getViewStop() {
        return viewStop;
    }

    // @VisibleForTesting only guides lint, so the method stays public at run time and any caller
    // can replace the list.
    @VisibleForTesting
    public void setInit(@NonNull List<String> init) {
        this.init = init;
    }

    @VisibleForTesting
    public void setInstall(@NonNull List<String> install) {
        this.install = install;
    }

    @StringDef({CURRENT_USER, OTHER_USER, CREATOR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface UserType { }

    @NonNull
    public List<String> getInit() {
        return init;
    }

    @NonNull
    public List<String> getInstall() {
        return install;
    }

    private static long serialVersionUID = -7105830877524149214L;

    // Single shared Companion instance; its private constructor stops any other instance from
    // being created.
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        private long getSerialVersionUID() {
            return Tracking.serialVersionUID;
        }
    }
}
