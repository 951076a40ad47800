package com.daltaro.media;

import android.view.Surface;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.n;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.IOException;

/**
 * Every callback has an empty body, so one instance can be handed to the player and to media
 * sources as each listener type at once. Subclasses override only what they need. Callbacks that
 * receive an exception also do nothing, so a failure reaches no one unless a subclass overrides
 * it.
 */
@SuppressWarnings( "deprecation" )
public class PlayerListener implements AudioRendererEventListener, AdaptiveMediaSourceEventListener,
        ExtractorMediaSource.EventListener, com.google.android.exoplayer2.f_2.a_2,
        com.google.android.exoplayer2.metadata.e_2.a_2, VideoRendererEventListener {

    @Override
    public void a( int state ) {

    }

    @Override
    public void a( boolean loading ) {
        //do nothing
    }

    @Override
    public void a( boolean playWhenReady, int state ) {
        //do nothing
    }

    @Override
    public void a() {

    }

    @Override
    public void a( n error ) {
        //do nothing
    }

    @Override
    public void a( Timeline timeline, Object manifest ) {
        //do nothing
    }

    @Override
    public void a( com.google.android.exoplayer2.e_2 currentItem ) {
        //do nothing
    }

    @Override
    public void a( TrackGroupArray trackGroups, TrackSelectionArray trackSelections ) {
        //do nothing
    }

    @Override
    public void a( Metadata metadata ) {
        //do nothing
    }

    @Override
    public void a( DecoderCounters decoderCounters ) {
        //do nothing
    }

    @Override
    public void a( String decoderName, long initializedTimestampMs, long initializationDurationMs ) {
        //donothing
    }

    @Override
    public void a( Format format ) {

    }

    @Override
    public void b( DecoderCounters decoderCounters ) {
        //do nothing
    }

    @Override
    public void a( int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs ) {
        //do nothing
    }

    @Override
    public void c( DecoderCounters decoderCounters ) {
        //do nothing
    }

    @Override
    public void b( String decoderName, long initializedTimestampMs, long initializationDurationMs ) {
        //donothing
    }

    @Override
    public void b( Format format ) {
        //do nothing
    }

    @Override
    public void d( DecoderCounters decoderCounters ) {
        //do nothing
    }

    @Override
    public void a( int droppedFrames, long elapsedMs ) {
        //do nothing
    }

    @Override
    public void a( int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio ) {
        //do nothing
    }

    @Override
    public void a( Surface surface ) {
        //do nothing
    }

    @Override
    public void a( IOException error ) {
        //do nothing
    }

    /**
     * The next four methods share these first nine parameters and differ only in what follows. The
     * b variant has the same list as the a variant after it, so keep the name and full list
     * together when overriding.
     */
    @Override
    public void a( DataSpec dataSpec,
                   int dataType,
                   int trackType,
                   Format trackFormat,
                   int trackSelectionReason,
                   Object trackSelectionData,
                   long mediaStartTimeMs,
                   long mediaEndTimeMs,
                   long elapsedRealtimeMs ) {
        //do nothing
    }

    @Override
    public void a( DataSpec dataSpec,
                   int dataType,
                   int trackType,
                   Format trackFormat,
                   int trackSelectionReason,
                   Object trackSelectionData,
                   long mediaStartTimeMs,
                   long mediaEndTimeMs,
                   long elapsedRealtimeMs,
                   long loadDurationMs,
                   long bytesLoaded,
                   IOException error,
                   boolean wasCanceled ) {
        //do nothing
    }

    @Override
    public void a( DataSpec dataSpec,
                   int dataType,
                   int trackType,
                   Format trackFormat,
                   int trackSelectionReason,
                   Object trackSelectionData,
                   long mediaStartTimeMs,
                   long mediaEndTimeMs,
                   long elapsedRealtimeMs,
                   long loadDurationMs,
                   long bytesLoaded ) {
        //do nothing
    }

    @Override
    public void b( DataSpec dataSpec,
                   int dataType,
                   int trackType,
                   Format trackFormat,
                   int trackSelectionReason,
                   Object trackSelectionData,
                   long mediaStartTimeMs,
                   long mediaEndTimeMs,
                   long elapsedRealtimeMs,
                   long loadDurationMs,
                   long bytesLoaded ) {
        //do nothing
    }

    @Override
    public void a( int trackType,
                   Format trackFormat,
                   int trackSelectionReason,
                   Object trackSelectionData,
                   long mediaTimeMs ) {
        //do nothing
    }
}
