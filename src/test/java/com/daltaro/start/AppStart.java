package com.daltaro.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

import com.daltaro.activities.SplashPage;
import com.daltaro.backend.Backend;
import com.daltaro.model.Model;
import com.daltaro.model.festival.UserLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (README): starts the backend replacement and the app from its launcher
 * activity, follows it to the first screen it settles on, and writes a PNG of each screen it
 * shows to target/screens. -Dstart.user=ID:TOKEN starts with that seed user's login stored.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {
	@Test
	public void start() throws Exception {
		Backend backend = Backend.start(0);
		System.setProperty("backend.url", backend.baseUrl());
		try {
			String user = System.getProperty("start.user", "");
			if (user.contains(":")) {
				UserLogin login = new UserLogin();
				login.setId(user.substring(0, user.indexOf(':')));
				login.setToken(user.substring(user.indexOf(':') + 1));
				login.setVip(new com.daltaro.model.festival.VipData());
				Model.getInstance().setUserLogin(login);
			}
			File dir = new File("target/screens");
			dir.mkdirs();
			Activity screen = Robolectric.buildActivity(SplashPage.class).setup().get();
			for (int shown = 1; screen != null; shown++) {
				Intent next = settle(screen);
				write(screen, new File(dir, shown + "-" + screen.getClass().getSimpleName() + ".png"));
				screen = next == null ? null : (Activity) Robolectric.buildActivity(
						Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			}
		} finally {
			backend.stop();
		}
	}

	/** Runs the main looper until the screen starts another one, or for 5 s while it starts none. */
	private static Intent settle(Activity screen) throws InterruptedException {
		long end = SystemClock.uptimeMillis() + 5000;
		long wallEnd = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < wallEnd) {
			ShadowLooper.idleMainLooper();
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	private static void write(Activity screen, File file) throws IOException {
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
	}
}
