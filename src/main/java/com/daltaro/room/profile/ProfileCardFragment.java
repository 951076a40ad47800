/*
 * Dialog card that shows another user's profile and lets the viewer block them. The presenter is
 * injected on attach. onCreateView inflates the card and asks the presenter to load the user
 * passed to newInstance, and the presenter answers through bindProfile. Tapping block in
 * ProfileView opens BlockUserDialogFragment with this fragment as its listener, and confirming
 * asks the presenter to block that user's id. The optional ConfirmationCallback is fired from
 * onDetach, and the presenter's subscriptions are disposed in onDestroy.
 */
package com.daltaro.room.profile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.creator.mattsteffanina.R;
import com.daltaro.model.festival.User;
import com.daltaro.view.RoundedCornerLayout;

import dagger.android.support.AndroidSupportInjection;
import javax.inject.Inject;

public class ProfileCardFragment extends DialogFragment
        implements ProfileView.BlockUserListener,
        BlockUserDialogFragment.ConfirmationListener, ProfileContract.ProfileContractView {

    @Inject
    ProfilePresenter presenter;

    /**
     * Saved in onAttach for the Toast in showBlockError.
     */
    private Context context;
    private User profileUser;
    private ProfileView profileView;
    private ConfirmationCallback listener;
    /**
     * Kept so that onCancel can dismiss the confirmation dialog this fragment opened.
     */
    private DialogFragment confirmationDialog;
    private RoundedCornerLayout cardBackground;

    public static ProfileCardFragment newInstance(User profileUser) {
        ProfileCardFragment fragment = new ProfileCardFragment();
        Bundle args = new Bundle();
        args.putSerializable("profileUser", profileUser);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = null;
        // The card is built only when the fragment is shown as a dialog that has a window;
        // otherwise null is returned and no profile is loaded. The window background is made
        // transparent so that only the inflated card draws a backdrop.
        if (getDialog() != null && getDialog().getWindow() != null) {
            Drawable d = new ColorDrawable(Color.TRANSPARENT);
            getDialog().getWindow().setBackgroundDrawable(d);
            v = inflater.inflate(R.layout.view_new_profile_card, container, false);
            cardBackground = v.findViewById(R.id.card_background);
            profileView = v.findViewById(R.id.profile_card);
            profileView.setBlockUserOnClickListener(this);
            loadProfile();
        }
        return v;
    }

    @Override
    public void onBlockUserClicked() {
        // Any earlier confirmation under the same tag is removed in the same transaction, so
        // repeated taps leave a single dialog. Adding the transaction to the back stack lets Back
        // pop it.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager()
                .findFragmentByTag("block_user_confirmation_fragment_tag");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        confirmationDialog = BlockUserDialogFragment.newInstance(this);
        confirmationDialog.show(ft, "block_user_confirmation_fragment_tag");
    }

    @Override
    public void onConfirm() {
        presenter.blockUser(profileUser.getId());
    }

    @Override
    public void onCancel() {
        confirmationDialog.dismiss();
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, so the presenter exists before onCreateView calls
        // loadProfile.
        AndroidSupportInjection.inject(this);
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (listener != null) {
            listener.onBlockConfirmed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.dispose();
    }

    @Override
    public boolean isActive() {
        // Lets the presenter drop results that arrive after the fragment has left its activity.
        return getActivity() != null;
    }

    @Override
    public void showBlockError() {
        Toast.makeText(context, getString(R.string.profile_card_block_user), Toast.LENGTH_LONG).show();
    }

    @Override
    public void bindProfile(ProfileView.ProfileInfo info) {
        profileView.bindProfileInfo(info);
        cardBackground.setBackgroundColor(info.getBadgeColor());
    }

    public void setConfirmationListener(ConfirmationCallback listener) {
        this.listener = listener;
    }

    private void loadProfile() {
        profileUser = (User) getArguments().get("profileUser");
        presenter.loadProfile(profileUser.getId());
    }

    public interface ConfirmationCallback {
        void onBlockConfirmed();
    }
}
