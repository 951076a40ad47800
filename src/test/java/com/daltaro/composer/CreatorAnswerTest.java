package com.daltaro.composer;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.daltaro.chat.ChatRoomCase;
import com.daltaro.model.Model;
import com.daltaro.testing.AppTest;
import com.daltaro.verticalswipe.VerticalSwipeActivity;

import org.junit.Test;

/** The creator answers a fan's chat of the VIP room from the composer: the backend pairs the answer with that question. */
public class CreatorAnswerTest extends ChatRoomCase {
	@Test
	public void creatorAnswersAChatAndTheBackendStoresQuestionAndAnswer() {
		// the creator logged in on an earlier run: the stored login keeps the owner's access level
		storeLogin("u1", "seed-token-creator").setAccessLevel("API_OWNER");
		Model.getInstance().setUserLogin(Model.getInstance().getUserLogin());
		home = (VerticalSwipeActivity<?>) AppTest.start(null);
		final View root = openWindow("VIP Chat").getView();
		waitFor(() -> backend.chatUsers("vip_chat") > 0);

		backend.pushChat("vip_chat", "u4", "Which city opens the tour?");
		EditText input = root.findViewById(R.id.composer_input_et);

		row(root, "Which city opens the tour?").performClick();
		waitFor(() -> shown(root.findViewById(R.id.composer_question_view)));
		input.setText("Berlin, in May");
		root.findViewById(R.id.composer_send_button).performClick();

		// The backend pairs the answer with the fan's question and the room's stage shows both.
		View stage = root.findViewById(R.id.vip_stage);
		waitFor(() -> findText(stage, "Berlin, in May") != null);
		waitFor(() -> findText(stage, "Which city opens the tour?") != null);
		assertEquals("vipfan asks:", ((TextView) stage.findViewById(R.id.question_view_user)).getText().toString());
		String questionId = backend.creatorAnswers().values().iterator().next();
		assertEquals("Which city opens the tour?", backend.contentText(questionId));
	}
}
