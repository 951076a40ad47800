/*
 * Gives empty implementations of six ExoPlayer callback interfaces, so one object can act as
 * player listener, extractor and HLS source listener, metadata output and audio and video renderer
 * listener. A subclass overrides only the callbacks it needs. ExoPlayerBuilder registers the same
 * instance with the player through addListener and with each media source it builds, so player
 * state and load events arrive at one object. No state is kept, and every method returns without
 * effect.
 */
package com.daltaro.media;

import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.IOException;

@SuppressWarnings( "deprecation" )
public class PlayerListener implements AudioRendererEventListener, AdaptiveMediaSourceEventListener,
        ExtractorMediaSource.EventListener, ExoPlayer.EventListener,
        MetadataRenderer.Output, VideoRendererEventListener {

    /**
     * This and the next seven methods come from ExoPlayer.EventListener and are the ones reached
     * through addListener.
     */
    @Override
    public void onRepeatModeChanged( int state ) {

    }

    @Override
    public void onLoadingChanged( boolean loading ) {
        //do nothing
    }

    /**
     * Receives the play-when-ready flag together with the integer playback state whenever either
     * changes.
     */
    @Override
    public void onPlayerStateChanged( boolean playWhenReady, int state ) {
        //do nothing
    }

    @Override
    public void onPositionDiscontinuity() {

    }

    @Override
    public void onPlaybackParametersChanged( PlaybackParameters error ) {
        //do nothing
    }

    @Override
    public void onTimelineChanged( Timeline timeline, Object manifest ) {
        //do nothing
    }

    /**
     * Playback failures arrive here as an ExoPlaybackException; this body ignores them, so a
     * subclass must override it for the app to react.
     */
    @Override
    public void onPlayerError( ExoPlaybackException currentItem ) {
        //do nothing
    }

    @Override
    public void onTracksChanged( TrackGroupArray trackGroups, TrackSelectionArray trackSelections ) {
        //do nothing
    }

    /**
     * From MetadataRenderer.Output, called with metadata decoded from the stream.
     */
    @Override
    public void onMetadata( Metadata metadata ) {
        //do nothing
    }

    /**
     * This and the four audio methods after it come from AudioRendererEventListener;
     * ExoPlayerBuilder registers the listener only through addListener and the media sources, not
     * as a renderer listener.
     */
    @Override
    public void onAudioEnabled( DecoderCounters decoderCounters ) {
        //do nothing
    }

    @Override
    public void onAudioDecoderInitialized( String decoderName, long initializedTimestampMs, long initializationDurationMs ) {
        //donothing
    }

    @Override
    public void onAudioInputFormatChanged( Format format ) {

    }

    @Override
    public void onAudioDisabled( DecoderCounters decoderCounters ) {
        //do nothing
    }

    /**
     * bufferSize is in bytes and bufferSizeMs is its playing time; elapsedSinceLastFeedMs is the
     * gap since audio was last written.
     */
    @Override
    public void onAudioTrackUnderrun( int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs ) {
        //do nothing
    }

    /**
     * This through onRenderedFirstFrame are the VideoRendererEventListener callbacks.
     */
    @Override
    public void onVideoEnabled( DecoderCounters decoderCounters ) {
        //do nothing
    }

    @Override
    public void onVideoDecoderInitialized( String decoderName, long initializedTimestampMs, long initializationDurationMs ) {
        //donothing
    }

    @Override
    public void onVideoInputFormatChanged( Format format ) {
        //do nothing
    }

    @Override
    public void onVideoDisabled( DecoderCounters decoderCounters ) {
        //do nothing
    }

    @Override
    public void onDroppedFrames( int droppedFrames, long elapsedMs ) {
        //do nothing
    }

    /**
     * unappliedRotationDegrees is rotation the renderer left for the view to apply, and
     * pixelWidthHeightRatio corrects for non-square pixels.
     */
    @Override
    public void onVideoSizeChanged( int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio ) {
        //do nothing
    }

    @Override
    public void onRenderedFirstFrame( Surface surface ) {
        //do nothing
    }

    /**
     * This one-argument overload comes from ExtractorMediaSource.EventListener and is the error
     * callback for sources from buildMediaSource and the non-HLS path of buildTypedMediaSource;
     * HLS load errors use the longer overload below.
     */
    @Override
    public void onLoadError( IOException error ) {
        //do nothing
    }

    /**
     * The next four methods share these first nine parameters and differ only in what follows.
     * onLoadCanceled has the same list as onLoadCompleted, so keep the name and full list
     * together when overriding.
     */
    @Override
    public void onLoadStarted( DataSpec dataSpec,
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

    /**
     * The AdaptiveMediaSourceEventListener overload, reached from HlsMediaSource; wasCanceled
     * tells whether the load was abandoned because of the error.
     */
    @Override
    public void onLoadError( DataSpec dataSpec,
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

    /**
     * loadDurationMs and bytesLoaded give the finished load's time and size, from which a subclass
     * could derive throughput: 500,000 bytes in 250 ms is 2,000,000 bytes per second.
     */
    @Override
    public void onLoadCompleted( DataSpec dataSpec,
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
    public void onLoadCanceled( DataSpec dataSpec,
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

    /**
     * Signals that the format passed on for playback changed at mediaTimeMs, for example when HLS
     * switches quality.
     */
    @Override
    public void onDownstreamFormatChanged( int trackType,
                   Format trackFormat,
                   int trackSelectionReason,
                   Object trackSelectionData,
                   long mediaTimeMs ) {
        //do nothing
    }
}
