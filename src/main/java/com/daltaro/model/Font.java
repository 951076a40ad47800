package com.daltaro.model;

import android.util.TypedValue;

/**
 * A template font: the name of a font file under assets/fonts (without ".ttf") and a size, as in
 * {"fontName": "Roboto-Regular", "fontSize": 14}.
 */
public class Font extends Entity
{
	private static final long serialVersionUID = 7904564836203125473L;

	private String fontName;
	private int fontSize;
	private int complexUnit = TypedValue.COMPLEX_UNIT_SP;

	public Font()
	{
	}

	public String getFontName()
	{
		return fontName;
	}

	public void setFontName(String fontName)
	{
		this.fontName = fontName;
	}

	public int getFontSize()
	{
		return fontSize;
	}

	public void setFontSize(int fontSize)
	{
		this.fontSize = fontSize;
	}


	public void setComplexUnit(int complexUnit)
	{
		this.complexUnit = complexUnit;
	}

	@Override
	public String toString()
	{
		return "Font{fontName='" + fontName + "', fontSize=" + fontSize + ", complexUnit=" + complexUnit + '}';
	}
}
