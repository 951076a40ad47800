/*
 * Defines the template screen hierarchy: a base Screen with an id and a background, nested
 * subclasses for the forum, chat feed, composer, stage, cinema, pay gate, upvoted posts, change
 * password and publish screens, and further subclasses kept in other packages. Jackson reads the
 * "name" property to choose the class, then fills the fields from the template keys; dotted keys
 * map one to one through JsonProperty. Color getters return ints from Color.colorOf, while the
 * fields keep the Color objects. ForumScreen holds a chat feed, a composer and a stage screen, and
 * falls back to app-wide network resources.
 */
package com.daltaro.model;

import static com.daltaro.model.Color.colorOf;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.daltaro.activities.ChangePasswordActivity;
import com.daltaro.cinema.CinemaActivity;
import com.daltaro.composer.ComposerFragment;
import com.daltaro.model.festival.Actions;
import com.daltaro.model.festival.Button;
import com.daltaro.model.festival.ButtonColor;
import com.daltaro.model.festival.ComposerItem;
import com.daltaro.model.festival.EndVipButton;
import com.daltaro.model.festival.ImageOnImageButton;
import com.daltaro.model.festival.NetworkResources;
import com.daltaro.model.festival.screens.AttributionBarScreen;
import com.daltaro.model.festival.screens.NewItemButton;
import com.daltaro.model.festival.screens.VipLiveEvent;
import com.daltaro.model.paygate.vipdetails.VipDetails;
import com.daltaro.model.profile.UserProfile;
import com.daltaro.model.registration.Landing;
import com.daltaro.model.registration.Loading;
import com.daltaro.model.registration.registration.EmailPassword;
import com.daltaro.model.registration.registration.ProfilePicture;
import com.daltaro.model.registration.registration.RegistrationName;
import com.daltaro.stage.StageFragment;

import java.util.List;
import java.util.UUID;

/**
 * A template screen. Jackson picks the subclass from the "name" property; a missing or unknown
 * name gives a plain Screen. Screens are not put in the component set on construction:
 * ComponentDeserializer registers each parsed screen with Model.addScreen.
 */
@JsonTypeInfo(
		use = JsonTypeInfo.Id.NAME,
		include = JsonTypeInfo.As.PROPERTY,
		property = "name",
		defaultImpl = Screen.class)
@JsonSubTypes({
		// Each name here must equal the template's "name" value exactly. Adding a screen type
		// needs an entry in this list, and the class must extend Screen for Jackson to accept it
		// as a subtype.
		@JsonSubTypes.Type(name = "forum.screen", value = Screen.ForumScreen.class),
		@JsonSubTypes.Type(name = "chatFeed.screen", value = Screen.ChatFeedScreen.class),
		@JsonSubTypes.Type(name = "composer.screen", value = Screen.ComposerScreen.class),
		@JsonSubTypes.Type(name = "stage.screen", value = Screen.StageScreen.class),
		@JsonSubTypes.Type(name = "cinema.screen", value = Screen.CinemaScreen.class),
		@JsonSubTypes.Type(name = "vipPaygate.screen", value = Screen.VipPayGateScreen.class),
		@JsonSubTypes.Type(name = "upvotedPosts.screen", value = Screen.UpvotedPostsScreen.class),
		@JsonSubTypes.Type(name = "changePassword.screen", value = Screen.ChangePasswordScreen.class),
		@JsonSubTypes.Type(name = "publish.screen", value = Screen.PublishScreen.class),
		@JsonSubTypes.Type(name = "landing.screen", value = Landing.class),
		@JsonSubTypes.Type(name = "loading.screen", value = Loading.class),
		@JsonSubTypes.Type(name = "profilePicture.screen", value = ProfilePicture.class),
		@JsonSubTypes.Type(name = "registrationName.screen", value = RegistrationName.class),
		@JsonSubTypes.Type(name = "emailPassword.screen", value = EmailPassword.class),
		@JsonSubTypes.Type(name = "userProfile.screen", value = UserProfile.class),
})
public class Screen extends Component
{
	// Fixed so that stored templates keep reading. Changing it makes previously serialized Screen
	// objects fail to deserialize with InvalidClassException; each subclass has its own value with
	// the same rule.
	private static final long serialVersionUID = -1327906423406520123L;

