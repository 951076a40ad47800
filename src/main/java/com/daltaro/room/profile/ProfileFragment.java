/*
 * Shows a user's profile screen and acts as the view half of a presenter pair. It builds the
 * layout and hands the room passed in through setRoom to the injected ProfilePresenter2. It then
 * carries out the presenter's requests to paint the profile card, swipe indicators and toolbar, or
 * to open other screens. The presenter is injected in onAttach, bound to the room in onCreateView,
 * asked to reload the profile on every onResume and disposed in onDestroy. An avatar URL returned
 * by the edit screen is kept in updatedAvatarImageUrl, so later profile loads and edit launches
 * reuse it.
 */
package com.daltaro.room.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.creator.mattsteffanina.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.AppConfig;
import com.daltaro.activities.ChangePasswordActivity;
import com.daltaro.application.VictoriousApp;
import com.daltaro.editprofile.EditProfileActivity;
import com.daltaro.image.ImageLoader;
import com.daltaro.model.festival.User;
import com.daltaro.model.room.ProfileRoom;
import com.daltaro.registration.LoginAndRegistrationPage;
import com.daltaro.room.RoomReceiver;
import com.daltaro.room.web.WebViewActivity;
import com.daltaro.view.HalfRoundedCornerLayout;

import dagger.android.support.AndroidSupportInjection;

import java.lang.ref.WeakReference;

public class ProfileFragment extends Fragment implements RoomReceiver<ProfileRoom>, ProfileScreenContract.ProfileScreen
{
	/**
	 * Arguments key under which setRoom stores the room and init reads it back.
	 */
	private static final String ROOM_KEY = "ROOM_KEY_PROFILE_FRAGMENT";
	/**
	 * Request code for the edit screen; onActivityResult acts only on results that carry it.
	 */
	private static final int EDIT_REQUEST = 1;

	/**
	 * Result extra key from which the new avatar URL is read when the edit screen returns.
	 */
	public static final String UPDATED_AVATAR_URL = "updated_avatar_url";

	/**
	 * URI scheme for the support email, so ACTION_SENDTO offers only apps that handle mailto
	 * links.
	 */
	private static final String SCHEME = "mailto";

	private View fullProfileView;
	private Toolbar toolbar;
	private SimpleDraweeView backgroundHeader;
	private ProfileView profileCard;
	private ImageView topSwipeIndicator;
	private ImageView bottomSwipeIndicator;
	private HalfRoundedCornerLayout badgeBackground;

	private String userId;

	/**
	 * Stays null until the edit screen returns RESULT_OK; from then on it drives the manual avatar
	 * bind in setModel and is carried into the next edit launch.
	 */
	@VisibleForTesting
	String updatedAvatarImageUrl;

	/**
	 * Set by ProfileFragmentMembersInjector; it must be present before onCreateView, because init
	 * calls bindRoom on it.
	 */
	ProfilePresenter2 profilePresenter;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		fullProfileView = inflater.inflate(R.layout.fragment_new_profile, container, false);

		backgroundHeader = (SimpleDraweeView) fullProfileView.findViewById(R.id.profile_header);
		topSwipeIndicator = (ImageView) fullProfileView.findViewById(R.id.swipe_indicator_top);
		bottomSwipeIndicator = (ImageView) fullProfileView.findViewById(R.id.swipe_indicator_bottom);
		profileCard = (ProfileView) fullProfileView.findViewById(R.id.profile_card);
		toolbar = (Toolbar) fullProfileView.findViewById(R.id.toolbar);
		badgeBackground = (HalfRoundedCornerLayout) fullProfileView.findViewById(R.id.badge_background);

		// Runs after every view lookup, since bindRoom calls back into setupToolbar and the swipe
		// indicator methods, which use these fields.
		init();

