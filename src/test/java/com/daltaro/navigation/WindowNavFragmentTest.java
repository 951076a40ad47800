/*
 * Restarts the test backend on an edited copy of its seed template, then logs in and opens the
 * home screen. The tests check how window navigation reacts to the number of sections in the
 * template's window.menu. An empty menu shows the dormant message with the pager and the tabs
 * hidden. A single section shows its windows in the pager with the tab strip gone. serveScaffold
 * must run before home() so the app starts against the restarted backend.
 */
package com.daltaro.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.creator.mattsteffanina.R;
import com.daltaro.backend.Backend;
import com.daltaro.testing.AppTest;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;

public class WindowNavFragmentTest extends AppTest {

	/** Restarts the backend on a copy of the seed whose template's scaffold the edit changed. */
	public static Backend serveScaffold(Backend old, Consumer<ObjectNode> edit) throws Exception {
		File seed = new File("stubs/backend/data");
		File data = Files.createTempDirectory("scaffold").toFile();
		// seed.json is copied unchanged, while template.json is parsed, edited in its
		// payload.scaffold node and written back below.
		Files.copy(new File(seed, "seed.json").toPath(), new File(data, "seed.json").toPath());
		ObjectMapper mapper = new ObjectMapper();
		ObjectNode template = (ObjectNode) mapper.readTree(new File(seed, "template.json"));
		edit.accept((ObjectNode) template.get("payload").get("scaffold"));
		mapper.writeValue(new File(data, "template.json"), template);
		// The old instance is stopped first, and the data-dir property is present only for the
		// Backend.start call that follows.
		old.stop();
		System.setProperty("backend.data.dir", data.getPath());
		Backend backend = Backend.start(0);
		System.clearProperty("backend.data.dir");
		System.setProperty("backend.url", backend.baseUrl());
		return backend;
	}

	private Activity home() {
		storeLogin("u2", "seed-token-alice");
		return start(null);
	}

	@Test
	public void withNoSectionsTheDormantMessageShows() throws Exception {
		// putArray replaces window.menu with an empty array, so the template has no sections.
		backend = serveScaffold(backend, scaffold -> scaffold.putArray("window.menu"));
		final Activity home = home();
		waitFor(() -> shown(home.findViewById(R.id.window_dormant)));
		assertFalse(home.findViewById(R.id.window_pager).isShown());
		assertFalse(home.findViewById(R.id.window_section_tabs).isShown());
	}

	@Test
	public void aSingleSectionShowsItsWindowsWithoutTabs() throws Exception {
		// Removing the menu entry at index 1 leaves the single section this test needs.
		backend = serveScaffold(backend, scaffold -> ((ArrayNode) scaffold.get("window.menu")).remove(1));
		final Activity home = home();
		ViewPager windows = waitFor(() -> {
			ViewPager pager = home.findViewById(R.id.window_pager);
			// The pager may not exist or be filled yet, so the poll yields null until its adapter
			// holds the section's four windows.
			return pager != null && pager.getAdapter().getCount() == 4 ? pager : null;
		});
		assertTrue(windows.isShown());
		// The tabs must be GONE, not merely invisible, when there is only one section.
		assertEquals(View.GONE, home.findViewById(R.id.window_section_tabs).getVisibility());
	}
}
