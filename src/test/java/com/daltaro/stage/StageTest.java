package com.daltaro.stage;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.daltaro.chat.ChatRoomCase;

import org.junit.Test;

/**
 * The stage of the VIP chat room, fed by the room's socket: a REFRESH puts the content on the stage
 * in the view for its type, and a CREATOR_ANSWER shows the fan's question over the creator's answer.
 */
public class StageTest extends ChatRoomCase {
	@Test
	public void refreshedContentShowsOnTheStageAndAnAnswerShowsItsQuestion() {
		home("u4", "seed-token-vipfan");
		final View stage = openWindow("VIP Chat").getView().findViewById(R.id.vip_stage);
		waitFor(() -> backend.chatUsers("vip_chat") > 0);

		backend.pushRefresh("vip_chat", "c2", System.currentTimeMillis());
		waitFor(() -> findText(stage, "Look at this") != null);
		shownIn(stage, R.id.stage_imageview);

		backend.pushRefresh("vip_chat", "c6", System.currentTimeMillis());
		assertEquals("When is the next live?", ((TextView) shownIn(stage, R.id.stage_text_view)).getText().toString());

		backend.pushRefresh("vip_chat", "c4", System.currentTimeMillis());
		shownIn(stage, R.id.stage_videoview);
		waitFor(() -> findText(stage, "Behind the scenes") != null);

		backend.pushRefresh("vip_chat", "c7", System.currentTimeMillis());
		waitFor(() -> findText(stage, "New merch is out") != null);
		shownIn(stage, R.id.stage_imageview);

		backend.pushCreatorAnswer("vip_chat", "c3", "c32", System.currentTimeMillis());
		waitFor(() -> findText(stage, "What inspired the new album?") != null);
		waitFor(() -> findText(stage, "Thanks for being here") != null);
		assertEquals("vipfan asks:", ((TextView) stage.findViewById(R.id.question_view_user)).getText().toString());

		// The room's owner chats: the stage shows it as the creator's response.
		backend.pushChat("vip_chat", "u1", "See you all tonight");
		waitFor(() -> findText(stage, "See you all tonight") != null);
	}

	private static View shownIn(final View stage, final int id) {
		return waitWhileTimePasses(() -> {
			View v = stage.findViewById(R.id.stage_content_container).findViewById(id);
			return shown(v) ? v : null;
		});
	}
}
