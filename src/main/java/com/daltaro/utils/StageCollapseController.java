/*
 * Passes stage slide and elevation changes on to the collapsible stage view and records whether
 * the stage is mid-slide. setStage must be called before canCollapse can return true.
 */
package com.daltaro.utils;

import com.daltaro.activities.CollapsibleStageController;
import com.daltaro.activities.CollapsibleStageView;
import com.daltaro.activities.StageSlideHelper;

public class StageCollapseController implements CollapsibleStageController
{
	private StageSlideHelper stage;
	private CollapsibleStageView host;
	private boolean collapsible = true;
	// True while the last slide offset lies between fully expanded and fully collapsed.
	private boolean moving;

	public StageCollapseController( CollapsibleStageView host )
	{
		this.host = host;
	}

	@Override
	public void setStage( StageSlideHelper stage )
	{
		this.stage = stage;
	}

	@Override
	public void onSlideOffset( float offset )
	{
		// For example, an offset of 0.5 sets moving, while exactly 0 or 1 clears it.
		moving = offset > 0f && offset < 1f;
		if ( collapsible )
		{
			host.adjustStageCollapse( offset );
		}
	}

	@Override
	public void onElevation( float elevation )
	{
		host.adjustStageElevation( elevation );
	}

	@Override
	public boolean canCollapse()
	{
		// Short-circuits, so stage.expand() is called only when collapsing is allowed and a stage
		// is set.
		return collapsible && stage != null && stage.expand();
	}

	@Override
	public void collapse()
	{
		moving = false;
		host.setStageToFullyCollapsed();
	}

	@Override
	public void expand()
	{
		moving = false;
		host.setStageToFullyExpanded();
	}

	public boolean isStageMoving()
	{
		return moving;
	}
}
