/*
 * Forwards custom tabs service connection events to a CustomTabsConnectionCallback, passing only
 * the client on connect and nothing on disconnect.
 */
package com.daltaro.thirdparty.customtabs.connection;

import android.content.ComponentName;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsServiceConnection;

public class CustomTabsServiceConnector extends CustomTabsServiceConnection
{
	private CustomTabsConnectionCallback callback;

	public CustomTabsServiceConnector( CustomTabsConnectionCallback callback )
	{
		this.callback = callback;
	}

	@Override
	public void onCustomTabsServiceConnected( ComponentName componentName, CustomTabsClient customTabsClient )
	{
		// With a null callback the events are dropped.
		if ( callback != null )
		{
			callback.onConnected( customTabsClient );
		}
	}

	@Override
	public void onServiceDisconnected( ComponentName componentName )
	{
		if ( callback != null )
		{
			callback.onDisconnected();
		}
	}
}
