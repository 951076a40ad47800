package com.daltaro.model.festival;

/**
 * A button drawn as an image on an image (close and plus buttons); styled and tracked like any
 * Button.
 */
public class ImageOnImageButton extends Button
{
	private static final long serialVersionUID = 2864445373747809546L;
}
