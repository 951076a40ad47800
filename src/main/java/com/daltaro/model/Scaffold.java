/*
 * Top-level template component that Jackson builds by reading the JSON "name" property.
 * "window.scaffold" yields WindowScaffold, and any other or absent name falls back to Scaffold
 * itself. Each field holds one screen or one piece of app-wide configuration and is exposed
 * read-only through a getter. Fields without @JsonProperty bind under their own Java names. Some
 * fields carry ComponentHandlerMapping, which names the activity or fragment class associated with
 * that component.
 */
package com.daltaro.model;

import android.support.annotation.StringDef;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.daltaro.composer.gif.GifSearchFragment;
import com.daltaro.model.festival.Button;
import com.daltaro.model.festival.GridStream;
import com.daltaro.model.fullscreenvideo.FullScreenVideo;
import com.daltaro.model.profile.UserProfile;
import com.daltaro.model.registration.LoginAndRegistration;
import com.daltaro.model.room.PopUpMainEventTimestamps;
import com.daltaro.model.room.Room;
import com.daltaro.paygate.VipPayGateActivity;
import com.daltaro.verticalswipe.VerticalSwipeActivity;
import com.daltaro.workspace.WorkspaceActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Because defaultImpl is Scaffold, an unknown or missing name still deserializes as a plain
 * Scaffold rather than failing.
 */
@JsonTypeInfo(
		use = JsonTypeInfo.Id.NAME,
		include = JsonTypeInfo.As.PROPERTY,
		property = "name",
		defaultImpl = Scaffold.class)
@JsonSubTypes({
	// A new Scaffold subclass is chosen only if it is listed here with the exact name string the
	// JSON sends.
	@JsonSubTypes.Type(name = "window.scaffold", value = Scaffold.WindowScaffold.class),
})
public class Scaffold extends Component
{
	private static final long serialVersionUID = -4512087280706578833L;

	// Dotted keys such as "backup.background" are matched by Jackson as literal property names,
	// not as nested paths.
	@JsonProperty("backup.background")
	private Background backupBackground;

	@JsonProperty("button.go.vip")
	private Button vipButton;

	@JsonProperty("change.password.screen")
	private Screen changePasswordScreen;

	@JsonProperty("editProfile.screen")
	private Screen editProfileScreen;

	@ComponentHandlerMapping(GifSearchFragment.class)
	private Screen gifWorkspace;

	// Unannotated, so the JSON key must be exactly "gridStream". The same holds for
	// limitedWebView, notificationScreen, settingsScreen, userProfileScreen and vipForum.
	private GridStream gridStream;

	private Screen limitedWebView;

	@JsonProperty("content.room.screen")
	private Screen contentRoomView;

	@JsonProperty("full.screen.video")
	private FullScreenVideo fullScreenVideo;

	@JsonProperty("loginAndRegistrationView")
	private LoginAndRegistration loginAndRegistration;

	@JsonProperty("main.forum")
	private Screen.ForumScreen mainForumScreen;

	private NavigationBarAppearance navigationBarAppearance;

	private Screen notificationScreen;

	@ComponentHandlerMapping(WorkspaceActivity.class)
	private Screen.PublishScreen publishScreen;

	@JsonProperty("push.notifications.screen")
	private Screen pushNotificationScreen;

	@JsonProperty("popup.timestamps")
	private PopUpMainEventTimestamps popUpMainEventTimestamps;

	// Holds a list of quick tour screens despite the singular name. It is null when the key is
	// absent.
	@JsonProperty("screens.quicktour")
	private List<QuickTour> quickTourScreen;

	@JsonProperty("related.content.context")
	private String relatedContentContext;

	private Screen settingsScreen;

	@JsonProperty("upvoted.posts.screen")
	private Screen upvotedPostsScreen;

	private UserProfile userProfileScreen;

	private Screen.ForumScreen vipForum;

	@ComponentHandlerMapping(VipPayGateActivity.class)
	private Screen.VipPayGateScreen vipPaygateScreen;

	// Unlike the screens above, this is a Tracking object, not a Screen.
	@JsonProperty("dormant.tracking")
	private Tracking dormantTracking;

	// Only read so the cinema screen is registered with Model; CinemaActivity finds it by handler.
	@JsonProperty("cinema.screen")
	private Screen.CinemaScreen cinemaScreen;

	public Background getBackupBackground()
	{
		return backupBackground;
	}

	public Button getVipButton()
	{
		return vipButton;
	}

	public Screen getChangePasswordScreen()
	{
		return changePasswordScreen;
	}

	public Screen getEditProfileScreen()
	{
		return editProfileScreen;
	}

	public Screen getGifWorkspace()
	{
		return gifWorkspace;
	}

	public GridStream getGridStream()
	{
		return gridStream;
	}

	public Screen getLimitedWebView()
	{
		return limitedWebView;
	}

	public Screen getContentRoomView()
	{
		return contentRoomView;
	}

	public FullScreenVideo getFullScreenVideo()
	{
		return fullScreenVideo;
	}

	public LoginAndRegistration getLoginAndRegistration()
	{
		return loginAndRegistration;
	}

	public Screen.ForumScreen getMainForumScreen()
	{
		return mainForumScreen;
	}

	public PopUpMainEventTimestamps getPopUpMainEventTimestamps()
	{
		return popUpMainEventTimestamps;
	}

	public NavigationBarAppearance getNavigationBarAppearance()
	{
		return navigationBarAppearance;
	}

	public Screen getNotificationScreen()
	{
		return notificationScreen;
	}

