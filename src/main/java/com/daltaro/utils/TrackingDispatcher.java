/*
 * Sends tracking pings and tile-view URLs right away while enabled, and otherwise queues them in
 * three sets until setEnabled(true) flushes each one. Pings go out through sendPings, which fills
 * the %%ROOM_ID%% macro with the current analytics room id.
 */
package com.daltaro.utils;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.daltaro.model.Tracking;
import com.daltaro.net.Requests;
import com.daltaro.net.TrackingBuilder;
import com.daltaro.utils.analytics.AnalyticsTracker;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class TrackingDispatcher
{
	private boolean enabled;

	/**
	 * These are hash sets, so an item queued twice while disabled is sent once when flushed.
	 */
	@VisibleForTesting
	Collection<Tracking> pendingTrackings = new HashSet<>();

	@VisibleForTesting
	Collection<String> pendingTrackingUrls = new HashSet<>();

	@VisibleForTesting
	Collection<Tracking> pendingViewStarts = new HashSet<>();

	public void setEnabled( boolean enabled )
	{
		this.enabled = enabled;
		if ( this.enabled )
		{
			// enabled is set first, so the send calls made while flushing send directly instead of
			// re-adding to the set being iterated.
			flushPendingTrackings();
			flushPendingUrls();
			flushPendingViewStarts();
		}
	}

	private void flushPendingViewStarts()
	{
		for ( Tracking tracking : pendingViewStarts )
		{
			sendViewStartTracking( tracking );
		}

		// Cleared after the loop rather than during it, since removing from a set inside a
		// for-each loop would break the iteration.
		pendingViewStarts.clear();
	}

	private void flushPendingTrackings()
	{
		for ( Tracking tracking : pendingTrackings )
		{
			sendTracking( tracking );
		}

		pendingTrackings.clear();
	}

	private void flushPendingUrls()
	{
		for ( String trackingUrl : pendingTrackingUrls )
		{
			sendTrackingUrl( trackingUrl );
		}

		pendingTrackingUrls.clear();
	}

	public void sendTracking( @NonNull Tracking trackingPing )
	{
		if ( enabled )
		{
			sendPings( trackingPing.getCellView() );
		}
		else
		{
			pendingTrackings.add( trackingPing );
		}
	}

	public void sendTrackingUrl( @NonNull String url )
	{
		if ( enabled )
		{
			LeanplumHelper.trackTileView( url );
		}
		else
		{
			pendingTrackingUrls.add( url );
		}
	}

	/**
	 * Sends the item's view-start pings, with the room in front as %%ROOM_ID%%, or queues them while
	 * disabled.
	 */
	public void sendViewStartTracking( @NonNull Tracking tracking )
	{
		if ( enabled )
		{
			sendPings( tracking.getViewStart() );
		}
		else
		{
			pendingViewStarts.add( tracking );
		}
	}

	/**
	 * Sends the pings with the room in front as %%ROOM_ID%%.
	 */
	private static void sendPings( List< String > trackingUrls )
	{
		// The room id is read at send time, so queued items get the room that is current at the
		// flush, not at queueing.
		Requests.sendTrackingPing( new TrackingBuilder()
				.addTrackingMacro( "%%ROOM_ID%%", AnalyticsTracker.getInstance().getRoomId() )
				.prepareTrackingUrls( trackingUrls ) );
	}
}
