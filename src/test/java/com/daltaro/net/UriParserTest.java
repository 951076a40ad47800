/*
 * Checks how UriParser fills %%NAME%% macros, strips the ones left unfilled and tidies slashes. It
 * also checks where WebSocket.buildUrl puts the token, app id and channel, depending on which
 * macros the template URL contains.
 */
package com.daltaro.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The URL macro rules: %%NAME%% filled (URL-encoded), unfilled ones stripped, slashes tidied.
 */
@RunWith(RobolectricTestRunner.class)
public class UriParserTest {

	@Test
	public void macrosAreFilledEncodedAndEveryUseReplaced() {
		// "a b/c$" encodes as a+b%2Fc%24 (space to +), and both CONTENT_ID uses receive it. "u&2"
		// becomes u%262, so it cannot split the query.
		assertEquals("http://localhost:8080/api/content/a+b%2Fc%24/upvote?user_id=u%262&room_id=main&again=a+b%2Fc%24",
				new UriParser("http://localhost:8080/api/content/%%CONTENT_ID%%/upvote?user_id=%%USER_ID%%&room_id=%%ROOM_ID%%&again=%%CONTENT_ID%%")
						.contentId("a b/c$").userId("u&2").roomId("main").parse());
		// Numbers fill macros too, and toTime(0) gives to_time=0 rather than a stripped macro.
		assertEquals("http://h/feed?from_time=5&to_time=0&size=15",
				new UriParser("http://h/feed?from_time=%%FROM_TIME%%&to_time=%%TO_TIME%%&size=%%PAGE_SIZE%%")
						.fromTime(5).toTime(0).pageSize(15).parse());
	}

	@Test
	public void leftoversAreStrippedAndSlashesTidied() {
		// A null or empty value leaves its macro to be stripped; the doubled and the trailing
		// slash go, the scheme's stays.
		assertEquals("http://localhost:8080/api/room/feed?user_id=&context=",
				new UriParser("http://localhost:8080/api/room/%%ROOM_ID%%/feed?user_id=%%USER_ID%%&context=%%CONTEXT%%")
						.roomId("").userId(null).parse());
		assertEquals("https://h/api/user", new UriParser("https://h//api/user/%%USER_ID%%/").parse());
	}

	@Test
	public void socketUrlGetsTheTokenAppAndChannelAsMacrosOrAsQuery() {
		// When the template names all three macros, each is filled in place, with t+1 encoded as
		// t%2B1.
		assertEquals("ws://h/api/chat/socket?token=t%2B1&app_id=app&channel=vip",
				WebSocket.buildUrl("ws://h/api/chat/socket?token=%%AUTH_TOKEN%%&app_id=%%APP_ID%%&channel=%%ROOM_ID%%", "t+1", "app", "vip"));
		// Here only ROOM_ID appears, so the channel fills the path and token and app_id are
		// appended as a query.
		assertEquals("ws://h/api/chat/socket/vip?token=t%2B1&app_id=app",
				WebSocket.buildUrl("ws://h/api/chat/socket/%%ROOM_ID%%", "t+1", "app", "vip"));
	}
}