	public Screen.PublishScreen getPublishScreen()
	{
		return publishScreen;
	}

	public Screen getPushNotificationScreen()
	{
		return pushNotificationScreen;
	}

	public String getRelatedContentContext()
	{
		return relatedContentContext;
	}

	public Screen getSettingsScreen()
	{
		return settingsScreen;
	}

	public List<QuickTour> getQuickTourScreen()
	{
		return quickTourScreen;
	}

	public Screen getUpvotedPostsScreen()
	{
		return upvotedPostsScreen;
	}

	public UserProfile getUserProfileScreen()
	{
		return userProfileScreen;
	}

	public Screen.ForumScreen getVipForum()
	{
		return vipForum;
	}

	public Screen.VipPayGateScreen getVipPaygateScreen()
	{
		return vipPaygateScreen;
	}

	public Tracking getDormantTracking()
	{
		return dormantTracking;
	}

	@Override
	public String toString()
	{
		return "Scaffold{"
				+ "backupBackground=" + backupBackground
				+ ", vipButton=" + vipButton
				+ ", changePasswordScreen=" + changePasswordScreen
				+ ", editProfileScreen=" + editProfileScreen
				+ ", gifWorkspace=" + gifWorkspace
				+ ", gridStream=" + gridStream
				+ ", limitedWebView=" + limitedWebView
				+ ", contentRoomView=" + contentRoomView
				+ ", fullScreenVideo=" + fullScreenVideo
				+ ", loginAndRegistration=" + loginAndRegistration
				+ ", mainForumScreen=" + mainForumScreen
				+ ", navigationBarAppearance=" + navigationBarAppearance
				+ ", notificationScreen=" + notificationScreen
				+ ", publishScreen=" + publishScreen
				+ ", pushNotificationScreen=" + pushNotificationScreen
				+ ", popUpMainEventTimestamps=" + popUpMainEventTimestamps
				+ ", quickTourScreen=" + quickTourScreen
				+ ", relatedContentContext='" + relatedContentContext + '\''
				+ ", settingsScreen=" + settingsScreen
				+ ", upvotedPostsScreen=" + upvotedPostsScreen
				+ ", userProfileScreen=" + userProfileScreen
				+ ", vipForum=" + vipForum
				+ ", vipPaygateScreen=" + vipPaygateScreen
				+ ", dormantTracking=" + dormantTracking
				+ '}';
	}

	// Describes the navigation bar's look: its background, text color and font, and the style of
	// the creator logo. Jackson fills it from the parent's navigationBarAppearance key.
	public static class NavigationBarAppearance extends Entity
	{
		private static final long serialVersionUID = -7046074167155400261L;

		/**
		 * Source-retained, so it only drives lint checks. The deserialized string is not
		 * validated, and getCreatorLogoStyle can return any value the JSON held, or null.
		 */
		@Retention(RetentionPolicy.SOURCE)
		@StringDef({
				CREATOR_LOGO_CIRCLEICON,
				CREATOR_LOGO_SQUAREDICON,
				CREATOR_LOGO_FULL,
				CREATOR_LOGO_STYLEUNKNOWN
		})
		public @interface CreatorLogoStyle {}

		public static final String CREATOR_LOGO_CIRCLEICON = "circleIcon";
		public static final String CREATOR_LOGO_SQUAREDICON = "squareIcon";
		public static final String CREATOR_LOGO_FULL = "full";
		public static final String CREATOR_LOGO_STYLEUNKNOWN = "unknown";

		/**
		 * Unannotated, so it binds from the JSON key "creatorLogoStyle".
		 */
		private String creatorLogoStyle;
		private Background background;

		@JsonProperty("color.text")
		private Color textColor;

		@JsonProperty("font.text")
		private Font textFont;

		public Background getBackground()
		{
			return background;
		}

		@CreatorLogoStyle
		public String getCreatorLogoStyle()
		{
			return creatorLogoStyle;
		}

		/**
		 * Dereferences textColor directly. Callers must check hasTextColor first when the
		 * "color.text" key may be missing.
		 */
		public int getTextColor()
		{
			return textColor.getColor();
		}

		public boolean hasTextColor()
		{
			return textColor != null;
		}

		public Font getTextFont()
		{
			return textFont;
		}

		@Override
		public String toString()
		{
			return "NavigationBarAppearance{"
					+ "background=" + background
					+ ", textColor=" + textColor
					+ ", textFont=" + textFont
					+ ", creatorLogoStyle='" + creatorLogoStyle + '\''
					+ '}';
		}
	}

	// Chosen by Jackson when name is "window.scaffold". It inherits every Scaffold field and adds
	// a window menu and a top navigation room.
	@ComponentHandlerMapping(VerticalSwipeActivity.class)
	public static class WindowScaffold extends Scaffold
	{
		private static final long serialVersionUID = -2096164905407660553L;

		@JsonProperty("window.menu")
		private List<WindowSection> windowMenu;

		@JsonProperty("top.navigation")
		private Room topNavigation;

		public Room getTopNavigation()
		{
			return topNavigation;
		}

		public List<WindowSection> getWindowMenu()
		{
			return windowMenu;
		}

		/**
		 * Prints only the two fields declared here. The inherited Scaffold fields do not appear in
		 * this output.
		 */
		@Override
		public String toString()
		{
			return "WindowScaffold{"
					+ "windowMenu=" + windowMenu
					+ ", topNavigation=" + topNavigation
					+ '}';
		}
	}
}
