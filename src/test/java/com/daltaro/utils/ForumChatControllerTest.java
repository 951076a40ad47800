package com.daltaro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.animation.Animation;

import com.daltaro.async.RequestCallback;
import com.daltaro.callbacks.ServiceException;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Model;
import com.daltaro.model.TemplateDataLoadingHelper;
import com.daltaro.model.festival.ForumAnswer;
import com.daltaro.model.festival.ForumChat;
import com.daltaro.model.festival.ForumRefresh;
import com.daltaro.model.festival.NetworkResources;
import com.daltaro.model.festival.Token;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.net.Requests;
import com.daltaro.net.WebSocket;
import com.daltaro.net.WebSocketAdapter;
import com.daltaro.net.WebSocketManager;
import com.daltaro.preferences.PrefsManager;
import com.daltaro.room.vipchat.VipChatView;
import com.daltaro.testing.AppTest;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A chat sent through the app's chat controller over the backend's websocket reaches another
 * client of the channel, and that client's answer comes back to the controller's feed.
 */
public class ForumChatControllerTest extends AppTest {

	private static final String CHANNEL = "vip_chat";

	/** The controller's listeners and chat view, as the VIP page and its fragments give them. */
	private static final class Page implements ForumListeners.ForumAnswerListener, ForumListeners.ForumContentListener,
			ForumListeners.ForumActionListener, VipChatView {
		final List<ForumChat> feed = new CopyOnWriteArrayList<>();
		volatile int opens;
		volatile boolean errorShown;

		@Override public void onChatReceived(ForumChat chat) { feed.add(chat); }
		@Override public void onStop() { opens++; }
		@Override public void onStart() { }
		@Override public void onAnswerPosted(ForumAnswer answer, long traceId) { }
		@Override public void onChatPosted(ForumChat chat) { }
		@Override public void onRefreshed(ForumRefresh refresh, long traceId) { }
		@Override public void onAllLoaded() { }
		@Override public void onContentViewed(ViewedContent viewedContent, boolean isPromo) { }
		@Override public void onItemsUpdated(int... positions) { }
		@Override public void onItemRemoved(int position) { }
		@Override public void onSubmit(String message, String messageId, String emote) { }
		@Override public void setToolBar() { }
		@Override public void setErrorToastVisibility(boolean showError) { errorShown |= showError; }
		@Override public void setCloseVipButton() { }
		@Override public void closeVipScreen() { }
		@Override public void showCloseVipDialog() { }
		@Override public void startAnimation(boolean shouldShow, Animation.AnimationListener animationCallback) { }
		@Override public void hideChat() { }
		@Override public void showChat() { }
	}

	/** Another client of the channel: text frames it receives. */
	private static final class Client implements WebSocketAdapter.Callback {
		final List<String> frames = new CopyOnWriteArrayList<>();

		@Override public void onStringAvailable(String s) { frames.add(s); }
		@Override public void onCompleted(Exception ex, boolean success) { }
		@Override public void onDataAvailable(DataEmitter emitter, ByteBufferList bb) { }
		@Override public void onCloseCompletedCallback(Exception ex) { }
		@Override public void onEndCompletedCallback(Exception ex) { }
		@Override public void onPingReceived(String s) { }
		@Override public void onPongReceived(String s) { }
		@Override public void onWriteable() { }

		String chatWith(String text) throws Exception {
			for (String frame : frames) {
				JSONObject content = new JSONObject(frame);
				JSONObject chat = content.getJSONObject("to_client").optJSONObject("chat");
				if (chat != null && text.equals(chat.optString("text"))) {
					return frame;
				}
			}
			return null;
		}
	}

	private static String chatToken(NetworkResources resources, String userId) {
		final AtomicReference<Object> token = new AtomicReference<>();
		Requests.getChatToken(new RequestCallback<Token>() {
			@Override
			public void onSuccess(Token result) {
				token.set(result.getToken());
			}

			@Override
			public void onFailure(ServiceException error) {
				token.set(error);
			}
		}, resources.getAuthURL(), userId);
		Object value = waitFor(token::get);
		assertTrue("chat token refused: " + value, value instanceof String);
		return (String) value;
	}

