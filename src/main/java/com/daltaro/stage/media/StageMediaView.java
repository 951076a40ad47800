package com.daltaro.stage.media;

import com.daltaro.model.festival.StageMedia;

/**
 * Common surface for stage media. Types without playback leave play, pause and seekTo empty.
 */
public interface StageMediaView
{
	/*
		Shows the given stage media.
	 */
	void showMedia( StageMedia screenTemplate );

	/*
		Hides the media.
	 */
	void hide();

	/*
		Removes any media or layouts from the container.
	 */
	void clear();

	/*
		Instructs the view to begin playing.
	 */
	void play();

	/*
		Instructs the view to seek to a position in milliseconds.
	 */
	void seekTo( long millis );

	/*
		Instructs the view to rewind.
	 */
	void rewind();

	/*
		Instructs the view to pause.
	 */
	void pause();
}
