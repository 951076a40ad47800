/*
 * Drives the profile screen: it loads the user over the network, wraps the result with the
 * injected UserProfile styling into a ProfileDisplay and pushes it to the view. It also turns menu
 * actions into view navigation. The view arrives through the constructor, while api, disposables,
 * userProfile and userLogin are filled in afterwards by ProfilePresenterMembersInjector2, so no
 * method that uses them may run before injection. Network results are observed on the Android main
 * thread and tracked in disposables until dispose.
 */
package com.daltaro.room.profile;

import android.support.annotation.VisibleForTesting;

import com.daltaro.AppUtils;
import com.daltaro.UiHelper;
import com.daltaro.api.VersionRouter;
import com.daltaro.api.network.ErrorLogConsumer;
import com.daltaro.model.Color;
import com.daltaro.model.Font;
import com.daltaro.model.Model;
import com.daltaro.model.festival.User;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.model.profile.UserProfile;
import com.daltaro.model.room.ProfileRoom;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class ProfilePresenter2 {

	private ProfileScreenContract.ProfileScreen view;
	/**
	 * Last user delivered by loadProfile; it is null until the first load succeeds, and
	 * editProfile passes that null on before then.
	 */
	private User currentUser;

	VersionRouter api;

	CompositeDisposable disposables;

	UserProfile userProfile;

	UserLogin userLogin;

	public ProfilePresenter2(ProfileScreenContract.ProfileScreen view) {
		this.view = view;
	}

	public void bindRoom(ProfileRoom room) {
		applySwipeIndicator(room);
		view.setupToolbar();
	}

	public void loadProfile(String userId) {
		// Errors go only to ErrorLogConsumer, and the view is left as it was.
		disposables.add(api.fetchUser(AppUtils.getUserInfoUrl(), resolveUserId(userId))
									.observeOn(AndroidSchedulers.mainThread())
									.subscribe(new UserSubscriber(), new ErrorLogConsumer()));
	}

	public void editProfile() {
		view.launchEditProfile(currentUser);
	}

	public void showHelpCenter() {
		String url = Model.getInstance().getInitData().getHelpCenterUrl();
		view.navigateToWebPage(url);
	}

	public void showEmailSupport() {
		String uriString = Model.getInstance().getInitData().getEmailSupport();
		view.navigateToEmail(uriString);
	}

	public void showTermsOfService() {
		disposables.add(api.fetchTermsOfService().observeOn(AndroidSchedulers.mainThread()).subscribe(new TermsOfServiceSubscriber(),
																						   new ErrorLogConsumer()));
	}

	public void showPrivacyPolicy() {
		String url = Model.getInstance().getInitData().getPrivacyUrl();
		view.navigateToWebPage(url);
	}

	public void logOut() {
		Model.getInstance().logout();

		view.launchCleanLoginRegistration();
	}

	public void refreshAvatar(boolean hasUpdatedAvatar) {
		if (hasUpdatedAvatar) {
			view.bindAvatarManually();
		}
	}

	public void dispose() {
		// After this, a CompositeDisposable disposes anything later added to it, so loads started
		// after dispose are cancelled at once.
		disposables.dispose();
	}

	@VisibleForTesting
	String resolveUserId(String userId)
	{
		// Null, empty or "current_user" ids are replaced by the logged-in id when userLogin is
		// set. For example, "current_user" with a login id of "42" gives "42", while "abc", or a
		// null id with no userLogin, comes back unchanged.
		if ((userId == null || userId.length() == 0 || "current_user".equals(userId)) && userLogin != null)
		{
			userId = userLogin.getId();
		}
		return userId;
	}

	@VisibleForTesting
	void applySwipeIndicator(ProfileRoom room)
	{
		// Orientations other than TOP and BOTTOM leave both indicators as they are.
		switch (room.getOrientation())
		{
			case TOP:
				view.setSwipeIndicatorForTop();
				break;
			case BOTTOM:
				view.setSwipeIndicatorForBottom();
				break;
		}
	}

	private ProfileView.ProfileDisplay createModel(User user) {
		return new ProfileCardModelAdapter(user);
	}

	private void updateModel(User user) {
		// Drops results that arrive after the fragment has left its activity, so setModel never
		// touches detached views.
		if (view == null || !view.isActivityValid()) {
			return;
		}
		this.currentUser = user;
		view.setModel(createModel(user));
	}

	/**
	 * An inner class, so every color, font and image getter reads the presenter's current
	 * userProfile at call time; only getUser comes from the loaded user.
	 */
	private class ProfileCardModelAdapter implements ProfileView.ProfileDisplay {
		private final User user;

		private ProfileCardModelAdapter(User user) {
			this.user = user;
		}

		@Override
		public int getAccentColor() {
			return userProfile.getBackground().getColor();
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
		public String getLabel() {
			// Picks one URL from the badge header image set according to screen density; the
			// fragment loads it as the header image.
			return UiHelper.pickImageUrlForDensity(userProfile.getBadgeHeaderImage().getImageSet());
		}
	}

	private class UserSubscriber implements Consumer<User> {
		@Override
		public void accept(User user) throws Exception {
			onUserLoaded(user);
		}

		public void onUserLoaded(User user) throws Exception {
			updateModel(user);
		}
	}

	private class TermsOfServiceSubscriber implements Consumer<String> {
		@Override
		public void accept(String url) throws Exception {
			openTerms(url);
		}

		public void openTerms(String url) throws Exception {
			view.launchTermsOfService(url);
		}
	}

}
