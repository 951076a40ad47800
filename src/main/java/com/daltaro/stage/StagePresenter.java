/*
 * Drives a stage that plays one piece of fetched content at a time, either the main stage or the
 * VIP forum stage, as chosen at construction. Alerts, forum answers and refreshes each set
 * alertTimer and then fetch content through a ContentCallback that captures that timer. Loaded
 * content becomes StageMedia, is rejected if its duration has already elapsed, and is shown by a
 * StageMediaView that the StageView creates. StageListener reports readiness and stops, flipping
 * the shared started, loading and resumed flags that decide whether media shows at once or after a
 * loading phase. Taps open a detail page, the VIP paygate or tracked linked content.
 */
package com.daltaro.stage;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.daltaro.AppUtils;
import com.daltaro.activities.CollapsibleStageController;
import com.daltaro.callbacks.ViewedContentListener;
import com.daltaro.async.RequestCallback;
import com.daltaro.async.WeakCallback;
import com.daltaro.model.Component;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.MainStageAlert;
import com.daltaro.model.Model;
import com.daltaro.model.Scaffold;
import com.daltaro.model.Screen;
import com.daltaro.model.Tracking;
import com.daltaro.model.festival.Content;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.ForumAnswer;
import com.daltaro.model.festival.ForumChat;
import com.daltaro.model.festival.ForumRefresh;
import com.daltaro.model.festival.ForumUser;
import com.daltaro.model.festival.Link;
import com.daltaro.model.festival.Media;
import com.daltaro.model.festival.NetworkResources;
import com.daltaro.model.festival.Preview;
import com.daltaro.model.festival.StageMedia;
import com.daltaro.model.festival.User;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.net.Requests;
import com.daltaro.net.TrackingBuilder;
import com.daltaro.paygate.TrackingData;
import com.daltaro.stage.media.StageMediaView;
import com.daltaro.utils.DeepLinkRouter;
import com.daltaro.utils.ElapsedTimer;
import com.daltaro.utils.FeedSource;
import com.daltaro.utils.ViewedContentTracker;
import com.daltaro.utils.analytics.AnalyticsTracker;
import com.daltaro.vip.VipManager;

import java.lang.ref.WeakReference;

public class StagePresenter implements ViewedContentListener
{
	/**
	 * Timer for the current alert or forum event; onStageReady seeks by its elapsed time and then
	 * clears it, and isContentRejected rejects content while it is null.
	 */
	public ElapsedTimer alertTimer;
	public CollapsibleStageController activity;
	@VisibleForTesting
	public StageMediaView stageView;

	public final boolean isMainStage;

	@VisibleForTesting
	boolean started; //Set to true once the stage listener reports the stage is ready.

	/**
	 * True from startLoading until a stop; it decides whether setLoading creates the view and
	 * whether the background animation runs.
	 */
	@VisibleForTesting
	boolean loading;
	/**
	 * Set by resumeStage and cleared by stopStage; alerts are only accepted, and media only
	 * auto-played, while it is true.
	 */
	boolean resumed;

	@VisibleForTesting
	MainStageAlert currentAlert;
	@VisibleForTesting
	StageMedia imageMedia;
	/**
	 * Media last passed to showStageMedia; createStageView picks the view kind from its stage
	 * type.
	 */
	private StageMedia stageMedia;
	@VisibleForTesting
	ViewedContent currentContent;
	/**
	 * Blocks repeated taps from launching again until resumeStage clears it.
	 */
	@VisibleForTesting
	boolean mediaLaunched;

	@VisibleForTesting
	Scaffold scaffold;
	@VisibleForTesting
	Screen.ForumScreen vipForumScreen;

	private final NetworkResources networkResources;

	private User author;

	private String userId;
	private String contentId;
	private String imageUrl;

	private boolean stageEnabled;

	@VisibleForTesting
	public StageListener listener = new StageListener( this );

	@VisibleForTesting
	private StageView view;

	public StagePresenter( final StageView view, final boolean isMainStage )
	{
		this.view = view;
		this.isMainStage = isMainStage;
		this.networkResources = ComponentFacade.getNetworkResources();
		// Must run before initStage, which reads scaffold and vipForumScreen.
		loadInitialData();
		Component.fetchAndTrackComponent( view.getClass() );
	}

