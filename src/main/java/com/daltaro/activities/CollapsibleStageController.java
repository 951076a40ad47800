package com.daltaro.activities;

/**
 * Moves a collapsible stage between fully expanded and fully collapsed. The StageSlideHelper that
 * turns drags into slide offsets reports to it, and it passes the changes on to the stage's view.
 * utils.StageCollapseController is the implementation.
 */
public interface CollapsibleStageController
{
	void setStage( StageSlideHelper stage );

	/**
	 * @param offset 1 for the full stage, 0 for the collapsed one
	 */
	void onSlideOffset( float offset );

	/**
	 * @param elevation 0 while fully expanded, rising to 1 as the stage collapses
	 */
	void onElevation( float elevation );

	boolean canCollapse();

	void collapse();

	void expand();

	/**
	 * True while the stage sits between fully expanded and fully collapsed.
	 */
	boolean isStageMoving();
}
