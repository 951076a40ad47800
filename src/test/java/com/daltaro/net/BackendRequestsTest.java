package com.daltaro.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daltaro.async.RequestCallback;
import com.daltaro.callbacks.ErrorType;
import com.daltaro.callbacks.ServiceException;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Model;
import com.daltaro.model.TemplateDataLoadingHelper;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.Token;
import com.daltaro.model.festival.User;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.model.festival.ViewedContents;
import com.daltaro.model.room.ChatRoom;
import com.daltaro.testing.AppTest;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's own request classes against the running backend: accounts, user details, a feed
 * page, and the failure path of an error envelope.
 */
public class BackendRequestsTest extends AppTest {

	/** What a request or a Model event ended with: the result, or the failure. */
	private static final class Outcome<T> implements RequestCallback<T>, Model.ModelListener {
		final AtomicReference<Object> value = new AtomicReference<>();

		@Override
		public void onSuccess(T result) {
			value.set(result);
		}

		@Override
		public void onFailure(ServiceException error) {
			value.set(error);
		}

		@Override
		public void onModelChanged(Model model, Model.Event event, Object data) {
			value.set(data);
		}

		@Override
		public void onModelFailure(Model model, Model.Event event, Throwable err) {
			value.set(err);
		}

		/** The result; a failure fails the test with its message. */
		Object result() {
			Object v = await();
			if (v instanceof Throwable) {
				throw new AssertionError("failed: " + ((Throwable) v).getMessage(), (Throwable) v);
			}
			return v;
		}

		Object await() {
			return waitFor(new Callable<Object>() {
				@Override
				public Object call() {
					return value.getAndSet(null);
				}
			});
		}
	}

	@Before
	public void loadTemplateLoggedOut() {
		Model.getInstance().setInitData(null);
		Model.getInstance().setUserLogin(null);
		TemplateDataLoadingHelper.isAbleToLoadCachedData();
		TemplateDataLoadingHelper.loadRemoteInitData();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ComponentFacade.getNetworkResources() != null;
			}
		});
	}

	private static Outcome<Object> onLogin() {
		Outcome<Object> login = new Outcome<>();
		Model.getInstance().addListener(login, Model.Event.LOGIN);
		return login;
	}

	@Test
	public void accountIsCreatedLoggedInAndReadsItsDetailsAndAFeedPage() {
		Outcome<Object> login = onLogin();
		User user = new User();
		user.setEmail("newfan@example.com");
		user.setPassword("newfan123");
		Model.getInstance().register(user);
		UserLogin created = (UserLogin) login.result();
		assertTrue(created.isNewUser());
		assertEquals(backend.userIdByEmail("newfan@example.com"), created.getId());
		assertTrue(Model.getInstance().isLoggedIn());

		Model.getInstance().login("newfan@example.com", "newfan123");
		UserLogin loggedIn = (UserLogin) login.result();
		assertEquals(created.getId(), loggedIn.getId());
		assertFalse(loggedIn.isNewUser());
		assertEquals("newfan@example.com", Model.getInstance().getUserLogin().getEmail());

		Outcome<UserLogin> details = new Outcome<>();
		Requests.getUserDetails(details, ComponentFacade.getNetworkResources().getUserInfoURL(), created.getId());
		UserLogin read = (UserLogin) details.result();
		assertEquals(created.getId(), read.getId());
		assertEquals(backend.username(created.getId()), read.getUsername());
		// The details are merged into the session: its token stays.
		assertEquals(loggedIn.getToken(), Model.getInstance().getUserLogin().getToken());

		ChatRoom room = (ChatRoom) ComponentFacade.getWindowMenu().get(0).getWindowGroups().get(0)
				.getActiveWindow().getDestination();
		Outcome<ViewedContents> feed = new Outcome<>();
		Requests.getFestivalFeed(feed, new FestivalFeedConfig().setUrl(room.getStreamURL())
				.setDirection(1).setFromTime(System.currentTimeMillis()).setToTime(0).setSize(3));
		List<String> ids = new ArrayList<>();
		for (ViewedContent item : ((ViewedContents) feed.result()).getContents()) {
			ids.add(FestivalComponentFacade.getContentId(item));
		}
		assertEquals(backend.contentIds("main_chat").subList(0, 3), ids);

		// The sign-up sent its registration ping; the later login none.
		int registrationPings = 0;
		for (String ping : backend.trackingPings()) {
			registrationPings += ping.startsWith("/api/tracking/registration_end") ? 1 : 0;
		}
		assertEquals(1, registrationPings);
	}

	@Test
	public void refusedLoginAndErrorEnvelopesReachTheFailurePath() {
		storeLogin("u3", "seed-token-bob");
		Outcome<Object> login = onLogin();
		Model.getInstance().login("alice@example.com", "not-her-password");
		ServiceException refused = (ServiceException) login.await();
		assertEquals("The email or password is not correct", refused.getMessage());
		// A refused email login wipes the session.
		assertFalse(Model.getInstance().isLoggedIn());
		assertNull(Model.getInstance().getUserLogin());

		Outcome<UserLogin> details = new Outcome<>();
		Requests.getUserDetails(details, ComponentFacade.getNetworkResources().getUserInfoURL(), "u999");
		ServiceException error = (ServiceException) details.await();
		assertEquals(ErrorType.INVALID_USER, error.getErrorType());
		assertEquals("Invalid user", error.getMessage());

		// An HTTP error status carrying an envelope gives the envelope's code and message too.
		Outcome<Token> token = new Outcome<>();
		Requests.getChatToken(token, ComponentFacade.getNetworkResources().getAuthURL(), "u2");
		ServiceException unauthorized = (ServiceException) token.await();
		assertEquals(ErrorType.AUTHORIZATION, unauthorized.getErrorType());
		assertEquals("Login required", unauthorized.getMessage());
	}
}
