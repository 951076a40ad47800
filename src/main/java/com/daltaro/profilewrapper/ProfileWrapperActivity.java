package com.daltaro.profilewrapper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.creator.mattsteffanina.R;
import com.daltaro.model.festival.User;
import com.daltaro.room.profile.ProfileCardFragment;

/**
 * Shows only the profile card dialog for the user id passed in the "user_id" extra, and closes
 * itself once a block is confirmed.
 */
public class ProfileWrapperActivity extends AppCompatActivity implements ProfileCardFragment.ConfirmationCallback {

    private ProfileCardFragment profileCardFragment;
    private String userId;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrapper_profile);
        userId = getIntent().getStringExtra("user_id");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The card is shown once per activity instance. Showing it again on a later start would
        // remove the card on screen, whose detach reports onBlockConfirmed and closes this screen.
        if (profileCardFragment == null) {
            showProfileCard();
            // The listener is set after showProfileCard because that call creates
            // profileCardFragment.
            profileCardFragment.setConfirmationListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onBlockConfirmed() {
        finish();
    }

    private User buildUser() {
        User user = new User();
        user.setId(userId);
        return user;
    }

    private void showProfileCard() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Any card left under the same tag from an earlier start is removed in the same
        // transaction, so at most one card is shown.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("profile_card_fragment_tag");
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }

        fragmentTransaction.addToBackStack(null);
        profileCardFragment = ProfileCardFragment.newInstance(buildUser());
        profileCardFragment.show(fragmentTransaction, "profile_card_fragment_tag");
    }

}