	/**
	 * The main stage takes its stage screen from the scaffold's main forum screen and sets up the
	 * title card; the other stage uses the VIP forum screen and its live event for the response
	 * and question views.
	 */
	public void initStage()
	{
		view.setStageClickListener();
		if ( isMainStage )
		{
			Screen.StageScreen stageScreen = findStageScreen( scaffold );
			view.setStageScreenData( stageScreen );
			view.initTitleCard();
		}
		else
		{
			Screen.StageScreen stageScreen = toStageScreen( vipForumScreen );
			view.setStageScreenData( stageScreen );
			view.initializeResponseView( vipForumScreen.getVipLiveEvent() );
			view.initializeQuestionView( vipForumScreen.getVipLiveEvent() );
		}
	}

	public void setImageUrl( @Nullable final String imageUrl )
	{
		this.imageUrl = imageUrl;
		// With an empty URL the previous imageMedia is kept, but showImageMedia and setLoading
		// check imageUrl first, so it is not shown.
		if ( AppUtils.isEmpty( imageUrl ) ) return;
		imageMedia = new StageMedia( 3, imageUrl, imageUrl, null, -1 );
	}

	public void setActivity( final CollapsibleStageController activity )
	{
		this.activity = activity;
	}

	public void setStageEnabled( final boolean stageEnabled )
	{
		this.stageEnabled = stageEnabled;
	}

	public boolean getStageEnabled()
	{
		return stageEnabled;
	}

	private void loadInitialData()
	{
		final Model model = Model.getInstance();
		final UserLogin userLogin = model.getUserLogin();
		// Without a login, userId stays null and fetchContent passes it on as null.
		if ( userLogin != null )
		{
			userId = userLogin.getId();
		}
		this.vipForumScreen = ComponentFacade.getVipForumScreen();
		this.scaffold = model.getInitData().getScaffold();
	}

	private Screen.StageScreen findStageScreen( final Scaffold scaffold )
	{
		Screen.StageScreen stageScreen = null;
		if ( scaffold != null )
		{
			final Screen.ForumScreen forumScreen = scaffold.getMainForumScreen();
			if ( forumScreen != null )
			{
				stageScreen = forumScreen.getStageScreen();
			}
		}
		return stageScreen;
	}

	private Screen.StageScreen toStageScreen( final Screen.ForumScreen screen )
	{
		Screen.StageScreen stageScreen = null;

		if ( screen != null )
		{
			stageScreen = screen.getStageScreen();
		}
		return stageScreen;
	}

	public void updateElevation( float slideOffset, float mainStageVisibleThreshold )
	{
		// Offsets outside 0..1 are ignored; e.g. offset 0.3 with threshold 0.5 drops the elevation
		// to zero, while 0.5 or more raises it.
		if ( slideOffset < 0 || slideOffset > 1 ) return;
		if ( slideOffset < mainStageVisibleThreshold )
		{
			view.setMainStageElevationToZero();
		}
		else
		{
			view.setMainStageElevationToFifty();
		}
	}

	private void createStageView()
	{
		// The cases match the stage types that StageMediaFactory and setImageUrl assign: 0 video,
		// 1 gif, 3 image, 4 text, 5 link. Any other type leaves stageView as it was.
		switch ( stageMedia.getStageType() )
		{
			case 0:
				stageView = view.createStageVideo( listener );
				break;
			case 3:
				stageView = view.createStageImage();
				break;
			case 4:
				stageView = view.createStageText();
				break;
			case 1:
				stageView = view.createStageGif( listener );
				break;
			case 5:
				stageView = view.createStageLink();
				break;
			default:
				break;
		}
		if ( stageView != null )
		{
			view.generateStageView( stageView, stageMedia );
		}
	}

	public void stopStageView( @Nullable final StageMediaView stageView )
	{
		if ( stageView != null )
		{
			stageView.clear();
		}
	}

	public void showImageMedia()
	{
		if ( AppUtils.isEmpty( imageUrl ) ) return;
		showStageMedia( imageMedia, null );
	}

	public void playMedia( @Nullable final StageMediaView stageView, final StageMedia media )
	{
		if ( stageView != null )
		{
			stageView.showMedia( media );
		}
	}

	public void pauseStage()
	{
		if ( stageView != null )
		{
			stageView.hide();
		}
	}

