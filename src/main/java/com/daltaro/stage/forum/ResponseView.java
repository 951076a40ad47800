/*
 * Shows one forum reply with the replier's avatar under a styled live label, and leaves show and
 * hide sequencing to a ChatController built over itself. setChat keeps the reply text and loads
 * the avatar. The controller then writes that text through clearChat when hasMessages is true, and
 * fades the response and the avatar. bindViews must run first, since it finds the views, styles
 * the header from the event and creates the controller.
 */
package com.daltaro.stage.forum;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.AppUtils;
import com.daltaro.LayoutUtils;
import com.daltaro.UiHelper;
import com.daltaro.feature.views.ForumChatView;
import com.daltaro.image.ImageLoader;
import com.daltaro.model.Background;
import com.daltaro.model.festival.Asset;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.ForumChat;
import com.daltaro.model.festival.ForumUser;
import com.daltaro.model.festival.screens.VipLiveEvent;
import com.daltaro.utils.AvatarGenerator;

public class ResponseView implements ForumChatView
{
	private View container;
	private VipLiveEvent event;

	private TextView responseView;
	private String text;
	private SimpleDraweeView avatar;

	private int showAnim;
	private int hideAnim;
	private ChatController controller;

	public ResponseView( View responseContainer, VipLiveEvent vipEvent, int inAnim, int outAnim )
	{
		container = responseContainer;
		event = vipEvent;
		showAnim = inAnim;
		hideAnim = outAnim;
	}

	public void bindViews()
	{
		View header = container.findViewById( R.id.message_header_container );
		responseView = ( TextView ) container.findViewById( R.id.message_header_response );
		TextView liveLabel = ( TextView ) header.findViewById( R.id.message_header_live_label );
		View avatarBackground = header.findViewById( R.id.message_header_avatar_gradient );
		avatar = ( SimpleDraweeView ) header.findViewById( R.id.avatar );

		// The cast requires the event's response background to be a GradientBackground; any other
		// Background subtype throws ClassCastException here.
		Background.GradientBackground avatarGradient = ( Background.GradientBackground ) event.getResponseGradientBackground();
		Drawable gradient = LayoutUtils.createHorizontalGradient(
				avatarGradient.getStartColor(),
				avatarGradient.getEndColor() );

		avatarBackground.setBackground( gradient );
		liveLabel.setText( event.getTextLiveLabel() );
		UiHelper.styleText( liveLabel, event.getFontLiveLabel(), event.getColorLiveLabel() );
		responseView.setBackgroundColor( event.getResponseBackgroundColor() );
		UiHelper.styleText( responseView, event.getFontResponse(), event.getColorResponse() );
		controller = new ChatController( this, showAnim, hideAnim );
	}

	public void setChat( ForumChat chat )
	{
		// chat must not be null. Its text is kept so that clearChat can write it in later.
		text = chat.getText();
		showChat( chat );
		// Because chat is non-null, show() calls showChat a second time before it checks
		// hasMessages.
		controller.show( chat );
	}

	public void reset()
	{
		text = null;
		responseView.setText( null );
		// The response text is emptied before hide() runs, and hasMessages checks this text on the
		// next setChat.
		controller.hide();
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
		// Setting GONE and then VISIBLE makes the container visible before the show animation
		// starts on it.
		container.setVisibility( View.GONE );
		container.setVisibility( View.VISIBLE );
	}

	@Override public void setScrollPosition( int animId )
	{
		Animation anim = AnimationUtils.loadAnimation( getContext(), animId );
		responseView.startAnimation( anim );
	}

	@Override public void setUnreadCount( int animId )
	{
		Animation anim = AnimationUtils.loadAnimation( getContext(), animId );
		// This gets the same fade id as setScrollPosition, so the avatar fades together with the
		// response text.
		avatar.startAnimation( anim );
	}

	@Override public void clearChat()
	{
		responseView.setText( text );
	}

	@Override
	public boolean hasMessages()
	{
		return AppUtils.isEmpty( responseView.getText() );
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

	@Override public void showChat( ForumChat chat )
	{
		ForumUser user = chat.getUser();
		ViewGroup.LayoutParams avatarLayoutParams = avatar.getLayoutParams();
		// If getSmallestAsset returns null, avatarUri stays null and the generated avatar is used.
		Asset smallestAvatarAsset = LayoutUtils.getSmallestAsset( FestivalComponentFacade.getAssets( user ) );
		String avatarUri = smallestAvatarAsset != null ? smallestAvatarAsset.getImageUrl() : null;

		// && binds tighter than ||, so a generated avatar is used when the uri is empty, or when
		// it is a local file uri on someone else's content. Example: a local file uri on the
		// user's own content is still loaded by url.
		if ( AppUtils.isEmpty( avatarUri ) || !chat.isOwnContent() && AppUtils.isLocalFileUri( avatarUri ) )
		{
			// The bitmap is made from the username, with UiHelper.dpFourteen and the avatar's
			// layout width as its size arguments.
			Bitmap avatarBitmap = AvatarGenerator.createAvatar(
					avatar.getContext(),
					user.getUsername(),
					UiHelper.dpFourteen,
					avatarLayoutParams.width );
			ImageLoader.loadBitmap( avatarBitmap, avatar );
		}
		else
		{
			ImageLoader.loadUrl( avatarUri, avatar );
		}

		// The border colour is set on both branches.
		ImageLoader.setBorderColor( event.getAvatarBorderColor(), avatar );
	}

	public Context getContext()
	{
		return container.getContext();
	}
}
