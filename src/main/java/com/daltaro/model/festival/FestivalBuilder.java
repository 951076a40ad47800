package com.daltaro.model.festival;

/**
 * Base of the builders of the festival model objects.
 *
 * @param <T> the type built
 */
public abstract class FestivalBuilder<T>
{
	/**
	 * Builds the object and checks its @ClassInvariant fields (AppUtils.validateInvariants).
	 */
	public abstract T build();

	/**
	 * Builds the object without any check.
	 */
	public abstract T buildWithoutValidation();

	/**
	 * A new object with every field at its default, whatever was set on the builder.
	 */
	public abstract T emptyBuild();
}
