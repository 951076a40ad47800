/*
 * Runs one ForumChatView through show and hide transitions by turning each ProgressView call into
 * calls on that view. show() branches on hasMessages(), which both views here compute by passing
 * their text to AppUtils.isEmpty. When that is true, show() has the view write its text through
 * showSpinner and plays the show and fade-in animations; otherwise it plays the hide and fade-out
 * ones.
 */
package com.daltaro.stage.forum;

import com.creator.mattsteffanina.R;
import com.daltaro.feature.views.ForumChatView;
import com.daltaro.feature.views.ProgressView;
import com.daltaro.model.festival.ForumChat;
import com.daltaro.utils.ViewAnimationListener;

public class ChatController implements ProgressView
{
	private int showAnim;
	private int hideAnim;

	private ForumChatView view;
	private ViewAnimationListener toggler;

	public ChatController( ForumChatView forumChatView, int showInAnim, int hideOutAnim )
	{
		view = forumChatView;
		showAnim = showInAnim;
		hideAnim = hideOutAnim;
		toggler = new ViewAnimationListener( this );
	}

	public void show( ForumChat newChat )
	{
		if ( newChat != null )
		{
			view.showChat( newChat );
		}

		if ( view.hasMessages() )
		{
			showSpinner();
			setSwipeEnabled( true );
			setVisible( true );
		}
		else
		{
			setSwipeEnabled( false );
			setVisible( false );
		}
	}

	public void hide()
	{
		setSwipeEnabled( false );
		setVisible( false );
	}

	@Override
	public void setSwipeEnabled( boolean swipeEnabled )
	{
		int inOutAnim = swipeEnabled ? showAnim : hideAnim;
		// The listener is given the direction before the animation it is attached to starts.
		toggler.setShouldShow( swipeEnabled );

		if ( swipeEnabled )
		{
			view.scrollToBottom();
		}
		view.startAnimation( toggler, inOutAnim );
	}

	@Override
	public void setVisible( boolean visible )
	{
		// Both view hooks get the same fade id, so each view decides which of its children fade.
		int animId = visible ? R.anim.qa_fade_in_alpha : R.anim.qa_fade_out_alpha;
		view.setScrollPosition( animId );
		view.setUnreadCount( animId );
	}

	@Override
	public void showSpinner()
	{
		view.clearChat();
	}

	@Override
	public boolean isSwipeEnabled()
	{
		return view.hasMessages();
	}

	@Override
	public void setRefreshing( boolean refreshing )
	{
		if ( refreshing )
		{
			view.hideKeyboard();
		}
		else
		{
			view.showKeyboard();
		}
	}
}
