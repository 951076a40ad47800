/*
 * Reads build and feature settings from the app resources once, when the class is first loaded,
 * and exposes them as static constants.
 */
package com.daltaro;

import android.content.res.Resources;

import com.creator.mattsteffanina.R;
import com.daltaro.application.VictoriousApp;

import java.util.Locale;

public class AppConfig {
    /**
     * Declared first because static initializers run in textual order, and every constant below
     * reads from it.
     */
    private static Resources resources = VictoriousApp.getAppResources();
    public static final boolean isDebug = resources.getBoolean(R.bool.debug);
    public static final int followPerPage = resources.getInteger(R.integer.follow_per_page);
    public static final boolean isAgeGateEnabled;
    public static final String buildNumber = resources.getString(R.string.build_number);
    public static final String buildVersion = resources.getString(R.string.build_version);
    /**
     * Locale.US keeps the uppercasing independent of the device language, which can change letters
     * such as i.
     */
    public static final String buildType = resources.getString(R.string.build_type).toUpperCase(Locale.US);

    // The age gate setting is a string resource; "yes" or "true" enable it
    static {
        String value = resources.getString(R.string.is_age_gate_enabled);
        isAgeGateEnabled = "yes".equals(value) || "true".equals(value);
    }
}
