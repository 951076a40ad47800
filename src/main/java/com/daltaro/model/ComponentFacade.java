/*
 * Reads single parts of the parsed template and the current UserLogin through static getters. Each
 * getter goes through initData() and scaffold(), which read Model afresh on every call, so a
 * template loaded later shows up on the next call and nothing is cached here. Some getters narrow
 * a screen or scaffold with instanceof and return null when it has another type. Navigation bar
 * colours fall back to fixed defaults, and pop-up timestamps fall back to a new empty object.
 */
package com.daltaro.model;

import android.support.annotation.Nullable;

import com.daltaro.model.festival.Button;
import com.daltaro.model.festival.NetworkResources;
import com.daltaro.model.festival.Subscription;
import com.daltaro.model.festival.TrackingResources;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.model.paygate.vipdetails.VipDetails;
import com.daltaro.model.profile.UserProfile;
import com.daltaro.model.registration.registration.ProfilePicture;
import com.daltaro.model.registration.registration.RegistrationName;
import com.daltaro.model.room.PopUpMainEventTimestamps;
import com.daltaro.model.room.Room;

import java.util.List;

/**
 * Static, null-safe reads of the template (Model's InitData) and of the session login. A missing
 * template or part gives null unless a method says otherwise.
 */
public final class ComponentFacade
{
	/**
	 * Opaque white in ARGB.
	 */
	private static final int DEFAULT_NAV_BAR_BACKGROUND = 0xFFFFFFFF;
	/**
	 * Opaque black in ARGB.
	 */
	private static final int DEFAULT_NAV_BAR_TEXT = 0xFF000000;

	/**
	 * No instances; every member is static.
	 */
	private ComponentFacade()
	{
	}

	@Nullable
	private static InitData initData()
	{
		return Model.getInstance().getInitData();
	}

	@Nullable
	private static Scaffold scaffold()
	{
		InitData data = initData();
		// A missing InitData stops the walk here, so each scaffold getter needs only one null
		// check.
		return data == null ? null : data.getScaffold();
	}

	@Nullable
	public static UserLogin getUserLogin()
	{
		return Model.getInstance().getUserLogin();
	}

	public static void setUserLogin(@Nullable UserLogin userLogin)
	{
		Model.getInstance().setUserLogin(userLogin);
	}

	public static boolean isVipEnabled()
	{
		InitData data = initData();
		Subscription subscription = data == null ? null : data.getSubscription();
		// False both when there is no template and when it has no subscription part, so VIP is off
		// by default.
		return subscription != null && subscription.isEnabled();
	}

	@Nullable
	public static NetworkResources getNetworkResources()
	{
		InitData data = initData();
		return data == null ? null : data.getNetworkResources();
	}

	/**
	 * The error-report URL of the template's tracking resources.
	 */
	@Nullable
	public static String getErrorAnalyticsUrl()
	{
		InitData data = initData();
		TrackingResources resources = data == null ? null : data.getTrackingResources();
		return resources == null ? null : resources.getErrorAnalyticsUrl();
	}

	/**
	 * The scaffold: its handler is the home activity.
	 */
	@Nullable
	public static Component getHomeComponent()
	{
		// The scaffold itself is the home component.
		return scaffold();
	}

	@Nullable
	public static Screen.ForumScreen getMainForumScreen()
	{
		Scaffold scaffold = scaffold();
		return scaffold == null ? null : scaffold.getMainForumScreen();
	}

	@Nullable
	public static Screen.ForumScreen getVipForumScreen()
	{
		Scaffold scaffold = scaffold();
		return scaffold == null ? null : scaffold.getVipForum();
	}

	@Nullable
	public static Screen.VipPayGateScreen getVipPaygateScreen()
	{
		Scaffold scaffold = scaffold();
		return scaffold == null ? null : scaffold.getVipPaygateScreen();
	}

	@Nullable
	public static VipDetails getVipPaygateDetails()
	{
		Screen.VipPayGateScreen screen = getVipPaygateScreen();
		return screen == null ? null : screen.getVipDetails();
	}

	/**
	 * Null also when the template's upvoted posts screen is not an "upvotedPosts.screen".
	 */
	@Nullable
	public static Screen.UpvotedPostsScreen getUpvotedPostsScreen()
	{
		Scaffold scaffold = scaffold();
		Screen screen = scaffold == null ? null : scaffold.getUpvotedPostsScreen();
		// instanceof is also false for null, so a missing scaffold and a screen of another type
		// both give null.
		return screen instanceof Screen.UpvotedPostsScreen ? (Screen.UpvotedPostsScreen) screen : null;
	}

