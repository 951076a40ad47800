package com.daltaro.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.daltaro.backend.Backend;
import com.daltaro.preferences.PrefsManager;
import com.daltaro.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

public class PopUpStateMachineServiceTest extends AppTest {

	/** Serves the seed template with the pop-up's main event running from 2020 to 2100. */
	private void serveMainEventUnderWay() throws Exception {
		File seed = new File("stubs/backend/data");
		File data = Files.createTempDirectory("popup").toFile();
		Files.copy(new File(seed, "seed.json").toPath(), new File(data, "seed.json").toPath());
		String template = new String(Files.readAllBytes(new File(seed, "template.json").toPath()), StandardCharsets.UTF_8)
				.replaceFirst("(\"popup.timestamps\": \\{\\s*\"start.time\": )\"0\",(\\s*\"end.time\": )\"0\"",
						"$1\"1577836800000\",$2\"4102444800000\"");
		Files.write(new File(data, "template.json").toPath(), template.getBytes(StandardCharsets.UTF_8));
		backend.stop();
		System.setProperty("backend.data.dir", data.getPath());
		backend = Backend.start(0);
		System.clearProperty("backend.data.dir");
		System.setProperty("backend.url", backend.baseUrl());
	}

	/** The pop-up service among those the activity has started, else null. */
	public static Intent startedPopUp(Activity activity) {
		Intent intent;
		while ((intent = shadowOf(activity).getNextStartedService()) != null) {
			if (intent.getComponent() != null
					&& PopUpStateMachineService.class.getName().equals(intent.getComponent().getClassName())) {
				return intent;
			}
		}
		return null;
	}

	@Test
	public void duringTheMainEventTheHomeStartsTheTickerThatAdvancesTheServerTime() throws Exception {
		serveMainEventUnderWay();
		storeLogin("u2", "seed-token-alice");
		final Activity home = start(null);
		Intent started = waitFor(() -> startedPopUp(home));

		TestScheduler clock = new TestScheduler();
		RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
		Robolectric.buildService(PopUpStateMachineService.class, started).create().startCommand(0, 1);
		RxJavaPlugins.reset();
		ShadowLooper.idleMainLooper();
		long serverTime = PrefsManager.getInstance().getServerTimestamp();
		clock.advanceTimeBy(10, TimeUnit.SECONDS);
		ShadowLooper.idleMainLooper();
		assertEquals(serverTime + 10000, PrefsManager.getInstance().getServerTimestamp());
	}
}
