package com.daltaro.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.daltaro.AppConfig;
import com.daltaro.application.inject.AppContextHolder;
import com.daltaro.application.inject.ApplicationComponentImpl;
import com.daltaro.model.PerfAnalytics;
import com.daltaro.utils.LeanplumHelper;
import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import io.branch.referral.Branch;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;
import dagger.android.support.HasSupportFragmentInjector;

/**
 * The application. It holds the process-wide context that static helpers read, and the injectors
 * that AndroidInjection and AndroidSupportInjection ask for.
 */
public class VictoriousApp extends Application implements HasActivityInjector, HasSupportFragmentInjector {

    private static final String TAG = VictoriousApp.class.getSimpleName();

    private static Context appContext;

    /**
     * Elapsed-realtime mark of the session start, taken in onCreate.
     */
    private static long sessionStart = SystemClock.elapsedRealtime();

    DispatchingAndroidInjector<Activity> activityInjector;

    DispatchingAndroidInjector<Fragment> supportFragmentInjector;

    /**
     * The context goes in first: AppConfig, UiHelper, LayoutUtils and PrefsManager read it in
     * their static initialisers, and the graph and the SDKs below reach them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        sessionStart = SystemClock.elapsedRealtime();
        // App launch: the login page ends this timing when it is first presented.
        PerfAnalytics.startTrackingFor(PerfAnalytics.Event.SHOW_REGISTRATION);

        ApplicationComponentImpl.builder()
                .applicationModule(new AppContextHolder(this))
                .build()
                .inject(this);

        initializeFresco();
        FacebookSdk.sdkInitialize(this);
        // The deep-link SDK: the login page and the home read its instance with getInstance().
        Branch.getAutoInstance(this);
        LeanplumHelper.initLeanplum(this);
    }

    /**
     * Fresco's native loader reads the app's native library directory. A host that has none, such
     * as a JVM test host, loads no native libraries, and Fresco decodes with the platform.
     */
    private void initializeFresco() {
        if (getApplicationInfo().nativeLibraryDir == null) {
            SoLoader.setInTestMode();
        }
        Fresco.initialize(this);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Resources getAppResources() {
        return appContext.getResources();
    }

    /**
     * The version name from the package info, or an empty string when it cannot be read.
     */
    public static String getAppVersion() {
        try {
            String name = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Package name not found", e);
            return "";
        }
    }

    /**
     * Milliseconds since the application started.
     */
    public static int getSessionDuration() {
        return (int) (SystemClock.elapsedRealtime() - sessionStart);
    }

    /**
     * True in debug builds; callers switch on their debug logging with it.
     */
    public static boolean isFallbackEnabled() {
        return AppConfig.isDebug;
    }

    @Override
    public AndroidInjector<Activity> activityInjector() {
        return activityInjector;
    }

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        return supportFragmentInjector;
    }
}
