package com.daltaro.model.festival;

/**
 * An asset with a pixel width, so the closest width can be picked (LayoutUtils).
 */
public interface WidthAsset
{
	int getWidth();
}
