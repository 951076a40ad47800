package com.daltaro.preferences;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.SharedPreferencesBackupHelper;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

/**
 * Helps facilitate backing up shared preferences with backup agents.
 */
public class PrefsBackupHelper extends BackupAgentHelper {

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate() {
        // The string given here names the preferences file to back up, the one PrefsManager
        // writes. "prefs key" below is only this helper's key inside the backup data.
        final SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this,
                PrefsManager.PREF_FILE);

        addHelper("prefs key", helper);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackup(final ParcelFileDescriptor oldState,
                         final BackupDataOutput data,
                         final ParcelFileDescriptor newState) throws IOException {
        // Only delegates, so each registered helper writes its own data.
        super.onBackup(oldState, data, newState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRestore(final BackupDataInput data,
                          final int appVersionCode,
                          final ParcelFileDescriptor newState) throws IOException {
        // Only delegates, so each helper restores the entries stored under its own key.
        super.onRestore(data, appVersionCode, newState);
    }
}