	/**
	 * Given at construction (a random UUID by default); a template "id" replaces it.
	 */
	private String id;

	// Null when the template gives no background. getBackground returns it as is, with no default.
	private Background background;

	// Jackson uses this no-argument constructor, so each parsed screen starts with a fresh random
	// id. Parsing the same template twice without ids gives two different ids for the same screen.
	public Screen()
	{
		this(UUID.randomUUID().toString());
	}

	// Stores the id as given, including null.
	public Screen(String id)
	{
		this.id = id;
	}

	public String getId()
	{
		return id;
	}

	public Background getBackground()
	{
		return background;
	}

	// Tracking is looked up, not stored: this screen is passed to the inherited trackingOf, so
	// every subclass shares the same lookup.
	public Tracking getTracking()
	{
		return trackingOf(this);
	}

	// Prints the runtime subclass name and only the background, for example
	// "ForumScreen{background=...}". The id and subclass fields are left out.
	@Override
	public String toString()
	{
		return getClass().getSimpleName() + "{background=" + background + '}';
	}

	/**
	 * The type of the network layer a forum uses, e.g. {"name": "webSocket.networkLayer"}.
	 */
	public static class NetworkLayerSource extends Entity
	{
		private static final long serialVersionUID = 4407367461049526013L;

		/**
		 * Null when the template omits it, and also in the default instance that ForumScreen
		 * creates.
		 */
		private String name;

		public String getName()
		{
			return name;
		}
	}

	/**
	 * A chat forum (main or VIP): its feed, composer and stage, and the VIP live-event styling.
	 */
	public static class ForumScreen extends Screen
	{
		private static final long serialVersionUID = 5863124370011932377L;

		/**
		 * When Java serialization stores a template, every field type here must itself be
		 * serializable, or writing throws NotSerializableException.
		 */
		private Scaffold.NavigationBarAppearance navigationBarAppearance;
		@JsonProperty("font.title.vip")
		private Font fontTitleVip;
		@JsonProperty("color.title.vip")
		private Color colorTitleVip;
		private String vipTitle;
		private TemplateImage vipLiveIndicatorIcon;
		/**
		 * Nested screens keep the type info declared on Screen, so Jackson uses the same
		 * name-based selection for them as for a top-level screen.
		 */
		private ChatFeedScreen chatFeed;
		private ComposerScreen composer;
		private StageScreen stageScreen;
		private VipLiveEvent vipLiveEvent;
		private EndVipButton endVipButton;
		private ImageOnImageButton closeButton;
		/**
		 * Typed as plain Screen, so its "name" picks any registered subclass, and an unknown name
		 * gives a base Screen.
		 */
		private Screen gifCreateFlow;
		/**
		 * Initialized so that getNetworkLayerSource returns an object with a null name when the
		 * template has no such key. An explicit JSON null still replaces it with null.
		 */
		private NetworkLayerSource networkLayerSource = new NetworkLayerSource();
		private NetworkResources networkResources;

		public Scaffold.NavigationBarAppearance getNavigationBarAppearance()
		{
			return navigationBarAppearance;
		}

		public Font getFontTitleVip()
		{
			return fontTitleVip;
		}

		/**
		 * Converted from the stored Color on every call.
		 */
		public int getColorTitleVip()
		{
			return colorOf(colorTitleVip);
		}

		public String getVipTitle()
		{
			return vipTitle;
		}

		public TemplateImage getVipLiveIndicatorIcon()
		{
			return vipLiveIndicatorIcon;
		}

		public ChatFeedScreen getChatFeed()
		{
			return chatFeed;
		}

		public ComposerScreen getComposer()
		{
			return composer;
		}

		public StageScreen getStageScreen()
		{
			return stageScreen;
		}

