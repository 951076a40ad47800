/*
 * Builds SimpleExoPlayer instances and the media sources they play. A URL ending in .m3u8, or the
 * type hint "hls", gets HLS loading; any other URL gets extractor-based loading, and looping
 * playback reads through a shared on-disk LRU cache. Each create method first calls
 * createBasePlayer, which stores the given Context in mContext. The data source factories and the
 * cache directory lookup read that field afterwards, so the player must be made before the source.
 * One bandwidth meter and a static map of caches keyed by directory are shared by all builders.
 * Players come back paused with the optional listener attached, and those given a URL are already
 * prepared.
 */
package com.daltaro.media;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings( "deprecation" )
public class ExoPlayerBuilder {

    /**
     * Every data source built with metering shares this one meter, so bandwidth measured by one
     * player feeds the estimates seen by all of them.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    /**
     * One disk cache per directory, shared by every builder and player.
     */
    private static final Map<File, SimpleCache> CACHES = new HashMap<>();
    /**
     * Set by the Context constructor and overwritten by every createBasePlayer call, so later
     * buildMediaSource calls use whichever context came last; it stays null after the no-argument
     * constructor until a player is created.
     */
    private Context mContext;

    /**
     * Leaves mContext null, so buildMediaSource throws until one of the create methods has
     * supplied a context.
     */
    public ExoPlayerBuilder() {

    }

    public ExoPlayerBuilder( Context context ) {
        mContext = context;
    }

    /**
     * No media source is attached here, so the caller must supply one. The listener may be null;
     * then none is added.
     */
    public SimpleExoPlayer createPlayer( Context context, @Nullable ExoPlayer.EventListener exoPlayerEventListener ) {
        SimpleExoPlayer exoPlayer = createBasePlayer( context );
        if( exoPlayerEventListener != null ) {
            exoPlayer.addListener( exoPlayerEventListener );
        }
        //don't play when ready
        exoPlayer.setPlayWhenReady( false );

        // Returned unprepared, so nothing loads until the caller prepares it with a source.
        return exoPlayer;
    }

    public SimpleExoPlayer createPlayerWithType( Context context,
                                                 String uri,
                                                 @Nullable PlayerListener playerListener,
                                                 String videoType ) {
        // This must run before buildTypedMediaSource because it sets mContext, which the data
        // source factories and getExternalCacheDir read; swapped, a builder made with the
        // no-argument constructor would dereference a null context.
        SimpleExoPlayer exoPlayer = createBasePlayer( context );
        // Passing false keeps this path off the disk cache; the same listener also receives the
        // source's own load events.
        MediaSource mediaSource = buildTypedMediaSource(
                uri,
                playerListener,
                videoType,
                false
        );

        // Added before prepare, so the listener sees the state changes that preparation starts.
        if( playerListener != null ) {
            exoPlayer.addListener( playerListener );
        }
        exoPlayer.prepare( mediaSource );
        //don't play when ready
        exoPlayer.setPlayWhenReady( false );

        return exoPlayer;
    }

    public SimpleExoPlayer createPlayerForUrl( Context context,
                                               String uri,
                                               @Nullable PlayerListener playerListener ) {
        // An empty type means only a URL ending in .m3u8 selects HLS; everything else goes through
        // the uncached extractor path.
        return createPlayerWithType( context, uri, playerListener, "" );
    }

    @SuppressWarnings( "ConstantConditions" )
    public MediaSource buildMediaSource( String videoUrl,
                                         PlayerListener playerListener ) {

        // The context must come from the constructor or an earlier create call, because unlike the
        // create methods this one never sets it.
        if( mContext == null ) {
            throw new RuntimeException( "Context can not be null in ExoPLayerBuilder createMediaSource()" );
        }

        // Always extractor-based, skipping the .m3u8 check that buildTypedMediaSource makes; the
        // last argument, the URL string, is the source's custom cache key.
        return new ExtractorMediaSource(
                Uri.parse( videoUrl ),
                createDataSourceFactory( true ),
                new DefaultExtractorsFactory(),
                -1,
                null,
                playerListener,
                videoUrl
        );
    }

    /**
     * Has the same mContext requirement as buildMediaSource and, unlike createLoopingPlayer, does
     * not read through the disk cache.
     */
    public MediaSource buildLoopingMediaSource( String videoUrl,
                                                PlayerListener playerListener ) {
        MediaSource mediaSource = buildMediaSource( videoUrl, playerListener );
        // A LoopingMediaSource given only a source repeats it indefinitely.
        return new LoopingMediaSource( mediaSource );
    }

