/*
 * Checks how a window group chooses its pre, active or post window from the server time stored in
 * PrefsManager. With start 1000 and end 2000, time 999 gives pre, 1000 gives active because the
 * start is inclusive, and 2000 gives post because the end is exclusive. A zero server time, an end
 * before the start, or a null start all give the active window.
 */
package com.daltaro.model;

import static org.junit.Assert.assertSame;

import com.daltaro.preferences.PrefsManager;
import com.daltaro.testing.AppTest;

import org.junit.Test;

public class WindowGroupTest extends AppTest {
	private final Window pre = new Window.Builder().setId("pre").buildWithoutValidation();
	private final Window active = new Window.Builder().setId("active").buildWithoutValidation();
	private final Window post = new Window.Builder().setId("post").buildWithoutValidation();

	private Window currentAt(long serverTime, String start, String end) {
		// The stored timestamp is set before the group is built and asked, so each call sees its
		// own time.
		PrefsManager.getInstance().setServerTimestamp(serverTime);
		return new WindowGroup.Builder().setId("g").setPreWindow(pre).setActiveWindow(active).setPostWindow(post)
				.setStartTime(start).setEndTime(end).buildWithoutValidation().getCurrentWindow();
	}

	@Test
	public void theStoredServerTimePicksThePreActiveOrPostWindow() {
		assertSame(pre, currentAt(999, "1000", "2000"));
		assertSame(active, currentAt(1000, "1000", "2000"));
		assertSame(post, currentAt(2000, "1000", "2000"));
	}

	@Test
	public void invalidTimestampsGiveTheActiveWindow() {
		assertSame(active, currentAt(0, "1000", "2000"));
		assertSame(active, currentAt(3000, "2000", "1000"));
		assertSame(active, currentAt(3000, null, "2000"));
	}
}
