/*
 * Shows the VIP pay-gate information as an alert dialog. The layout is inflated, its title,
 * subtitle and details text views are filled from a VipDetailsText, and one positive button
 * labelled with the dismiss text cancels the dialog. The VipDetailsText is created with the
 * fragment, so the text reflects the details available at that moment.
 */
package com.daltaro.paygate.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.creator.mattsteffanina.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class VipInfoDialog extends DialogFragment {
    public static final Companion Companion = new Companion(null);
    private final VipDetailsText detailsText;
    /**
     * Set by bindViews; null when the layout lacks the view or it is not a TextView.
     */
    private TextView detailsView;
    private TextView subtitleView;
    private TextView titleView;

    public VipInfoDialog() {
        detailsText = new VipDetailsText();
    }

    @Override
    @SuppressLint({"InflateParams"})
    public Dialog onCreateDialog(Bundle bundle) {
        View view;
        // getActivity() is null when the fragment is not attached; the code then skips inflation
        // and falls through to the null-view path below.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            if (layoutInflater != null) {
                // Inflated with a null parent because the dialog supplies none, which is why the
                // InflateParams lint warning is suppressed.
                view = layoutInflater.inflate(R.layout.dialog_paygate_info, null);
                bindViews(view);
                AlertDialog create = buildDialog(view).create();
                Intrinsics.checkExpressionValueIsNotNull(create, "builder.create()");
                return create;
            }
        }
        // Fallback when there is no activity or inflater: bindViews leaves all three view fields
        // null.
        view = null;
        bindViews(view);
        AlertDialog create2 = buildDialog(view).create();
        Intrinsics.checkExpressionValueIsNotNull(create2, "builder.create()");
        return create2;
    }

    // Views that are missing or not text views are left as null
    private final void bindViews(View view) {
        TextView textView;
        View found;
        View view2 = null;
        if (view != null) {
            found = view.findViewById(R.id.vip_dialog_title);
        } else {
            found = null;
        }
        if (!(found instanceof TextView)) {
            found = null;
        }
        this.titleView = (TextView) found;
        textView = this.titleView;
        if (textView != null) {
            textView.setText(this.detailsText.getTitle());
        }
        if (view != null) {
            found = view.findViewById(R.id.vip_dialog_subtitle);
        } else {
            found = null;
        }
        if (!(found instanceof TextView)) {
            found = null;
        }
        this.subtitleView = (TextView) found;
        textView = this.subtitleView;
        if (textView != null) {
            textView.setText(this.detailsText.getSubtitle());
        }
        if (view != null) {
            view2 = view.findViewById(R.id.vip_dialog_details);
        }
        if (!(view2 instanceof TextView)) {
            view2 = null;
        }
        this.detailsView = (TextView) view2;
        TextView textView2 = this.detailsView;
        if (textView2 != null) {
            textView2.setText(this.detailsText.getDetails());
        }
    }

    private final AlertDialog.Builder buildDialog(View view) {
        // The dialog is themed with R.style.vip_dialog through a ContextThemeWrapper around the
        // activity. The button text comes from getDismiss(), which is null when no details exist.
        AlertDialog.Builder builder = new AlertDialog.Builder((Context) new ContextThemeWrapper((Context) getActivity(), R.style.vip_dialog)).setView(view).setPositiveButton(this.detailsText.getDismiss(), (DialogInterface.OnClickListener) CancelClickListener.instance);
        Intrinsics.checkExpressionValueIsNotNull(builder, "builder");
        return builder;
    }

    /**
     * Holds no members; the static field above only gives access to it under the name Companion.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
