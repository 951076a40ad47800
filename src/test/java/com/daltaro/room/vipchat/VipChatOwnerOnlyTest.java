/*
 * Checks that a VIP fan who does not own the room sees neither the toolbar's end-session item nor
 * the end-session button.
 */
package com.daltaro.room.vipchat;

import static org.junit.Assert.assertFalse;

import android.support.v7.widget.Toolbar;

import com.creator.mattsteffanina.R;
import com.daltaro.room.RoomTest;

import org.junit.Test;

public class VipChatOwnerOnlyTest extends RoomTest {
	@Test
	public void aVipFanWhoIsNotTheOwnerGetsNoEndVipButton() {
		home("u4", "seed-token-vipfan");
		VipFragment room = openWindow("VIP Chat");
		// Waiting until the backend counts one user in vip_chat makes sure the room has joined its
		// socket before the controls are checked.
		waitFor(() -> backend.chatUsers("vip_chat") == 1);
		Toolbar toolbar = room.getView().findViewById(R.id.toolbar);
		assertFalse(toolbar.getMenu().findItem(R.id.item_close_vip_session).isVisible());
		assertFalse(shown(room.getView().findViewById(R.id.action_close_vip_session)));
	}
}
