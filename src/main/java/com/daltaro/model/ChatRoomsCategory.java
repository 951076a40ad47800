package com.daltaro.model;

/**
 * The chat rooms entry of the legacy list menu.
 */
public class ChatRoomsCategory extends Entity
{
	private static final long serialVersionUID = 982417002383981867L;
}
