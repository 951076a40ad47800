/*
 * Holds one lazily created, shared page index that VerticalMediaPresenter resets on load and
 * updates on every successful page turn.
 */
package com.daltaro.room.vertical;

public class PageState {
	private static PageState instance;
	private int page;

	public static PageState getInstance() {
		if (instance == null) {
			instance = new PageState();
		}
		return instance;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int p) {
		page = p;
	}
}
