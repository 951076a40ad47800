package com.daltaro.composer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.creator.mattsteffanina.R;
import com.daltaro.chat.ChatRoomCase;
import com.daltaro.model.Model;
import com.daltaro.testing.AppTest;
import com.daltaro.verticalswipe.VerticalSwipeActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The creator answers a chat of the VIP room from the composer: the backend gets the question and the answer. */
public class CreatorAnswerTest extends ChatRoomCase {
	@Test
	public void creatorAnswersAChatAndTheBackendStoresQuestionAndAnswer() {
		// the creator logged in on an earlier run: the stored login keeps the owner's access level
		storeLogin("u1", "seed-token-creator").setAccessLevel("API_OWNER");
		Model.getInstance().setUserLogin(Model.getInstance().getUserLogin());
		home = (VerticalSwipeActivity<?>) AppTest.start(null);
		final View root = openWindow("VIP Chat").getView();
		waitFor(() -> backend.chatUsers("vip_chat") > 0);

		backend.pushChat("vip_chat", "u4", "What inspired the new album?");
		EditText input = root.findViewById(R.id.composer_input_et);

		List<String> before = new ArrayList<>(backend.contentIds("vip_chat"));
		row(root, "What inspired the new album?").performClick();
		waitFor(() -> shown(root.findViewById(R.id.composer_question_view)));
		input.setText("It was the road trip");
		root.findViewById(R.id.composer_send_button).performClick();
		waitFor(() -> !backend.creatorAnswers().isEmpty());
		waitFor(() -> backend.contentIds("vip_chat").size() >= before.size() + 2);
		assertEquals(1, backend.creatorAnswers().size());
		List<String> texts = new ArrayList<>();
		for (String id : backend.contentIds("vip_chat")) texts.add(backend.contentText(id));
		assertTrue(texts.toString(), texts.contains("It was the road trip"));
		assertTrue(texts.toString(), texts.contains("What inspired the new album?"));
	}
}
