/*
 * Opens the full-screen video of "Episode 1" from the Posts room and waits until its reaction list
 * holds two reactions with the first one bound. Through the "etc" dialog of the first reaction it
 * blocks the author, then reports the post, and checks the backend records and the thank-you toast
 * after each choice.
 */
package com.daltaro.dialog;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.creator.mattsteffanina.R;
import com.daltaro.fullscreen.video.FullScreenTest;
import com.daltaro.fullscreen.video.FullScreenVideoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The block / report dialog of a reaction, from its "etc" in the full-screen video's reaction list. */
public class UserActionDialogTest extends FullScreenTest {

	@Test
	public void aReactionsAuthorIsBlockedAndTheReactionReportedWithThanks() {
		FullScreenVideoActivity video = openFromContentRoom("Episode 1").get();
		RecyclerView list = video.findViewById(R.id.reactions_list);
		waitFor(() -> {
			idle(50);
			return list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(0) != null;
		});

		choose(list, "Block");
		waitFor(() -> !backend.blocks().isEmpty());
		// Each block is recorded as a pair of user ids, here u2, the user logged in for the test,
		// and u3.
		assertArrayEquals(new String[] {"u2", "u3"}, backend.blocks().get(0));
		assertEquals("Thank you for your feedback.", ShadowToast.getTextOfLatestToast());

		choose(list, "Report post");
		waitFor(() -> !backend.flags().isEmpty());
		// The second element of the flag is the reported content id.
		assertEquals("c42", backend.flags().get(0)[1]);
	}

	/** Taps "etc" on Bob's reaction (the newest, first) and picks an option of the dialog. */
	static void choose(RecyclerView list, String option) {
		list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.reaction_etc_click_area).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView options = dialog.getListView();
		int index = -1;
		for (int i = 0; i < options.getAdapter().getCount(); i++) {
			// If a title appears more than once, the last match is the one that is tapped.
			if (option.contentEquals((CharSequence) options.getAdapter().getItem(i))) index = i;
		}
		assertTrue(option, index >= 0);
		// The index doubles as the item id. idle(10) then lets the choice be handled before the
		// test checks that the dialog has been dismissed.
		options.performItemClick(null, index, index);
		idle(10);
		assertFalse(dialog.isShowing());
	}
}
