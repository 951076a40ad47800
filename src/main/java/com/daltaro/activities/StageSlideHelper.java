package com.daltaro.activities;

import com.daltaro.LayoutUtils;
import com.daltaro.stage.StageFragment;

/**
 * Turns vertical drags over the chat into the stage's slide offset, from 1 (full stage) down to 0
 * (collapsed stage), and reports it to the controller. While a finger is down (settle(1)) each
 * drag step moves the stage; once it lifts (settle(0)) the stage snaps to the nearer end.
 */
public class StageSlideHelper
{
	public static final int STATE_IDLE = 0;
	public static final int STATE_DRAGGING = 1;

	private static final float COLLAPSED = 0f;
	private static final float EXPANDED = 1f;
	// Share of the stage height a drag has to cover to go from one end to the other.
	private static final float DRAG_RANGE = .6f;

	private final CollapsibleStageController controller;
	private float offset = EXPANDED;
	// The end the controller was last told the stage rests at.
	private float settledOffset = EXPANDED;
	private int state = STATE_IDLE;

	public StageSlideHelper( CollapsibleStageController controller )
	{
		this.controller = controller;
	}

	/**
	 * @param state STATE_DRAGGING while a finger moves, STATE_IDLE when it is down or lifted
	 */
	public void settle( int state )
	{
		this.state = state;
		if ( state == STATE_IDLE && offset != settledOffset )
		{
			// Past the middle of the range the stage goes on collapsing, otherwise it springs back.
			if ( offset < ( COLLAPSED + EXPANDED ) / 2 )
			{
				collapse();
			}
			else
			{
				expand();
			}
		}
	}

	/**
	 * @param distance pixels the finger moved up since the last step; negative when it moved down
	 */
	public void onStageDragged( int distance )
	{
		if ( distance == 0 )
		{
			return;
		}
		float newOffset = offset - distance / getDragRange();
		newOffset = Math.max( COLLAPSED, Math.min( EXPANDED, newOffset ) );
		if ( newOffset != offset )
		{
			setOffset( newOffset );
		}
	}

	public void collapse()
	{
		setOffset( COLLAPSED );
		settledOffset = COLLAPSED;
		controller.collapse();
	}

	/**
	 * Brings the stage back to its full size. Returns true once it is fully expanded, which is not
	 * the case while a finger is still dragging it.
	 */
	public boolean expand()
	{
		if ( state == STATE_DRAGGING )
		{
			return offset == EXPANDED;
		}
		if ( offset != EXPANDED )
		{
			setOffset( EXPANDED );
		}
		if ( settledOffset != EXPANDED )
		{
			settledOffset = EXPANDED;
			controller.expand();
		}
		return true;
	}

	private void setOffset( float offset )
	{
		this.offset = offset;
		controller.onSlideOffset( offset );
		controller.onElevation( EXPANDED - offset );
	}

	private float getDragRange()
	{
		int stageHeight = StageFragment.stageMaxHeight;
		if ( stageHeight <= 0 )
		{
			// Same 16:9 stage the fragment sizes from the screen width.
			stageHeight = (int) ( LayoutUtils.getScreenWidth() * 9.0 / 16.0 );
		}
		return Math.max( 1f, stageHeight * DRAG_RANGE );
	}
}
