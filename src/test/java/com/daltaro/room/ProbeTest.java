package com.daltaro.room;

import android.support.v4.app.Fragment;
import org.junit.Test;

public class ProbeTest extends RoomTest {
	@Test
	public void probe() {
		home("u1", "seed-token-creator");
		for (String t : new String[] {"Chat", "Posts", "Videos", "VIP Chat", "News"}) {
			try {
				Fragment f = openWindow(t);
				System.out.println("PROBE " + t + " -> " + f);
				home.onBackPressed();
				waitFor(() -> true);
			} catch (Throwable e) {
				System.out.println("PROBE " + t + " FAIL");
				e.printStackTrace(System.out);
			}
		}
		try {
			home.onBackPressed();
			System.out.println("PROBE top " + page(0));
		} catch (Throwable e) { e.printStackTrace(System.out); }
	}
}
