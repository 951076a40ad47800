/*
 * Shows a full-screen dialog whose toolbar arrow dismisses it, adds a child forum feed once the
 * activity exists, and then hands over to UpvotedPostsPresenter. The presenter calls back
 * setUIConfig to style the toolbar and background, and setUpvotedContent to give the feed its URL.
 * The presenter is created only after the feed field is set, so a call reaching setUpvotedContent
 * finds a feed.
 */
package com.daltaro.room.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.creator.mattsteffanina.R;
import com.daltaro.chat.ForumChatFragment;
import com.daltaro.feature.config.UpvotedScreenInfo;
import com.daltaro.feature.presenters.UpvotedPostsPresenter;
import com.daltaro.feature.views.UpvotedPostsView;
import com.daltaro.model.Background;
import com.daltaro.model.Model;
import com.daltaro.model.Scaffold;
import com.daltaro.net.UriParser;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The posts the logged-in user liked, opened from the profile menu: the template's upvoted posts
 * screen around a forum feed tagged "liked_posts", which UpvotedPostsPresenter points at the
 * user's liked-posts URL.
 */
public class UpvotedPostsFragment extends DialogFragment implements UpvotedPostsView
{
	/**
	 * The child feed is stored under this tag and found again by it.
	 */
	private static final String FEED_TAG = "liked_posts";

	private Toolbar toolbar;
	private SimpleDraweeView background;
	private ForumChatFragment feed;
	private UpvotedPostsPresenter presenter;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A full-screen page rather than a floating dialog; back closes it.
		setStyle(STYLE_NO_FRAME, R.style.AppTheme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_upvoted_posts, container, false);
		toolbar = (Toolbar) view.findViewById(R.id.toolbar);
		background = (SimpleDraweeView) view.findViewById(R.id.background_view);
		toolbar.setNavigationIcon(R.drawable.toolbar_back_arrow);
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Looking the feed up by tag first reuses a child fragment that the manager has already
		// restored, instead of adding a second feed to the same container.
		feed = (ForumChatFragment) getChildFragmentManager().findFragmentByTag(FEED_TAG);
		if (feed == null)
		{
			feed = new ForumChatFragment();
			// commitNow adds the feed synchronously, so it is attached before the presenter below
			// starts using it.
			getChildFragmentManager().beginTransaction().add(R.id.upvoted_feed, feed, FEED_TAG).commitNow();
		}
		presenter = new UpvotedPostsPresenter(this);
		presenter.populateView();
	}

	@Override
	public void setUIConfig(UpvotedScreenInfo screenInfo)
	{
		toolbar.setTitle(screenInfo.getTitle());
		Scaffold.NavigationBarAppearance appearance = screenInfo.getNavigationBarAppearance();
		if (appearance != null)
		{
			// Only a solid colour background is applied to the toolbar; any other Background kind
			// leaves the toolbar as the layout draws it.
			if (appearance.getBackground() instanceof Background.SolidColorBackground)
			{
				toolbar.setBackgroundColor(((Background.SolidColorBackground) appearance.getBackground()).getColor());
			}
			// A missing text colour keeps the toolbar's default title colour.
			if (appearance.hasTextColor())
			{
				toolbar.setTitleTextColor(appearance.getTextColor());
			}
		}
		// A null background leaves the background view as laid out.
		if (screenInfo.getBackground() != null)
		{
			screenInfo.getBackground().stylizeViewBackground(background);
		}
	}

	@Override
	public void setUpvotedContent(String url)
	{
		// The liked posts of the logged-in user, from the first page; the feed fills the page size.
		String feedUrl = new UriParser(url).userId(Model.getInstance().getUserLogin().getId()).fromIndex(0).parse();
		// The feed's own presenter and the built URL go together to presenter.addMenuItem.
		presenter.addMenuItem(feed.getPresenter(), feedUrl);
	}
}
