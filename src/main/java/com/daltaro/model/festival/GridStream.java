package com.daltaro.model.festival;

import com.daltaro.model.Entity;

/**
 * The grid stream of the scaffold.
 */
public class GridStream extends Entity
{
	private static final long serialVersionUID = -3824220067685423110L;
}