	public void stopStage()
	{
		// Clearing resumed keeps onStageReady from auto-playing and makes shouldUpdateAlert refuse
		// alerts until resumeStage.
		resumed = false;
		clearAlert();
		if ( stageView != null )
		{
			stageView.pause();
		}
	}

	public void resumeStage()
	{
		resumed = true;
		if ( stageView != null )
		{
			// mediaLaunched is reset only when a stage view exists.
			mediaLaunched = false;
			stageView.play();
		}
	}

	public StageListener getListener()
	{
		return listener;
	}

	public boolean handleContentTap()
	{
		// Returns false only for text content that has not been launched, leaving the tap to the
		// caller; with no content type, or with media already launched, it returns true without
		// acting.
		boolean shouldHandle = true;
		final String contentType = FestivalComponentFacade.getContentType( currentContent );
		if ( contentType != null && !mediaLaunched )
		{
			if ( "text".equalsIgnoreCase( contentType ) )
			{
				shouldHandle = false;
			}
			else
			{
				stageView.rewind();
				launchLink();
				mediaLaunched = true;
				TrackingData.getInstance().setTriggerAndContentId( "stage", contentId );
			}
		}
		return shouldHandle;
	}

	public void onForumAnswer( final ForumAnswer answer, final long timestamp )
	{
		// The timer must be set before the callbacks are built, because ContentCallback captures
		// alertTimer in its constructor.
		setAnswerTimer( answer, timestamp );
		// Two separate fetches: the answer content updates the caption and the question content
		// updates the question view; their results may arrive in either order.
		fetchContent( answer.getAnswerContentId(), new ContentCallback( this, ContentCallback.UPDATE_CAPTION ) );
		fetchContent( answer.getQuestionContentId(), new ContentCallback( this, ContentCallback.UPDATE_QUESTION ) );
	}

	public void onForumRefresh( final ForumRefresh forumRefresh, final long timestamp )
	{
		setRefreshTimer( forumRefresh, timestamp );
		fetchContent( forumRefresh.getContentId(), new ContentCallback( this, ContentCallback.LOAD_CONTENT ) );
	}

	/**
	 * If the current content links to content through an app link, the linked content is tracked; otherwise the
	 * current content is opened.
	 */
	private void launchLink()
	{
		final Link link = currentContent.getContent().getLink();
		final boolean isDeepLink = link != null && DeepLinkRouter.isAppLink( link.getData() );
		// A content link needs an app link whose data contains "content".
		final boolean isContentLink = isDeepLink && link.getData().contains( "content" );

		if ( isContentLink )
		{
			final ViewedContentTracker contentTracker = new ViewedContentTracker( this );
			// The tracker gets this presenter as its listener, so onViewed can follow with the
			// tracked content.
			contentTracker.trackContentId( link.getLink() );
		}
		else
		{
			stageView.rewind();
			onViewed( currentContent );
		}
	}

	@Override
	public void onViewed( @Nullable final ViewedContent content )
	{
		if ( content == null ) return;
		sendClickTracking( content );
		// VIP content goes through the paygate check; other content opens its detail page
		// directly.
		if ( content.isVip() )
		{
			openVipContent( content );
		}
		else
		{
			view.startDetailedPage( content, "main_stage" );
		}
	}

	private void sendClickTracking( final ViewedContent content )
	{
		final Tracking tracking = content.getContent().getTracking();
		// Both tracking pings fill the room and content ids into the content's tracking URLs:
		// clicks use the cell-click URLs, views the cell-view URLs.
		final TrackingBuilder trackingParams = new TrackingBuilder()
				.addTrackingMacro( "%%ROOM_ID%%", AnalyticsTracker.getInstance().getRoomId() )
				.addTrackingMacro( "%%CONTENT_ID%%", content.getContent().getId() );
		Requests.sendTrackingPing( trackingParams.prepareTrackingUrls( tracking.getCellClick() ) );
	}

	private void sendViewTracking( final ViewedContent content )
	{
		if ( content == null ) return;
		final Tracking tracking = content.getContent().getTracking();
		final TrackingBuilder trackingParams = new TrackingBuilder()
				.addTrackingMacro( "%%ROOM_ID%%", AnalyticsTracker.getInstance().getRoomId() )
				.addTrackingMacro( "%%CONTENT_ID%%", content.getContent().getId() );
		Requests.sendTrackingPing( trackingParams.prepareTrackingUrls( tracking.getCellView() ) );
	}

