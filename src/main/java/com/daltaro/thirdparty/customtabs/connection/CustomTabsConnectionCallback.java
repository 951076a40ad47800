/*
 * Receives the result of a custom tabs service binding: a connected client, or a disconnect.
 */
package com.daltaro.thirdparty.customtabs.connection;

import android.support.customtabs.CustomTabsClient;

public interface CustomTabsConnectionCallback
{
	void onConnected( CustomTabsClient customTabsClient );
	void onDisconnected();
}
