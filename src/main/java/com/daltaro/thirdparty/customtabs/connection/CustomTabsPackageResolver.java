package com.daltaro.thirdparty.customtabs.connection;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.annotation.Nullable;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsService;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the package of a browser that provides the Custom Tabs service.
 */
public class CustomTabsPackageResolver
{
	/**
	 * The default browser is preferred when it supports Custom Tabs, else the first installed one
	 * that does. Null when none is installed.
	 */
	@Nullable
	public static String resolve( Context context )
	{
		List<String> packages = new ArrayList<String>();
		Intent serviceIntent = new Intent( CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION );
		for ( ResolveInfo info : context.getPackageManager().queryIntentServices( serviceIntent, 0 ) )
		{
			packages.add( info.serviceInfo.packageName );
		}
		return CustomTabsClient.getPackageName( context, packages );
	}
}