		/**
		 * The VIP live state is styled by this field together with fontTitleVip, colorTitleVip,
		 * vipTitle and vipLiveIndicatorIcon. Each is read on its own and any of them may be
		 * absent.
		 */
		public VipLiveEvent getVipLiveEvent()
		{
			return vipLiveEvent;
		}

		public EndVipButton getEndVipButton()
		{
			return endVipButton;
		}

		public ImageOnImageButton getCloseButton()
		{
			return closeButton;
		}

		public Screen getGifCreateFlow()
		{
			return gifCreateFlow;
		}

		public NetworkLayerSource getNetworkLayerSource()
		{
			return networkLayerSource;
		}

		/**
		 * The forum's own URLs; the app-wide ones when the forum has none.
		 */
		public NetworkResources getNetworkResources()
		{
			// The fallback is fetched on every call and never stored in the field, so the forum
			// keeps no copy of the app-wide value.
			return networkResources != null ? networkResources : ComponentFacade.getNetworkResources();
		}
	}

	/**
	 * Styling and texts of a chat feed.
	 */
	public static class ChatFeedScreen extends Screen
	{
		private static final long serialVersionUID = -6412400740744006601L;

		private Actions actions;
		private NewItemButton newItemButton;
		/**
		 * Stored as a field, unlike getTracking, which is looked up. Null when the template has
		 * none.
		 */
		private Tracking replyTracking;
		/**
		 * A free-form string passed through without checks.
		 */
		private String upvoteType;
		@JsonProperty("color.message.border")
		private Color colorMessageBorder;
		@JsonProperty("color.message.bubble")
		private Color colorMessageBubble;
		@JsonProperty("color.message.link")
		private Color colorMessageLink;
		@JsonProperty("color.message.text")
		private Color colorMessageText;
		@JsonProperty("color.timestamp.text")
		private Color colorTimestampText;
		@JsonProperty("color.upvote.count.text")
		private Color colorUpvoteCountText;
		@JsonProperty("color.username.text")
		private Color colorUsernameText;
		@JsonProperty("font.message")
		private Font fontMessage;
		@JsonProperty("font.time.stamp")
		private Font fontTimeStamp;
		@JsonProperty("font.username")
		private Font fontUsername;

		public Actions getActions()
		{
			return actions;
		}

		public NewItemButton getNewItemButton()
		{
			return newItemButton;
		}

		public Tracking getReplyTracking()
		{
			return replyTracking;
		}

		public String getUpvoteType()
		{
			return upvoteType;
		}

		/**
		 * Each color getter converts its field through colorOf on every call. The Color fields
		 * themselves are never exposed.
		 */
		public int getColorMessageBorder()
		{
			return colorOf(colorMessageBorder);
		}

		public int getColorMessageBubble()
		{
			return colorOf(colorMessageBubble);
		}

		public int getColorMessageLink()
		{
			return colorOf(colorMessageLink);
		}

		public int getColorMessageText()
		{
			return colorOf(colorMessageText);
		}

		public int getColorTimestampText()
		{
			return colorOf(colorTimestampText);
		}

		public int getColorUpvoteCountText()
		{
			return colorOf(colorUpvoteCountText);
		}

		public int getColorUsernameText()
		{
			return colorOf(colorUsernameText);
		}

		public Font getFontMessage()
		{
			return fontMessage;
		}

		public Font getFontTimeStamp()
		{
			return fontTimeStamp;
		}

		public Font getFontUsername()
		{
			return fontUsername;
		}
	}

	/**
	 * The text composer under a chat feed.
	 */
	@ComponentHandlerMapping(ComposerFragment.class)
	public static class ComposerScreen extends Screen
	{
		private static final long serialVersionUID = 2939874226049000393L;

