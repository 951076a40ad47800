package com.daltaro.model;

/**
 * A template colour: red, green and blue from 0 to 255 and alpha from 0 to 1 (1 is opaque), as
 * in {"red": 255, "green": 136, "blue": 0, "alpha": 1}.
 */
public class Color extends Entity
{
	private static final long serialVersionUID = -3115497302452283621L;

	private int red;
	private int green;
	private int blue;
	private float alpha = 1f;

	public Color()
	{
	}

	/**
	 * A colour as an int, 0 (transparent) when the template has none.
	 */
	public static int colorOf(Color color)
	{
		return color == null ? 0 : color.getColor();
	}

	/**
	 * @return the colour as an ARGB int.
	 */
	public int getColor()
	{
		int a = Math.round(clamp(alpha, 0f, 1f) * 255f);
		return (a << 24) | (clamp(red) << 16) | (clamp(green) << 8) | clamp(blue);
	}

	private static int clamp(int value)
	{
		return Math.max(0, Math.min(255, value));
	}

	private static float clamp(float value, float min, float max)
	{
		return Math.max(min, Math.min(max, value));
	}

	@Override
	public String toString()
	{
		return "Color{red=" + red + ", green=" + green + ", blue=" + blue + ", alpha=" + alpha + '}';
	}
}