    public SimpleExoPlayer createLoopingPlayer( Context context,
                                                String videoUrl,
                                                @Nullable PlayerListener playerListener ) {

        // Created first so mContext is set before the cache directory is looked up below.
        SimpleExoPlayer exoPlayer = createBasePlayer( context );
        if( playerListener != null ) {
            exoPlayer.addListener( playerListener );
        }

        // True routes non-HLS URLs through the shared disk cache, so repeats can be read from disk
        // instead of fetched again; an HLS URL ignores the flag.
        MediaSource mediaSource = buildTypedMediaSource(
                videoUrl,
                playerListener,
                "",
                true
        );

        // Wraps whichever source was chosen, HLS included.
        LoopingMediaSource loopingMediaSource = new LoopingMediaSource( mediaSource );
        exoPlayer.prepare( loopingMediaSource );

        exoPlayer.setPlayWhenReady( false );

        return exoPlayer;
    }

    @SuppressWarnings( "ConstantConditions" )
    private MediaSource buildTypedMediaSource( String url,
                                               @Nullable PlayerListener playerListener,
                                               String videoType,
                                               boolean isLooping ) {

        MediaSource returnSource;

        // Trim drops surrounding whitespace before a case-sensitive suffix test: "a.m3u8 "
        // matches, while "a.M3U8" is HLS only when videoType is "hls". Calling equals on the
        // literal lets a null videoType fall through to the extractor path, whereas a null url
        // throws on trim.
        if( url.trim().endsWith( ".m3u8" ) || "hls".equals( videoType ) ) {
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the main thread; that handler delivers the listener's source
            // events.
            returnSource = new HlsMediaSource(
                    Uri.parse( url ),
                    createDataSourceFactory( true ),
                    new Handler(),
                    playerListener
            );
        }
        else {
            DataSource.Factory dataSourceFactory;

            if( isLooping ) {
                // The directory is also the key into the shared cache map, so players looping from
                // the same directory share one cache.
                dataSourceFactory = createCacheDataSourceFactory( mContext.getExternalCacheDir() );
            }
            else {
                dataSourceFactory = createDataSourceFactory( true );
            }

            // The URL string in the last position again serves as the custom cache key.
            returnSource = new ExtractorMediaSource(
                    Uri.parse( url ),
                    dataSourceFactory,
                    new DefaultExtractorsFactory(),
                    -1,
                    null,
                    playerListener,
                    url
            );
        }

        return returnSource;
    }

    private SimpleExoPlayer createBasePlayer( Context context ) {
        // The source builders and data source factories below all read mContext and rely on this
        // assignment.
        mContext = context;

        // Each call returns a new player; nothing in this class keeps a reference to it.
        return ExoPlayerFactory.newSimpleInstance( context, new DefaultTrackSelector() );
    }

    // 20 MB disk cache
    private DataSource.Factory createCacheDataSourceFactory( File cacheDirectory ) {
        // Reuses the SimpleCache already made for this directory, so its size limit is shared by
        // every player caching there.
        SimpleCache cache = getCache( cacheDirectory );
        // Cache misses go straight to HTTP with the bare agent string and no bandwidth meter,
        // unlike the non-looping path, which uses DefaultDataSourceFactory with a metered HTTP
        // factory and an agent built by Util.getUserAgent.
        DefaultHttpDataSourceFactory upstreamFactory = new DefaultHttpDataSourceFactory( "MEDIA_PLAYER_AGENT" );

        return new CacheDataSourceFactory( cache, upstreamFactory );
    }

    /**
     * Static and synchronized so concurrent builders cannot each create a SimpleCache for the same
     * directory; the map gains one entry per distinct directory and nothing here removes entries.
     */
    private static synchronized SimpleCache getCache( File cacheDirectory ) {
        SimpleCache cache = CACHES.get( cacheDirectory );
        if( cache == null ) {
            // 20*1024*1024 = 20,971,520 bytes; once the cache exceeds this, the evictor drops the
            // least recently used content first.
            cache = new SimpleCache( cacheDirectory, new LeastRecentlyUsedCacheEvictor( 20*1024*1024 ) );
            CACHES.put( cacheDirectory, cache );
        }
        return cache;
    }

    /**
     * Every call in this class passes true, so every factory built here shares BANDWIDTH_METER;
     * false would pass null and leave transfers unmeasured.
     */
    private DataSource.Factory createDataSourceFactory( boolean useBandwidthMeter ) {
        return createUpstreamFactory( useBandwidthMeter ? BANDWIDTH_METER : null );
    }

    private DataSource.Factory createUpstreamFactory( DefaultBandwidthMeter bandwidthMeter ) {
        // DefaultDataSourceFactory reads local file and asset URIs itself and hands other schemes
        // such as http and https to the HTTP factory, with the meter observing both.
        return new DefaultDataSourceFactory( mContext, bandwidthMeter, createHttpDataSourceFactory( bandwidthMeter ) );
    }

    private HttpDataSource.Factory createHttpDataSourceFactory( DefaultBandwidthMeter bandwidthMeter ) {
        // Util.getUserAgent builds the agent string from the app's name and the given tag.
        return new DefaultHttpDataSourceFactory( Util.getUserAgent(
                mContext,
                "MEDIA_PLAYER_AGENT" ),
                bandwidthMeter
        );
    }
}