		@JsonProperty("color.input.text.area")
		private Color colorInputTextArea;
		@JsonProperty("color.text")
		private Color colorText;
		@JsonProperty("color.text.placeholder")
		private Color colorTextPlaceholder;
		@JsonProperty("font.text")
		private Font fontText;
		private String inputTextPrompt;
		/**
		 * 0 when the template omits it, since the field is a primitive. This class enforces no
		 * limit itself.
		 */
		private int maximumTextLength;
		private ImageOnImageButton plusButton;
		/**
		 * There are separate item lists for ordinary users and for creators, and either is null
		 * when its key is missing. The getters return the stored lists themselves, so a caller's
		 * changes show in this screen.
		 */
		private List<ComposerItem> userItems;
		private List<ComposerItem> creatorItems;

		public int getColorInputTextArea()
		{
			return colorOf(colorInputTextArea);
		}

		public int getColorText()
		{
			return colorOf(colorText);
		}

		public int getColorTextPlaceholder()
		{
			return colorOf(colorTextPlaceholder);
		}

		public Font getFontText()
		{
			return fontText;
		}

		public String getInputTextPrompt()
		{
			return inputTextPrompt;
		}

		public int getMaximumTextLength()
		{
			return maximumTextLength;
		}

		public ImageOnImageButton getPlusButton()
		{
			return plusButton;
		}

		public List<ComposerItem> getUserItems()
		{
			return userItems;
		}

		public List<ComposerItem> getCreatorItems()
		{
			return creatorItems;
		}
	}

	/**
	 * The main stage above a chat feed.
	 */
	@ComponentHandlerMapping(StageFragment.class)
	public static class StageScreen extends Screen
	{
		private static final long serialVersionUID = 3170993010659926186L;

		private AttributionBarScreen attributionBar;
		private TemplateImage stayTunedImage;
		/**
		 * TextPostScreen extends Entity, not Screen, so it is read without the name-based type
		 * selection.
		 */
		private TextPostScreen textPost;

		public AttributionBarScreen getAttributionBar()
		{
			return attributionBar;
		}

		public TemplateImage getStayTunedImage()
		{
			return stayTunedImage;
		}

		public TextPostScreen getTextPost()
		{
			return textPost;
		}
	}

	/**
	 * The close-up (cinema) view of content.
	 */
	@ComponentHandlerMapping(CinemaActivity.class)
	public static class CinemaScreen extends Screen
	{
		private static final long serialVersionUID = -2460377848767466307L;

		private Button close;
		@JsonProperty("color.caption.link")
		private Color colorCaptionLink;
		@JsonProperty("color.caption.text")
		private Color colorCaptionText;
		@JsonProperty("color.upvote.count")
		private Color colorUpvoteCount;
		/**
		 * Uses the same key as in ChatFeedScreen but is parsed separately, so the cinema and the
		 * feed can each color usernames differently.
		 */
		@JsonProperty("color.username.text")
		private Color colorUsernameText;
		@JsonProperty("font.caption")
		private Font fontCaption;
		/**
		 * The key is "font.username.text" here, while ChatFeedScreen uses "font.username".
		 */
		@JsonProperty("font.username.text")
		private Font fontUsernameText;
		/**
		 * Passed through as given; nothing here checks that it is a URL.
		 */
		private String streamUrl;
		private Background unfocusedContentBackground;
		private ButtonColor vipButton;

		public Button getClose()
		{
			return close;
		}

		public int getColorCaptionLink()
		{
			return colorOf(colorCaptionLink);
		}

		public int getColorCaptionText()
		{
			return colorOf(colorCaptionText);
		}

		public int getColorUpvoteCount()
		{
			return colorOf(colorUpvoteCount);
		}

		public int getColorUsernameText()
		{
			return colorOf(colorUsernameText);
		}

		public Font getFontCaption()
		{
			return fontCaption;
		}

		public Font getFontUsernameText()
		{
			return fontUsernameText;
		}

		public String getStreamUrl()
		{
			return streamUrl;
		}

		public Background getUnfocusedContentBackground()
		{
			return unfocusedContentBackground;
		}

		public ButtonColor getVipButton()
		{
			return vipButton;
		}
	}

