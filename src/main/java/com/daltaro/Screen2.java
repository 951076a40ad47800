/*
 * Lists screens, each tied to an activity class or a fragment plus an int request code, and looks
 * them up by request code or by fragment class. Both lookups scan values() in declaration order
 * and return the first match, or null.
 */
package com.daltaro;

import android.app.Activity;
import android.app.Fragment;
import android.support.annotation.Nullable;

import com.creator.mattsteffanina.R;
import com.daltaro.activities.SplashPage;
import com.daltaro.room.web.WebViewActivity;

/**
 * Screens backed by an activity or a fragment, with their request codes.
 */
@Deprecated
public enum Screen2  {
    /**
     * Uses the int-first constructor, so the view id becomes its request code; it has no class,
     * which leaves className null.
     */
    CHANNELS(R.id.channels, null),
    /**
     * Shares request code 0 with SPLASH, so fromRequestCode(0) always returns this earlier
     * constant.
     */
    ANNOUNCEMENT_VIEW(WebViewActivity.class, 0),
    SPLASH(SplashPage.class, 0),
    REFRESH(null, 9102),
    ;

    @Nullable
    public final String className;
    @Nullable
    public final Class<? extends Fragment> fragmentClass;
    @Nullable
    public final Class<? extends Activity> activityClass;
    public final int requestCode;

    Screen2(Class<? extends Activity> activityClass, int requestCode) {
        this(activityClass, requestCode, null, false);
    }
    Screen2(int requestCode, Class<? extends Fragment> fragmentClass) {
        this(null, requestCode, fragmentClass, false);
    }
    Screen2(Class<? extends Activity> activityClass, int requestCode, Class<? extends Fragment> fragmentClass, boolean isModal) {
        this.activityClass = activityClass;
        this.fragmentClass = fragmentClass;
        this.requestCode = requestCode;
        // The activity name takes precedence over the fragment name; className is null when
        // neither class is set.
        this.className = activityClass!=null ? activityClass.getName() : fragmentClass!=null ? fragmentClass.getName() : null;
    }

    @Nullable
    public static Screen2 fromRequestCode(int requestCode) {
        for (Screen2 item : Screen2.values()) {
            if (item.requestCode == requestCode) return item;
        }
        return null;
    }

    @Nullable
    public static Screen2 fromFragmentClass(Class<? extends Fragment> fragmentClass) {
        for (Screen2 item : Screen2.values()) {
            // Compares by reference; a null argument matches CHANNELS, the first constant without
            // a fragment class.
            if (item.fragmentClass == fragmentClass) return item;
        }
        return null;
    }
}
