/*
 * Checks that tapping the avatar in a chat row opens that author's profile card, and that
 * confirming the card's block button records a block on the backend replacement and shows a toast.
 * The test finds both fragments through the home activity's support fragment manager by tag, and
 * waits for each step, because each one becomes ready only after the main looper runs.
 */
package com.daltaro.room.profile;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.creator.mattsteffanina.R;
import com.daltaro.room.RoomTest;
import com.daltaro.room.chat.ChatRoomFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class ProfileCardTest extends RoomTest {
	@Test
	public void anAvatarTapShowsThatUsersCardWhoseBlockButtonBlocksThemOnTheBackend() {
		home("u2", "seed-token-alice");
		ChatRoomFragment chat = openWindow("Chat");
		// The avatar is not inside the text view, so the test climbs two parents from the message
		// text to reach the whole row before looking up the avatar.
		View row = (View) waitForText(chat.getView(), "When is the next live?").getParent().getParent();
		row.findViewById(R.id.avatar).performClick();

		final ProfileCardFragment card = waitFor(() ->
				(ProfileCardFragment) home.getSupportFragmentManager().findFragmentByTag("profile_card_fragment_tag"));
		// The fragment can be found by its tag before its view is created, so the test waits for
		// the view as well.
		waitFor(() -> card.getView() != null);
		waitForText(card.getView(), "bob");

		card.getView().findViewById(R.id.block_user).performClick();
		DialogFragment confirm = waitFor(() ->
				(DialogFragment) home.getSupportFragmentManager().findFragmentByTag("block_user_confirmation_fragment_tag"));
		waitFor(() -> confirm.getDialog() != null && confirm.getDialog().isShowing());
		((android.support.v7.app.AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		waitFor(() -> backend.blocks().size() == 1);
		// Each recorded block is an array of the blocker's id and the blocked user's id; here u2,
		// the logged-in user, blocks u3.
		assertEquals(Arrays.asList("u2", "u3"), Arrays.asList(backend.blocks().get(0)));
		waitFor(() -> "User blocked".equals(ShadowToast.getTextOfLatestToast()));
	}
}