	private void openVipContent( @Nullable final ViewedContent content )
	{
		// When the paygate is due, no detail page opens and the feed source is left unchanged.
		if ( VipManager.shouldShowPaygate() )
		{
			view.launchVipPayGate();
			return;
		}
		else
		{
			FeedSource.setCurrentFeed( "chat_stage" );
			view.startDetailedPage( content, "main_stage" );
		}
	}

	public static class StageListener
	{

		final WeakReference<StagePresenter> presenter;

		public StageListener( StagePresenter presenter )
		{
			this.presenter = new WeakReference<>( presenter );
		}

		public void onStageReady()
		{
			final StagePresenter stagePresenter = presenter.get();
			if ( stagePresenter == null ) return;
			// Once started is set, later showStageMedia calls take the loading path.
			stagePresenter.started = true;
			stagePresenter.setDisplayEnabled( true );
			if ( stagePresenter.isAlertDisplayable( stagePresenter.currentAlert ) )
			{
				stagePresenter.updateAlertTitle( stagePresenter.currentContent );
			}
			final ElapsedTimer timer = stagePresenter.alertTimer;
			if ( timer != null )
			{
				final long elapsed = timer.getElapsedMillis();
				// Seeking by the elapsed time joins the media in progress; e.g. if 8000 ms have
				// elapsed, playback starts 8000 ms in.
				stagePresenter.stageView.seekTo( elapsed );
			}
			// Clearing the timer keeps a later ready report from seeking again; LOAD_CONTENT
			// results put back their own captured timer.
			stagePresenter.alertTimer = null;
			// Only a resumed stage starts playing; a stopped one waits for resumeStage.
			if ( stagePresenter.resumed )
			{
				stagePresenter.stageView.play();
			}
			stagePresenter.sendViewTracking( stagePresenter.currentContent );
		}

		/**
		 * Marks the stage as stopped and disables its display.
		 */
		public void onStageStopped()
		{
			final StagePresenter stagePresenter = presenter.get();
			if ( stagePresenter == null ) return;
			stagePresenter.loading = false;
			stagePresenter.started = false;
			stagePresenter.setDisplayEnabled( false );
		}
	}

	@VisibleForTesting
	public void updateAlert( MainStageAlert newAlert )
	{
		// currentAlert is assigned after the fetch starts. The fetched content is checked against
		// the timer that onAlertStarted set for its fetch.
		if ( shouldUpdateAlert( newAlert, currentAlert, resumed ) )
		{
			onAlertStarted( newAlert );
			currentAlert = newAlert;
		}
	}

	public void resetStage()
	{
		clearAlert();
		stopMedia();
	}

	@VisibleForTesting
	void onAlertStarted( MainStageAlert alert )
	{
		alertTimer = new ElapsedTimer( alert.getServerTime(), alert.getStartTime() );
		fetchContent( alert.getContentId(), new ContentCallback( this, ContentCallback.LOAD_CONTENT ) );
	}

	@SuppressWarnings( "ConstantConditions" )
	boolean shouldUpdateAlert( final MainStageAlert newAlert, final MainStageAlert currentAlert, final boolean resumed )
	{
		// Refused while not resumed, or when there is no alert either way. A missing new alert
		// while one is current resets the stage and still returns false; otherwise only an alert
		// that isNewAlert accepts is taken.
		if ( !resumed || ( currentAlert == null && newAlert == null ) )
		{
			return false;
		}
		else if ( newAlert == null )
		{
			resetAlert();
		}
		else if ( isNewAlert( newAlert ) )
		{
			return true;
		}
		return false;
	}

	public void updateLoading( final boolean started )
	{
		// Passes the stored loading flag along with the caller's started value.
		setLoading( started, loading );
	}

	public void setLoading( final boolean started, final boolean loading )
	{
		// Not started but loading creates the view for the pending stageMedia; not started and not
		// loading hides the stage and, with an image URL, shows the fallback image without a
		// caption; started hides the loading view.
		if ( !started && loading )
		{
			createStageView();
		}
		if ( !started && !loading )
		{
			view.setStageVisible( false );
			if ( !AppUtils.isEmpty( imageUrl ) )
			{
				showStageMedia( imageMedia, null );
				view.hideStageCaption();
			}
		}
		if ( started )
		{
			view.toggleLoadingViewVisibility( false );
		}
	}

