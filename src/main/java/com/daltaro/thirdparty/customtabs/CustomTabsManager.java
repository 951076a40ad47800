/*
 * Connects the app to a custom tabs browser service and hands out one shared session. bind
 * resolves a service package and binds through a CustomTabsServiceConnector that calls back into
 * this manager. onConnected stores the client, warms it up and tells the listener, while
 * onDisconnected clears the client and the session. getSession returns null until a connection has
 * arrived, so callers should wait for onCustomTabsConnected.
 */
package com.daltaro.thirdparty.customtabs;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.customtabs.CustomTabsCallback;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsServiceConnection;
import android.support.customtabs.CustomTabsSession;

import com.daltaro.thirdparty.customtabs.connection.CustomTabsConnectionCallback;
import com.daltaro.thirdparty.customtabs.connection.CustomTabsPackageResolver;
import com.daltaro.thirdparty.customtabs.connection.CustomTabsServiceConnector;

public class CustomTabsManager implements CustomTabsConnectionCallback
{
	private CustomTabsClient client;
	private CustomTabsSession session;
	private CustomTabsServiceConnection serviceConnection;

	private CustomTabsListener listener;

	/**
	 * Creates the session lazily and then caches it, so a callback passed on a later call is
	 * ignored until a disconnect clears the session.
	 */
	public CustomTabsSession getSession( @Nullable CustomTabsCallback tabCallback )
	{
		if ( client == null )
		{
			session = null;
		}
		else if ( session == null )
		{
			session = client.newSession( tabCallback );
		}

		return session;
	}

	public void setListener( CustomTabsListener listener )
	{
		this.listener = listener;
	}

	public void bind( Context context )
	{
		// Returns early once a client exists. If no service package resolves, nothing is bound and
		// no callbacks follow.
		if ( client != null )
		{
			return;
		}

		String packageName = CustomTabsPackageResolver.resolve( context );
		if ( packageName != null )
		{
			serviceConnection = new CustomTabsServiceConnector( this );
			CustomTabsClient.bindCustomTabsService( context, packageName, serviceConnection );
		}
	}

	@Override
	public void onConnected( CustomTabsClient customTabsClient )
	{
		client = customTabsClient;
		client.warmup( 0L );

		if ( listener != null )
		{
			listener.onCustomTabsConnected();
		}
	}

	@Override
	public void onDisconnected()
	{
		client = null;
		session = null;

		if ( listener != null )
		{
			listener.onCustomTabsDisconnected();
		}
	}

	public interface CustomTabsListener
	{
		void onCustomTabsConnected();
		void onCustomTabsDisconnected();
	}
}
