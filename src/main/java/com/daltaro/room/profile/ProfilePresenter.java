/*
 * Loads a user for the profile card and sends block requests, both through the injected service,
 * with results delivered on the Android main thread. Card styling comes from a UserProfile taken
 * once at construction. ProfileInfoWrapper reads that styling lazily, and the view receives the
 * wrapper in bindProfile. Every subscription goes into one CompositeDisposable, so dispose()
 * cancels them all. The injected fields stay null until the members injector has run, so
 * loadProfile and blockUser must be called after injection.
 */
package com.daltaro.room.profile;

import android.support.annotation.VisibleForTesting;

import com.daltaro.AppUtils;
import com.daltaro.api.VersionRouter;
import com.daltaro.api.network.ErrorLogConsumer;
import com.daltaro.model.Color;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Font;
import com.daltaro.model.Model;
import com.daltaro.model.festival.Button;
import com.daltaro.model.festival.NetworkResources;
import com.daltaro.model.festival.User;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.model.profile.UserProfile;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import javax.inject.Inject;

public class ProfilePresenter {

    private ProfileContract.ProfileContractView view;

    private UserProfile userProfile;

    @Inject
    VersionRouter userService;

    @Inject
    CompositeDisposable disposables;

    @Inject
    NetworkResources networkResources;

    public ProfilePresenter(ProfileContract.ProfileContractView view) {
        this.view = view;
        userProfile = ComponentFacade.getNewUserProfileScreen();
    }

    public void loadProfile(String userId) {
        // The id is resolved first, so null, an empty id or "current_user" loads the logged-in
        // user's profile when a login exists.
        disposables.add(
                userService.fetchUser(AppUtils.getUserInfoUrl(),
                        resolveUserId(userId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserLoadHandler(),
                        new ErrorLogConsumer())
        );
    }

    public void blockUser(String userId) {
        disposables.add(
                userService.reportUser(
                        networkResources.getUserBlockURL(), userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BlockCompleteAction(),
                        new ErrorLogConsumer())
        );
    }

    public void dispose() {
        // Once a CompositeDisposable is disposed, any later add disposes the new subscription at
        // once, so requests made after this call are cancelled immediately.
        disposables.dispose();
    }

    @VisibleForTesting
    String resolveUserId(String userId) {
        // Example: null, "" or "current_user" becomes the login's id. If there is no login, the
        // input is returned unchanged, so null stays null. Any other id, such as "42", passes
        // through untouched.
        if (userId == null || userId.length() == 0 || "current_user".equals(userId)) {
            UserLogin userLogin = Model.getInstance().getUserLogin();
            if (userLogin != null) {
                userId = userLogin.getId();
            }
        }
        return userId;
    }

    private ProfileInfoWrapper wrapProfile(User user) {
        return new ProfileInfoWrapper(user);
    }

    private void onProfileLoaded(User user) {
        // Results that arrive after the view is gone or inactive are dropped instead of touching
        // detached views.
        if (view != null && view.isActive()) {
            view.bindProfile(wrapProfile(user));
        }
    }

    private class UserLoadHandler implements Consumer<User> {
        @Override
        public void accept(User user) throws Exception {
            handleUser(user);
        }

        public void handleUser(User user) throws Exception {
            onProfileLoaded(user);
        }
    }

    private class BlockCompleteAction implements Action {
        @Override
        public void run() throws Exception {
            view.showBlockError();
        }
    }

    /**
     * Adapts a loaded User plus the presenter's UserProfile styling to ProfileView.ProfileInfo.
     * The style getters read userProfile on every call rather than copying it.
     */
    private class ProfileInfoWrapper implements ProfileView.ProfileInfo {

        private User user;

        private ProfileInfoWrapper(User user) {
            this.user = user;
        }

        @Override
        public int getBadgeColor() {
            return userProfile.getBadgeBackground().getColor();
        }

        @Override
        public User getUser() {
            return user;
        }

        @Override
        public Color getAvatarBorderColor() {
            return userProfile.getAvatarBorderColor();
        }

        @Override
        public Font getNameFont() {
            return userProfile.getFontName();
        }

        @Override
        public Color getNameColor() {
            return userProfile.getColorName();
        }

        @Override
        public Font getBioFont() {
            return userProfile.getFontBio();
        }

        @Override
        public Color getBioColor() {
            return userProfile.getColorBio();
        }

        @Override
        public Button getBlockButton() {
            return userProfile.getBlockButton();
        }
    }
}
