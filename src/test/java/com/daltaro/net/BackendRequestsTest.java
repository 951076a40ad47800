package com.daltaro.net;

import static org.junit.Assert.assertEquals;

import com.daltaro.async.RequestCallback;
import com.daltaro.callbacks.ErrorType;
import com.daltaro.callbacks.ServiceException;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Model;
import com.daltaro.model.TemplateDataLoadingHelper;
import com.daltaro.model.festival.Token;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.testing.AppTest;

import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's own request classes against the running backend: user details, and the failure path of an error
 * envelope. (Sign-up, log-in and feed pages run through the app in EmailSignUpTest, EmailLoginTest and
 * FeedPagingTest.)
 */
public class BackendRequestsTest extends AppTest {

	/** What a request ended with: the result, or the failure. */
	private static final class Outcome<T> implements RequestCallback<T> {
		final AtomicReference<Object> value = new AtomicReference<>();

		@Override
		public void onSuccess(T result) {
			value.set(result);
		}

		@Override
		public void onFailure(ServiceException error) {
			value.set(error);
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

	@Test
	public void userDetailsAreReadAndMergedIntoTheSession() {
		storeLogin("u2", "seed-token-alice");
		Outcome<UserLogin> details = new Outcome<>();
		Requests.getUserDetails(details, ComponentFacade.getNetworkResources().getUserInfoURL(), "u2");
		UserLogin read = (UserLogin) details.result();
		assertEquals("u2", read.getId());
		assertEquals(backend.username("u2"), read.getUsername());
		// The details are merged into the session: its token stays.
		assertEquals("seed-token-alice", Model.getInstance().getUserLogin().getToken());
	}

	@Test
	public void errorEnvelopesReachTheFailurePath() {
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