	/**
	 * The VIP pay gate: header, product buttons, privacy and terms texts.
	 */
	public static class VipPayGateScreen extends Screen
	{
		private static final long serialVersionUID = 8722095850373925416L;

		private Button buttonPaygatePopup;
		private Button buttonsProduct;
		private Button buttonsProductBasic;
		private ImageOnImageButton closeButton;
		/**
		 * Header, privacy and terms each come as a text, font and color triple under "text.*",
		 * "font.*" and "color.*" keys. Only the colors are converted by their getters; texts and
		 * fonts are returned as stored.
		 */
		@JsonProperty("text.header")
		private String textHeader;
		@JsonProperty("font.header")
		private Font fontHeader;
		@JsonProperty("color.header")
		private Color colorHeader;
		@JsonProperty("text.privacy")
		private String textPrivacy;
		@JsonProperty("font.privacy")
		private Font fontPrivacy;
		@JsonProperty("color.privacy")
		private Color colorPrivacy;
		@JsonProperty("text.terms.of.service")
		private String textTermsOfService;
		@JsonProperty("font.terms.of.service")
		private Font fontTermsOfService;
		@JsonProperty("color.terms.of.service")
		private Color colorTermsOfService;
		/**
		 * Returned as stored; null when the template has no vipDetails key.
		 */
		private VipDetails vipDetails;

		public Button getButtonPaygatePopup()
		{
			return buttonPaygatePopup;
		}

		public Button getButtonsProduct()
		{
			return buttonsProduct;
		}

		public Button getButtonsProductBasic()
		{
			return buttonsProductBasic;
		}

		public ImageOnImageButton getCloseButton()
		{
			return closeButton;
		}

		public String getTextHeader()
		{
			return textHeader;
		}

		public Font getFontHeader()
		{
			return fontHeader;
		}

		public int getColorHeader()
		{
			return colorOf(colorHeader);
		}

		public String getTextPrivacy()
		{
			return textPrivacy;
		}

		public Font getFontPrivacy()
		{
			return fontPrivacy;
		}

		public int getColorPrivacy()
		{
			return colorOf(colorPrivacy);
		}

		public String getTextTermsOfService()
		{
			return textTermsOfService;
		}

		public Font getFontTermsOfService()
		{
			return fontTermsOfService;
		}

		public int getColorTermsOfService()
		{
			return colorOf(colorTermsOfService);
		}

		public VipDetails getVipDetails()
		{
			return vipDetails;
		}
	}

	/**
	 * The list of the posts the user upvoted.
	 */
	public static class UpvotedPostsScreen extends Screen
	{
		private static final long serialVersionUID = -2035497411722418845L;

		/**
		 * Reuses ChatFeedScreen for the list's styling. This screen adds a title, its own
		 * navigation bar look, and a URL string.
		 */
		private ChatFeedScreen chatFeed;
		private Scaffold.NavigationBarAppearance navigationBarAppearance;
		private String title;
		private String upvotedPostsUrl;

		public ChatFeedScreen getChatFeed()
		{
			return chatFeed;
		}

		public Scaffold.NavigationBarAppearance getNavigationBarAppearance()
		{
			return navigationBarAppearance;
		}

		public String getTitle()
		{
			return title;
		}

		public String getUpvotedPostsUrl()
		{
			return upvotedPostsUrl;
		}
	}

	/**
	 * The change-password page opened from the profile.
	 */
	@ComponentHandlerMapping(ChangePasswordActivity.class)
	public static class ChangePasswordScreen extends Screen
	{
		/**
		 * Adds no fields. It exists so that "changePassword.screen" maps to its own class and
		 * handler annotation.
		 */
		private static final long serialVersionUID = 1764939092226317794L;
	}

	/**
	 * The media publish flow.
	 */
	public static class PublishScreen extends Screen
	{
		/**
		 * Adds no fields. It only gives "publish.screen" its own type, which code can test with
		 * instanceof.
		 */
		private static final long serialVersionUID = -4846339016283063571L;
	}
}
