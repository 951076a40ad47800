/*
 * Stand-in for ExoPlayer 2.5 (com.google.android.exoplayer2), which no registry serves in that version.
 * Only what the app calls; there is no renderer: it keeps the player's state and clock.
 */
package com.google.android.exoplayer2.upstream;

/** Would measure the bandwidth of its data sources; nothing here reads a measure, so none is kept. */
public final class DefaultBandwidthMeter {
}
