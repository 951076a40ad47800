package com.daltaro.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;

import com.daltaro.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The system backs the app up through its backup agent, which copies PrefsManager's preference file. The copy and
 * the restore are the framework's native code, which does not run here: what shows is the agent the manifest names,
 * that it starts, and that the file holds what the app stored.
 */
public class PrefsBackupHelperTest extends AppTest {

	@Test
	public void theBackupAgentBacksUpThePreferencesFileTheAppWrites() {
		storeLogin("u2", "seed-token-alice");
		start(null);
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(PrefsBackupHelper.class.getName(), app.getApplicationInfo().backupAgentName);
		Robolectric.buildBackupAgent(PrefsBackupHelper.class).create();
		// That file holds what the app stored while running (its settings).
		assertFalse(app.getSharedPreferences(PrefsManager.PREF_FILE, Context.MODE_PRIVATE).getAll().isEmpty());
	}
}
