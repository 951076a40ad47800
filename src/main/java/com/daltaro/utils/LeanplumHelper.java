/*
 * Configures and starts Leanplum for the application, and wraps its user id and event tracking.
 * initLeanplum must run before any tracking call. It sets the context, parses annotated variables
 * and enables lifecycle callbacks, then chooses production or development credentials by build
 * type, sets the GCM sender id, and starts the SDK last.
 */
package com.daltaro.utils;

import android.app.Application;
import android.support.annotation.Nullable;

import com.creator.mattsteffanina.R;
import com.daltaro.AppConfig;
import com.daltaro.AppUtils;
import com.leanplum.Leanplum;
import com.leanplum.LeanplumActivityHelper;
import com.leanplum.LeanplumPushService;
import com.leanplum.annotations.Parser;

public class LeanplumHelper {

	public static void initLeanplum(Application application) {
		String gcmProjectNumber = application.getResources().getString(R.string.gcm_project_number);
		String leanplumAppId = application.getResources().getString(R.string.lean_plum_app_id);
		String leanplumKey;
		int isProduction = 0;

		// The build type is compared without regard to case; anything other than "PROD" uses the
		// development key and mode.
		if ("PROD".equalsIgnoreCase(AppConfig.buildType)) {
			isProduction = 1;
			leanplumKey = application.getResources().getString(R.string.lean_plum_prod_key);
		} else {
			leanplumKey = application.getResources().getString(R.string.lean_plum_dev_key);
		}

		Leanplum.setApplicationContext(application);
		Parser.parseVariables(application);
		LeanplumActivityHelper.enableLifecycleCallbacks(application);

		if (isProduction != 0) {
			Leanplum.setAppIdForProductionMode(leanplumAppId, leanplumKey);
		} else {
			Leanplum.setAppIdForDevelopmentMode(leanplumAppId, leanplumKey);
		}

		LeanplumPushService.setGcmSenderId(gcmProjectNumber);
		Leanplum.start(application);
	}

	public static void setUserId(@Nullable String userId) {
		// Null or empty ids are ignored, so a previously set id stays in place.
		if (!AppUtils.isEmpty(userId)) {
			Leanplum.setUserId(userId);
		}
	}

	public static void trackAppLoad() {
		track("app_load_complete", null);
	}

	public static void trackTileView(String metadata) {
		track("tile_view", metadata);
	}

	public static void trackCloseupView(String metadata) {
		track("closeup_view", metadata);
	}

	private static void track(String identifier, String metadata) {
		// Empty or null metadata uses the overload without a parameter, so an event is never sent
		// with an empty value.
		if (!AppUtils.isEmpty(metadata)) {
			Leanplum.track(identifier, metadata);
		} else {
			Leanplum.track(identifier);
		}
	}
}
