/*
 * Dialog button listener that cancels the dialog it is attached to; one shared, stateless instance
 * serves every use.
 */
package com.daltaro.paygate.dialog;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    public static final CancelClickListener instance = new CancelClickListener();

    CancelClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