	@Nullable
	public static UserProfile getNewUserProfileScreen()
	{
		Scaffold scaffold = scaffold();
		return scaffold == null ? null : scaffold.getUserProfileScreen();
	}

	@Nullable
	public static List<QuickTour> getQuickTours()
	{
		Scaffold scaffold = scaffold();
		return scaffold == null ? null : scaffold.getQuickTourScreen();
	}

	@Nullable
	public static Button getVipButton()
	{
		Scaffold scaffold = scaffold();
		return scaffold == null ? null : scaffold.getVipButton();
	}

	/**
	 * The window menu of a "window.scaffold"; null for any other scaffold.
	 */
	@Nullable
	public static List<WindowSection> getWindowMenu()
	{
		Scaffold scaffold = scaffold();
		// instanceof is false on a null scaffold, so one test covers both a missing template and
		// another scaffold type.
		return scaffold instanceof Scaffold.WindowScaffold ? ((Scaffold.WindowScaffold) scaffold).getWindowMenu() : null;
	}

	@Nullable
	public static Room getTopNavigation()
	{
		Scaffold scaffold = scaffold();
		return scaffold instanceof Scaffold.WindowScaffold ? ((Scaffold.WindowScaffold) scaffold).getTopNavigation() : null;
	}

	/**
	 * Never null: without template timestamps an empty (never valid) set is returned.
	 */
	public static PopUpMainEventTimestamps getPopUpTimestamps()
	{
		Scaffold scaffold = scaffold();
		PopUpMainEventTimestamps timestamps = scaffold == null ? null : scaffold.getPopUpMainEventTimestamps();
		// A new object is built on each call that finds no timestamps, so callers never receive
		// null.
		return timestamps != null ? timestamps : new PopUpMainEventTimestamps();
	}

	@Nullable
	private static Scaffold.NavigationBarAppearance navigationBarAppearance()
	{
		Scaffold scaffold = scaffold();
		return scaffold == null ? null : scaffold.getNavigationBarAppearance();
	}

	/**
	 * The colour of a solid navigation bar background, white otherwise.
	 */
	public static int getNavBarBackgroundColor()
	{
		Scaffold.NavigationBarAppearance appearance = navigationBarAppearance();
		Background background = appearance == null ? null : appearance.getBackground();
		// Any other background type, or none at all, falls through to white.
		if (background instanceof Background.SolidColorBackground)
		{
			return ((Background.SolidColorBackground) background).getColor();
		}
		return DEFAULT_NAV_BAR_BACKGROUND;
	}

	/**
	 * The navigation bar text colour, black when the template has none.
	 */
	public static int getNavBarTextColor()
	{
		Scaffold.NavigationBarAppearance appearance = navigationBarAppearance();
		// An appearance without a text colour still gives black, not an unset value.
		return appearance == null || !appearance.hasTextColor() ? DEFAULT_NAV_BAR_TEXT : appearance.getTextColor();
	}

	/**
	 * Icons are tinted with the text colour.
	 */
	public static int getNavBarIconTintColor()
	{
		// Changing the text colour or its default also changes the icon tint.
		return getNavBarTextColor();
	}

	@Nullable
	public static String getScreenPrompt(@Nullable Screen screen)
	{
		// A null screen or any screen other than ProfilePicture gives null; the three getters
		// below follow the same rule.
		return screen instanceof ProfilePicture ? ((ProfilePicture) screen).getScreenPrompt() : null;
	}

	@Nullable
	public static String getButtonPrompt(@Nullable Screen screen)
	{
		return screen instanceof ProfilePicture ? ((ProfilePicture) screen).getButtonPrompt() : null;
	}

	@Nullable
	public static String getScreenSuccessMessage(@Nullable Screen screen)
	{
		return screen instanceof ProfilePicture ? ((ProfilePicture) screen).getScreenSuccessMessage() : null;
	}

	@Nullable
	public static String getButtonSuccessMessage(@Nullable Screen screen)
	{
		return screen instanceof ProfilePicture ? ((ProfilePicture) screen).getButtonSuccessMessage() : null;
	}

	@Nullable
	public static String getPrompt(@Nullable RegistrationName screen)
	{
		// Null when no registration name screen is given.
		return screen == null ? null : screen.getPrompt();
	}
}