	private void waitForUsers(final int users) {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return backend.chatUsers(CHANNEL) == users;
			}
		});
	}

	private Page page;
	private Client bob;
	private WebSocketManager bobSocket;
	private ForumChatController controller;

	/** Bob joins the channel with the app's socket classes, then Alice's controller connects. */
	private void bobThenAliceJoin() {
		Model.getInstance().setInitData(null);
		// As the splash does: the cache is looked at (and made) before the backend is asked.
		TemplateDataLoadingHelper.isAbleToLoadCachedData();
		TemplateDataLoadingHelper.loadRemoteInitData();
		NetworkResources resources = waitFor(new Callable<NetworkResources>() {
			@Override
			public NetworkResources call() {
				return ComponentFacade.getNetworkResources();
			}
		});
		storeLogin("u3", "seed-token-bob");
		bob = new Client();
		bobSocket = new WebSocket().setUp(resources.getSocketURL(), chatToken(resources, "u3"),
				PrefsManager.getInstance().getAppId(), CHANNEL, bob);
		waitForUsers(1);

		// The controller gets Alice's token, opens its socket and then the composer.
		UserLogin alice = storeLogin("u2", "seed-token-alice");
		page = new Page();
		controller = new ForumChatController(page, page, page, "device-1", CHANNEL, resources, alice, page);
		controller.connect();
		waitForOpens(1);
		waitForUsers(2);
	}

	private void waitForOpens(final int opens) {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return page.opens == opens;
			}
		});
	}

	private void bobSays(String text) {
		bobSocket.sendMessage("{\"type\":\"TO_SERVER\",\"to_server\":{\"type\":\"CHAT\",\"chat\":{\"text\":\"" + text
				+ "\",\"type\":\"TEXT\"}},\"vuid\":{\"sequence\":0,\"source\":\"bob-device\"}}");
	}

	private ForumChat waitForChat(final String text) {
		return waitFor(new Callable<ForumChat>() {
			@Override
			public ForumChat call() {
				for (ForumChat chat : page.feed) {
					if (text.equals(chat.getText())) {
						return chat;
					}
				}
				return null;
			}
		});
	}

	@Test
	public void chatGoesToAnotherClientAndItsAnswerComesBack() throws Exception {
		bobThenAliceJoin();

		// The composer sends; the chat shows at once in Alice's feed and reaches Bob.
		ForumChat chat = new ForumChat();
		chat.setText("Hello from Alice");
		chat.setType("TEXT");
		new ForumChatController.ChatListener(controller).onChatSelected(chat);
		String frame = waitFor(new Callable<String>() {
			@Override
			public String call() throws Exception {
				return bob.chatWith("Hello from Alice");
			}
		});
		assertEquals(chat, page.feed.get(0));
		JSONObject received = new JSONObject(frame);
		assertEquals("u2", received.getJSONObject("to_client").getJSONObject("chat").getJSONObject("user").getString("id"));
		assertEquals("device-1", received.getJSONObject("vuid").getString("source"));
		assertEquals(0, received.getJSONObject("vuid").getInt("sequence"));
		assertEquals("u2: Hello from Alice", backend.chatLog(CHANNEL).get(0));

		// Bob answers; the controller hands it to Alice's feed with his user.
		bobSays("Hi Alice");
		ForumChat answer = waitForChat("Hi Alice");
		assertEquals("u3", answer.getUser().getId());
		assertTrue(answer.getTimeStamp() > 0);
	}

	@Test
	public void afterAServerErrorTheControllerReconnectsOnOneSocket() {
		bobThenAliceJoin();
		backend.pushError(CHANNEL, 20);
		waitForOpens(2);
		assertTrue(page.errorShown);
		waitForUsers(2);

		bobSays("Still here?");
		bobSays("Yes");
		waitForChat("Yes");
		int copies = 0;
		for (ForumChat chat : page.feed) {
			copies += "Still here?".equals(chat.getText()) ? 1 : 0;
		}
		assertEquals(1, copies);
	}

	@After
	public void bothLeave() {
		if (controller != null) {
			controller.closeSocket();
		}
		if (bobSocket != null) {
			bobSocket.close();
		}
	}
}
