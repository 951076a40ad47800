package com.daltaro.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
	@Test
	public void theHostIsTheTypeAndThePathSegmentsItsArguments() {
		DeepLink room = new DeepLink("creator://room/main_chat?contentID=c1");
		assertEquals("room", room.getDeepLinkType());
		assertEquals(Arrays.asList("main_chat"), room.getSegments());
		assertEquals("c1", room.getUri().getQueryParameter("contentID"));

		DeepLink vip = new DeepLink("vthisapp://vipSubscription");
		assertEquals("vipSubscription", vip.getDeepLinkType());
		assertTrue(vip.getSegments().isEmpty());

		assertEquals("", new DeepLink("window/w1").getDeepLinkType());
	}
}
