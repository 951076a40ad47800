package com.daltaro.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.daltaro.application.VictoriousApp;
import com.daltaro.async.RequestCallback;
import com.daltaro.callbacks.ServiceException;
import com.daltaro.cinema.CinemaActivity;
import com.daltaro.model.festival.Button;
import com.daltaro.model.room.ProfileRoom;
import com.daltaro.paygate.VipPayGateActivity;
import com.daltaro.net.ApiResponse;
import com.daltaro.net.Requests;
import com.daltaro.parsers.AutoParser;
import com.daltaro.testing.AppTest;
import com.daltaro.utils.CacheDatabaseHelper;
import com.sileria.util.ParseException;

import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The template the backend serves becomes the model the app reads: InitData through AutoParser,
 * ComponentFacade's answers, and the component registry by handler.
 */
public class TemplateModelTest extends AppTest {

	@Before
	public void noTemplateYet() {
		Model.getInstance().setInitData(null);
	}

	@Test
	public void servedTemplateLoadsOverHttpAndTheFacadeAnswersFromIt() throws Exception {
		final AtomicReference<InitData> loaded = new AtomicReference<>();
		Requests.getTemplateInitData(new RequestCallback<InitData>() {
			@Override
			public void onSuccess(InitData result) {
				loaded.set(result);
			}

			@Override
			public void onFailure(ServiceException error) {
				fail("template request failed: " + error);
			}
		});
		InitData data = waitFor(loaded::get);
		assertNotNull(data.getScaffold());

		// The facade reads the model, which takes the template cached by the request.
		String base = backend.baseUrl();
		assertEquals(base + "/api/login", ComponentFacade.getNetworkResources().getAccountLoginUrl());
		assertTrue(ComponentFacade.getErrorAnalyticsUrl().startsWith(base + "/api/tracking/error"));
		assertTrue(ComponentFacade.isVipEnabled());
		assertEquals(2, ComponentFacade.getWindowMenu().size());
		assertEquals("Now", ComponentFacade.getWindowMenu().get(0).getTitle());
		assertTrue(ComponentFacade.getTopNavigation() instanceof ProfileRoom);
		// A button's text and font under the template's keys read as text and font.
		Button button = new AutoParser<>(Button.class).parse("{\"error\":0,\"payload\":{\"text.button\":\"Join\","
				+ "\"font.text.button\":{\"fontName\":\"Roboto-Medium\",\"fontSize\":14}}}").getData();
		assertEquals("Join", button.getButtonText());
		assertEquals("Roboto-Medium", button.getButtonTextFont().getFontName());

		// A screen is found by its handler, and its view ping reaches the backend.
		Component cinema = Component.fetchAndTrackComponent(CinemaActivity.class);
		assertTrue(cinema instanceof Screen.CinemaScreen);
		// A handler named on the holding field maps the same way as one named on the class.
		assertSame(ComponentFacade.getVipPaygateScreen(), Model.getInstance().getComponent(VipPayGateActivity.class));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (String ping : backend.trackingPings()) {
					if (ping.contains("/api/tracking/view") && ping.contains("component=cinema&")) {
						return true;
					}
				}
				return false;
			}
		});
	}

	@Test
	public void malformedTemplateGivesTheErrorPathNotAHalfModel() throws Exception {
		AutoParser<InitData> parser = new AutoParser<>(InitData.class);
		try {
			parser.parse("{\"error\":0,\"payload\":{\"scaffold\":{\"name\":\"window.scaffold\"");
			fail("cut JSON parsed");
		} catch (ParseException expected) {
			// the error path
		}
		ApiResponse<InitData> refused = parser.parse(
				"{\"error\":1002,\"message\":\"Invalid user\",\"payload\":{\"appName\":\"x\",\"scaffold\":{}}}");
		assertEquals(1002, refused.getError());
		assertEquals("Invalid user", refused.getMessage());
		assertNull(refused.getData());

		// A broken cached template gives no model and the app fetches the served one instead.
		CacheDatabaseHelper.saveTemplate("{\"error\":0,\"payload\":{\"scaffold\":[", new CacheDatabaseHelper(VictoriousApp.getAppContext()));
		final AtomicReference<Object> init = new AtomicReference<>();
		Model.getInstance().addListener(new Model.ModelListener() {
			@Override
			public void onModelChanged(Model model, Model.Event event, Object data) {
				init.set(data);
			}

			@Override
			public void onModelFailure(Model model, Model.Event event, Throwable err) {
				init.set(err);
			}
		}, Model.Event.INIT);
		assertNull(Model.getInstance().getInitData());
		Object fetched = waitFor(init::get);
		assertTrue(fetched instanceof InitData);
		assertNotNull(((InitData) fetched).getScaffold());
	}
}