	private void setRefreshTimer( final ForumRefresh refresh, final long timestamp )
	{
		alertTimer = new ElapsedTimer( timestamp, refresh.getStartTime() );
	}

	public void setAnswerTimer( final ForumAnswer answer, final long timestamp )
	{
		alertTimer = new ElapsedTimer( timestamp, answer.getStartTime() );
	}

	@VisibleForTesting
	public static class ContentCallback extends WeakCallback< ViewedContent, StagePresenter >
	{
		private static final int LOAD_CONTENT = 0;
		private static final int UPDATE_QUESTION = 1;
		private static final int UPDATE_CAPTION = 2;

		private int callbackType;
		// The timer set for this fetch: a stage that becomes ready meanwhile clears alertTimer.
		private final ElapsedTimer timer;

		public ContentCallback( StagePresenter presenter, int callbackType )
		{
			super( presenter );
			this.callbackType = callbackType;
			this.timer = presenter.alertTimer;
		}

		@Override
		public synchronized void onResult( @Nullable final ViewedContent content, final StagePresenter presenter )
		{
			// Failed or empty fetches are dropped and change nothing.
			if ( content == null || content.getContent() == null ) return;
			switch ( callbackType )
			{
				case LOAD_CONTENT:
					// Putting the captured timer back lets isContentRejected measure this content
					// against the event it was fetched for.
					presenter.alertTimer = timer;
					presenter.onContentLoaded( content );
					presenter.view.hideStageQuestion();
					break;
				case UPDATE_QUESTION:
					presenter.updateQuestion( content );
					break;
				case UPDATE_CAPTION:
					presenter.updateCaption( content );
					break;
			}
		}
	}

	public void openPendingProfile()
	{
		if ( author == null ) return;
		openProfile( author );
	}

	@VisibleForTesting
	void showStageMedia( @NonNull final StageMedia media, @Nullable final ViewedContent content )
	{
		stageMedia = media;
		// Before the stage is ready, the view is built and shown at once; afterwards the display
		// is disabled and loading begins, and the view is created later through setLoading.
		if ( !started )
		{
			currentContent = content;
			createStageView();
			showStage();
		}
		else
		{
			startLoading();
			currentContent = content;
		}
	}

	private void resetAlert()
	{
		// Nothing to reset when there is neither an alert nor loaded content.
		if ( currentAlert == null && contentId == null ) return;
		clearAlert();
		stopMedia();
	}

	private void clearAlert()
	{
		currentAlert = null;
		started = false;
	}

	private void stopMedia()
	{
		if ( view != null )
		{
			if ( stageView != null )
			{
				stageView.hide();
			}
			loading = false;
			// Calling the listener directly also clears started and disables the display, as a
			// real stop report would.
			listener.onStageStopped();
		}
	}

	@VisibleForTesting
	boolean isContentRejected( final ViewedContent content )
	{
		// Without content or a timer the media cannot be timed, so the stage is stopped.
		if ( content == null || alertTimer == null )
		{
			stopMedia();
			return true;
		}
		StageMedia stageMedia = StageMediaFactory.fromContent( content.getContent() );
		if ( stageMedia == null )
		{
			stopMedia();
			return true;
		}
		long elapsed = alertTimer.getElapsedMillis();
		// after is false for duration -1, so such media is never rejected for time; multi is true
		// when the duration is below elapsed, e.g. duration 12000 with 15000 ms elapsed is
		// rejected, while 9000 ms elapsed keeps it.
		boolean after = Long.valueOf( stageMedia.getDuration() ).compareTo( -1l ) != 0;
		boolean multi = Long.valueOf( stageMedia.getDuration() ).compareTo( elapsed ) < 0;
		if ( after && multi )
		{
			stopMedia();
			return true;
		}
		return false;
	}

	private void showStage()
	{
		view.setStageVisible( true );
	}

	private void updateAlertTitle( final ViewedContent content )
	{
		// Only scheduled alerts, whose evaluated rule starts with "Looping Show" or "Scheduled
		// Content", update the title card.
		if ( currentAlert == null || !isScheduledAlert( currentAlert ) ) return;

		// Kept so openPendingProfile can open this author later.
		author = content.getAuthor();
		view.updateTitleCard( content, currentAlert.getMetaDataStageAlert().getName() );

		if ( author.getVip().isActive() )
		{
			view.markUserVip();
		}

		view.scheduleStartAnimation( currentContent );
		view.scheduleStopAnimation( currentContent );
	}

