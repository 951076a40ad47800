package com.daltaro.model;

/**
 * Base of the legacy sequence: an id and a name.
 */
@Deprecated
public abstract class AbstractSequence extends Entity
{
	private static final long serialVersionUID = 5082564862913574021L;

	protected String id;
	protected String name;

	public abstract String getId();

	public abstract String getName();
}
