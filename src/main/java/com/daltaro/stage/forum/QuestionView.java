/*
 * Shows one question with the asker's name, and leaves show and hide sequencing to a
 * ChatController built over itself. The ForumChatView hooks map onto this layout: clearChat writes
 * the stored name and question into the text views, hasMessages tests the question text with
 * AppUtils.isEmpty, and setScrollPosition runs the fade on both text views. bindViews must run
 * before setContent or reset, because it looks up the views and creates the controller.
 */
package com.daltaro.stage.forum;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.daltaro.AppUtils;
import com.daltaro.UiHelper;
import com.daltaro.feature.views.ForumChatView;
import com.daltaro.model.festival.ForumChat;
import com.daltaro.model.festival.screens.VipLiveEvent;
import com.daltaro.net.UriParser;

public class QuestionView implements ForumChatView
{
	private VipLiveEvent event;
	private View container;

	private TextView questionView;
	private CharSequence text;
	private TextView userView;
	private String userName;

	private int showAnim;
	private int hideAnim;
	private ChatController controller;

	public QuestionView( VipLiveEvent vipEvent, View questionContainer, int inAnim, int outAnim )
	{
		event = vipEvent;
		container = questionContainer;
		showAnim = inAnim;
		hideAnim = outAnim;
	}

	public void bindViews()
	{
		questionView = ( TextView ) container.findViewById( R.id.question_view_question );
		userView = ( TextView ) container.findViewById( R.id.question_view_user );
		UiHelper.styleText( questionView, event.getFontQuestion(), event.getColorQuestion() );
		UiHelper.styleText( userView, event.getFontUser(), event.getColorUserSays() );
		// A TextView scrolls a marquee only while it is selected, in case the layout gives the
		// question marquee ellipsizing.
		questionView.setSelected( true );
		controller = new ChatController( this, showAnim, hideAnim );
	}

	public void setContent( String user, CharSequence question )
	{
		userName = user;
		text = question;
		// Passing null skips showChat. The stored name and question reach the screen only through
		// clearChat, which show() calls when hasMessages is true.
		controller.show( null );
	}

	public void reset()
	{
		userName = null;
		text = null;
		questionView.setText( null );
		userView.setText( null );
		// The text views are emptied before hide() runs, and hasMessages checks this question text
		// on the next setContent.
		controller.hide();
	}

	@Override public void showChat( ForumChat chat )
	{
	}

	@Override
	public void startAnimation( Animation.AnimationListener listener, int animId )
	{
		Animation anim = AnimationUtils.loadAnimation( getContext(), animId );
		anim.setAnimationListener( listener );
		container.startAnimation( anim );
	}

	@Override
	public void scrollToBottom()
	{
		// Setting GONE and then VISIBLE leaves the container visible, whatever its earlier state,
		// before the show animation starts on it.
		container.setVisibility( View.GONE );
		container.setVisibility( View.VISIBLE );
	}

	@Override
	public void setScrollPosition( int animId )
	{
		Animation anim = AnimationUtils.loadAnimation( getContext(), animId );
		userView.startAnimation( anim );
		questionView.startAnimation( anim );
	}

	@Override
	public void setUnreadCount( int animId )
	{
	}

	@Override
	public void clearChat()
	{
		// The user line is built by UriParser from the event's user-says text and the stored name.
		String userText = new UriParser( event.getTextUserSays() ).userName( userName ).parse();
		userView.setText( userText );
		questionView.setText( text );
	}

	@Override
	public boolean hasMessages()
	{
		return AppUtils.isEmpty( questionView.getText() );
	}

	@Override
	public void hideKeyboard()
	{
		container.setVisibility( View.VISIBLE );
		container.invalidate();
	}

	@Override
	public void showKeyboard()
	{
		container.setVisibility( View.GONE );
		container.invalidate();
	}

	public Context getContext()
	{
		return container.getContext();
	}
}