	private boolean isScheduledAlert( final MainStageAlert alert )
	{
		String rule = alert.getMetaDataStageAlert().getRuleEvaluated();

		return !AppUtils.isEmpty( rule ) && ( rule.startsWith( "Looping Show" ) || rule.startsWith( "Scheduled Content" ) );
	}

	private void startLoading()
	{
		// loading is set before setDisplayEnabled so that the background animation is skipped.
		loading = true;
		setDisplayEnabled( false );
		view.toggleLoadingViewVisibility( true );
	}

	private void openProfile( final User author )
	{
		view.openCreatorProfile( author );
	}

	private boolean hasAlertName( @NonNull final MainStageAlert alert )
	{
		return alert.getMetaDataStageAlert() != null && !AppUtils.isEmpty( alert.getMetaDataStageAlert().getName() );
	}

	private void setDisplayEnabled( final boolean isDisplayEnabled )
	{
		view.setStageDisplayEnabled( isDisplayEnabled );
		view.startAnimationLayout( isDisplayEnabled );
		if(!loading)
		{
			view.startAnimationBackground( isDisplayEnabled );
		}
	}

	private void updateQuestion( final ViewedContent content )
	{
		if ( content == null || content.getContent() == null ) return;

		view.updateStageQuestion( content.getAuthor(), content.getContent().getTitle() );
	}

	private void updateCaption( final ViewedContent content )
	{
		if ( content == null || content.getContent() == null ) return;

		final Content stageContent = content.getContent();
		// Only text content has its caption replaced.
		if ( stageContent == null || !"text".equals( stageContent.getType() ) ) return;

		final ForumChat caption = buildCaption( content );
		view.updateStageCaption( caption );
	}

	@VisibleForTesting
	void onContentLoaded( final ViewedContent content )
	{
		if ( isContentRejected( content ) ) return;
		// The media is rebuilt after the rejection check, which built and dropped its own copy.
		stageMedia = StageMediaFactory.fromContent( content.getContent() );
		showStageMedia( stageMedia, content );
		final Content viewedContent = content.getContent();
		// Recorded after showing; resetAlert uses contentId to tell whether there is anything to
		// stop.
		contentId = viewedContent.getId();
		// Only the non-main stage shows a caption from the content title; an empty title hides it.
		if ( !isMainStage )
		{
			if ( !AppUtils.isEmpty( viewedContent.getTitle() ) )
			{
				final ForumChat caption = buildCaption( content );
				view.updateStageCaption( caption );
			}
			else
			{
				view.hideStageCaption();
			}
		}
	}

	private ForumChat buildCaption( final ViewedContent content )
	{
		// The caption shows the content title with the author's username and the author's assets
		// wrapped in a preview of type "media".
		final ForumChat caption = new ForumChat();
		caption.setText( content.getContent().getTitle() );

		final User user = content.getAuthor();
		final Preview preview = new Preview();
		final Media media = new Media();
		media.setAssets( FestivalComponentFacade.getAssets( user ) );

		preview.setType( "media" );
		preview.setMedia( media );

		final ForumUser forumAnswerUser = new ForumUser.Builder()
				.preview( preview )
				.username( user.getUsername() )
				.build();
		caption.setUser( forumAnswerUser );
		return caption;
	}

	private void fetchContent( final String contentId, final RequestCallback< ViewedContent > callback )
	{
		final String contentUrl = networkResources.getContentFetchURL();
		Requests.getViewedContent( callback, contentUrl, contentId, userId );
	}

	private boolean isAlertDisplayable( @Nullable final MainStageAlert currentAlert )
	{
		// Only a main stage shows a titled alert, and only when the alert has a name.
		return isMainStage && currentAlert != null ? hasAlertName( currentAlert ) : false;
	}

	private boolean isNewAlert( @NonNull final MainStageAlert newAlert )
	{
		// An alert is new when none is current or its start time moved by at least 500; e.g. with
		// a current start of 10000, 10300 counts as the same alert and 10600 as new. A server time
		// of 0 or less is never accepted.
		return ( currentAlert == null
				|| ( Math.abs( newAlert.getStartTime() - currentAlert.getStartTime() ) >= 500 ) )
				&& newAlert.getServerTime() > 0;
	}
}
