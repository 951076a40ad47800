/*
 * A titled section of the window menu holding its window groups; WindowNavFragment uses the title
 * as the label of a section tab.
 */
package com.daltaro.model;

import java.util.List;

/**
 * One section of the window menu: a titled list of window groups.
 */
public class WindowSection extends Entity
{
	private static final long serialVersionUID = -4180946232300637417L;

	private String id;
	private String title;
	/**
	 * The getter returns this list as held, so callers see the same list object that was set.
	 */
	private List<WindowGroup> windowGroups;


	public String getTitle()
	{
		return title;
	}

	public List<WindowGroup> getWindowGroups()
	{
		return windowGroups;
	}

	/**
	 * Stores the reference itself, so later changes to the passed list show through
	 * getWindowGroups.
	 */
	public void setWindowGroups(List<WindowGroup> windowGroups)
	{
		this.windowGroups = windowGroups;
	}

	@Override
	public String toString()
	{
		return "WindowSection{id='" + id + "', title='" + title + "', windowGroups=" + windowGroups + '}';
	}
}
