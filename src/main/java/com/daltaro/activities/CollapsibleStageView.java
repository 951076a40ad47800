package com.daltaro.activities;

import android.view.View;

import com.daltaro.stage.StageFragment;

/**
 * A stage that can be scaled down into a small corner stage while the chat below it is scrolled.
 */
public interface CollapsibleStageView
{
	/**
	 * @param collapsePercent the stage's size, 1 for full and 0 for collapsed
	 */
	void adjustStageCollapse( float collapsePercent );

	void adjustStageElevation( float progress );

	int getCollapsedStageHeight();

	StageFragment.StageContentHandler getStageContentController();

	void setCollapsibleStageController( CollapsibleStageController controller );

	void setStageToFullyCollapsed();

	void setStageToFullyExpanded();

	/**
	 * Touches outside the collapsed stage are passed on to this view.
	 */
	void setTouchDelegatorView( View view );
}
