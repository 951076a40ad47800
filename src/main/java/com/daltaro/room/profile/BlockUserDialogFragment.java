/*
 * Shows a two-button alert that asks the user to confirm blocking someone, then reports the choice
 * to a listener. The listener is stored in the fragment's argument Bundle as a Serializable, so it
 * is read back in onCreateDialog rather than kept from newInstance. Confirm calls onConfirm and
 * Cancel calls onCancel.
 */
package com.daltaro.room.profile;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.R;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import java.io.Serializable;

public class BlockUserDialogFragment extends DialogFragment {

    private ConfirmationListener listener;

    /**
     * Always create the dialog through this factory, because the listener can only be reached
     * through the arguments set here. The key must match the one read in onCreateDialog.
     */
    public static BlockUserDialogFragment newInstance(ConfirmationListener listener) {
        BlockUserDialogFragment fragment = new BlockUserDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("confirmation_listener", listener);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The listener is read again each time the dialog is created, so a recreated fragment gets
        // it back from its saved arguments.
        listener = (ConfirmationListener) getArguments().get("confirmation_listener");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        builder.setTitle(com.creator.mattsteffanina.R.string.profile_card_block_user_confirmation)
                .setPositiveButton(com.creator.mattsteffanina.R.string.confirm, new ConfirmClickListener())
                .setNegativeButton(com.creator.mattsteffanina.R.string.cancel, new CancelClickListener());

        return builder.create();
    }

    private class ConfirmClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            listener.onConfirm();
        }
    }

    private class CancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            listener.onCancel();
        }
    }

    interface ConfirmationListener extends Serializable {
        void onConfirm();

        void onCancel();
    }

}
