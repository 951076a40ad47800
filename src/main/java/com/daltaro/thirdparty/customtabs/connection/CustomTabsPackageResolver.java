package com.daltaro.thirdparty.customtabs.connection;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.customtabs.CustomTabsClient;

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
		return CustomTabsClient.getPackageName( context, null );
	}
}
