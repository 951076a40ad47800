package com.daltaro.stage;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.daltaro.chat.ChatRoomCase;
import com.daltaro.model.MainStageAlert;
import com.daltaro.model.Model;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

/**
 * The main chat room's stage: an alert handed to the model puts its content on the stage, and a
 * scheduled alert's title card names it and the content's author.
 */
public class MainStageTest extends ChatRoomCase {
	@Test
	public void anAlertShowsItsContentOnTheMainStage() throws Exception {
		final View stage = chatRoom("u2", "seed-token-alice").getView().findViewById(R.id.top_stage);
		long now = System.currentTimeMillis();
		Model.getInstance().notifyMainStageAlert(new ObjectMapper().readValue("{\"content_id\":\"c2\",\"server_time\":"
				+ now + ",\"start_time\":" + now + ",\"metadata\":{\"name\":\"Tonight on stage\","
				+ "\"rule_evaluated\":\"Scheduled Content 1\"}}", MainStageAlert.class));
		waitWhileTimePasses(() -> findText(stage, "Tonight on stage") != null);
		assertEquals("bob", ((TextView) stage.findViewById(R.id.title_card_username)).getText().toString());
		waitWhileTimePasses(() -> shown(stage.findViewById(R.id.stage_content_container).findViewById(R.id.stage_imageview)));
	}
}
