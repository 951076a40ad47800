package com.daltaro.utils;

/**
 * Implemented by classes whose work can be canceled.
 */
public interface Cancelable
{
	/**
	 * Cancel the instance
	 */
	void cancel();
}