		return fullProfileView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == EDIT_REQUEST && resultCode == Activity.RESULT_OK) {
			// Overwrites any earlier value, and a RESULT_OK without the extra sets it back to
			// null. The new avatar is shown on the next setModel, which follows from the reload in
			// onResume.
			updatedAvatarImageUrl = data.getStringExtra(UPDATED_AVATAR_URL);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so the card reflects changes made on the edit screen once it
		// closes.
		profilePresenter.loadProfile(userId);
	}

	@Override
	public void onAttach(Context context) {
		// Injection comes before super.onAttach so profilePresenter is set before any later
		// lifecycle step touches it.
		AndroidSupportInjection.inject(this);
		super.onAttach(context);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Disposes the presenter's subscriptions so a pending profile load or terms fetch does not
		// call back into this fragment after it is destroyed.
		profilePresenter.dispose();
	}

	@Override
	public void setRoom(ProfileRoom room)
	{
		// The room is stored as arguments rather than in a field; this must run before the view is
		// created, because init reads the room from these arguments.
		Bundle bundle = new Bundle();
		bundle.putSerializable(ROOM_KEY, room);
		setArguments(bundle);
	}

	@Override
	public void setupToolbar()
	{
		this.toolbar.inflateMenu(R.menu.menu_profile_user);
		toolbar.setOverflowIcon(
				getActivity().getApplicationContext().getResources().getDrawable(R.drawable.toolbar_overflow_shadow));
		// The listener holds the fragment only weakly; see ProfileMenuClickListener.
		toolbar.setOnMenuItemClickListener(new ProfileMenuClickListener(this));
	}

	@Override
	public boolean isActivityValid() {
		return getActivity() != null;
	}

	@Override
	public void setModel(ProfileView.ProfileDisplay profileUser) {
		// Binds the card first; the avatar override from refreshAvatar runs after it, so the URL
		// returned by the edit screen is the last one applied.
		this.profileCard.bindProfileData(profileUser);

		boolean hasUpdatedAvatarImage = updatedAvatarImageUrl != null;
		profilePresenter.refreshAvatar(hasUpdatedAvatarImage);

		this.badgeBackground.setBackgroundColor(profileUser.getBadgeColor());
		this.fullProfileView.setBackgroundColor(profileUser.getAccentColor());

		// The header image comes from the model's label, a URL picked for screen density; a null
		// label leaves the header unchanged.
		setProfileHeader(profileUser.getLabel(), this.backgroundHeader);

		this.toolbar.setBackgroundColor(profileUser.getAccentColor());
	}

	@Override
	public void setSwipeIndicatorForTop()
	{
		// A room at the top shows and animates only the bottom indicator, and
		// setSwipeIndicatorForBottom does the mirror image.
		setTopSwipeIndicatorGone();
		setBottomSwipeIndicatorVisible();
		setBottomIndicatorDown();
	}

	@Override
	public void setSwipeIndicatorForBottom()
	{
		setTopSwipeIndicatorVisible();
		setBottomSwipeIndicatorGone();
		setTopIndicatorDown();
	}

	public void setTopSwipeIndicatorGone()
	{
		topSwipeIndicator.setVisibility(View.GONE);
	}

	public void setTopSwipeIndicatorVisible()
	{
		topSwipeIndicator.setVisibility(View.VISIBLE);
	}

	public void setBottomSwipeIndicatorGone()
	{
		bottomSwipeIndicator.setVisibility(View.GONE);
	}

	public void setBottomSwipeIndicatorVisible()
	{
		bottomSwipeIndicator.setVisibility(View.VISIBLE);
	}

	/**
	 * The indicator's drawable must implement Animatable, or this cast throws ClassCastException.
	 */
	public void setBottomIndicatorDown()
	{
		((Animatable)bottomSwipeIndicator.getDrawable()).start();
	}

	public void setTopIndicatorDown()
	{
		((Animatable)topSwipeIndicator.getDrawable()).start();
	}

	@Override
	public void navigateToWebPage(String url)
	{
		// Same call as launchTermsOfService except for the second argument, "url" here and "html"
		// there.
		WebViewActivity.openUrl(getContext(), "url", url);
	}

	@Override
	public void launchEditProfile(User user) {
		Intent editProfileIntent = new Intent(getActivity(), EditProfileActivity.class);
		editProfileIntent.putExtra("fetched_user", user);
		// Only a URL set by an earlier edit result is carried over, so the edit screen can start
		// from the avatar it last saved.
		if (updatedAvatarImageUrl != null) {
			editProfileIntent.putExtra("carry_over_avatar_url", updatedAvatarImageUrl);
		}
		// Started for a result with EDIT_REQUEST so that onActivityResult can pick up the new
		// avatar URL.
		startActivityForResult(editProfileIntent, EDIT_REQUEST);
	}

	@Override
	public void launchTermsOfService(String url) {
		WebViewActivity.openUrl(getContext(), "html", url);
	}

	@Override
	public void launchChangePassword() {
		Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
		startActivity(intent);
	}

	@Override
	public void launchCleanLoginRegistration() {
		Intent intent = new Intent(getActivity(), LoginAndRegistrationPage.class);
		// CLEAR_TASK together with NEW_TASK drops the whole current task, so Back from the login
		// page cannot return to this profile.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public void bindAvatarManually() {
		profileCard.loadAvatarUrl(updatedAvatarImageUrl);
	}

	@Override
	public void navigateToEmail(String email) {
		Resources resources = getResources();

		String appLabelName = resources.getString(getContext().getApplicationInfo().labelRes);

		String appVersionName = VictoriousApp.getAppVersion();

		// Uri.fromParts puts the address in the scheme-specific part, giving a mailto URI with the
		// email as its recipient.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(SCHEME, email, null));

		String subject = getString(R.string.settings_support_subject, appLabelName);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);

		// Fills the body template, in order, with the device model and board joined by a space,
		// the OS release, the app label, the app version and the build number.
		String body =
				resources.getString(R.string.settings_support_body, Build.MODEL + " " + Build.BOARD, Build.VERSION.RELEASE,
									appLabelName, appVersionName, AppConfig.buildNumber);
		intent.putExtra(Intent.EXTRA_TEXT, body);

		startActivity(intent);
	}

	private void init()
	{
		// With no room stored, the presenter is never bound, so the toolbar menu and swipe
		// indicators are not set up. userId also stays null, and resolveUserId in the presenter
		// replaces that with the logged-in id when one is known.
		ProfileRoom room = (ProfileRoom) getArguments().get(ROOM_KEY);
		if (room != null)
		{
			profilePresenter.bindRoom(room);
			userId = room.getUserId();
		}
	}

	private void setProfileHeader(String label, SimpleDraweeView headerView)
	{
		if (label != null)
		{
			ImageLoader.loadUri(Uri.parse(label), headerView);
		}
	}

	/**
	 * Holds the fragment through a WeakReference so the toolbar's listener does not keep a
	 * destroyed fragment reachable; once the fragment is collected, clicks return false and go
	 * unhandled.
	 */
	private static class ProfileMenuClickListener implements Toolbar.OnMenuItemClickListener {

		private WeakReference<ProfileFragment> fragmentRef;

		private ProfileMenuClickListener(ProfileFragment fragment) {
			this.fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			ProfileFragment fragment = fragmentRef.get();
			if (fragment == null) {
				return false;
			}

			// Closes the overflow menu before the chosen action opens another screen or dialog.
			fragment.toolbar.dismissPopupMenus();
			ProfilePresenter2 presenter = fragment.profilePresenter;

			switch (item.getItemId()) {
				case R.id.edit_profile:
					presenter.editProfile();
					return true;
				case R.id.help:
					presenter.showHelpCenter();
					return true;
				case R.id.feedback:
					presenter.showEmailSupport();
					return true;
				case R.id.terms_of_service:
					presenter.showTermsOfService();
					return true;
				case R.id.privacy_policy:
					presenter.showPrivacyPolicy();
					return true;
				case R.id.log_out:
					presenter.logOut();
					return true;
				// Change password and upvoted posts are handled here without the presenter; every
				// other listed item goes to the presenter, and unknown ids return false.
				case R.id.change_password:
					fragment.launchChangePassword();
					return true;
				case R.id.upvoted_posts:
					new UpvotedPostsFragment().show(fragment.getFragmentManager(), "upvoted_posts");
					return true;
				default:
					return false;
			}
		}
	}

}
