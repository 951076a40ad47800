package com.daltaro.cinema;

/**
 * Interface for controlling a player.
 */
public interface PlayerControls
{
	/**
	 * Starts the playback.
	 */
	void play();

	/**
	 * Pauses the playback.
	 */
	void pause();

	/**
	 * Seeks to the given player position (in milliseconds).
	 */
	void seekTo(long positionMilliSeconds);

	/**
	 * Resets the player.
	 */
    void reset();

	/**
	 * Disables volume.
	 */
	void mute();

	/**
	 * Enables volume.
	 */
	void unmute();

	/**
	 * Status queries and teardown calls; their exact meaning is left to each implementation.
	 */
	boolean isReady();

	boolean isPlaying();

	void stop();

	void release();
}
