/*
 * Operations a full profile screen exposes to its controller: toolbar and swipe-indicator setup,
 * avatar binding, and navigation to web pages, email, terms, edit profile, password change and
 * login registration.
 */
package com.daltaro.room.profile;

import com.daltaro.model.ComponentAwareHandler;
import com.daltaro.model.festival.User;

public interface ProfileScreenContract {

    interface ProfileScreen extends ComponentAwareHandler {

        void setupToolbar();

        void setSwipeIndicatorForTop();

        void setSwipeIndicatorForBottom();

        void bindAvatarManually();

        void navigateToWebPage(String url);

        void navigateToEmail(String email);

        boolean isActivityValid();

        /**
         * Takes ProfileDisplay, the ProfileData variant that adds a label and an accent color.
         */
        void setModel(ProfileView.ProfileDisplay userProfile);

        void launchTermsOfService(String termsOfServiceUrl);

        void launchEditProfile(User stationAdmin);

        void launchChangePassword();

        void launchCleanLoginRegistration();
    }
}
