package com.daltaro.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.app.backup.BackupHelper;
import android.content.Context;

import com.daltaro.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

public class PrefsBackupHelperTest extends AppTest {

	@Test
	public void theBackupAgentBacksUpThePreferencesFileTheAppWrites() {
		storeLogin("u2", "seed-token-alice");
		start(null);
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(PrefsBackupHelper.class.getName(), app.getApplicationInfo().backupAgentName);

		PrefsBackupHelper agent = Robolectric.buildBackupAgent(PrefsBackupHelper.class).create().get();
		// The helpers it registered, and the preference files the only one backs up (read only).
		Map<String, BackupHelper> helpers = ReflectionHelpers.getField(agent.getDispatcher(), "mHelpers");
		assertEquals(1, helpers.size());
		String[] files = ReflectionHelpers.getField(helpers.values().iterator().next(), "mPrefGroups");
		assertEquals(1, files.length);
		// That file holds what the app stored while running (its login, its settings).
		assertFalse(app.getSharedPreferences(files[0], Context.MODE_PRIVATE).getAll().isEmpty());
	}
}
