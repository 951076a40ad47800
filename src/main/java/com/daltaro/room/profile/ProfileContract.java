/*
 * Callbacks the presenter makes into its view: bind the data, check that the view is alive, and
 * show the block error.
 */
package com.daltaro.room.profile;

public interface ProfileContract {
    interface ProfileContractView {

        void bindProfile(ProfileView.ProfileInfo info);

        boolean isActive();

        void showBlockError();

    }
}
