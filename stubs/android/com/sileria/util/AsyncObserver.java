// Stand-in for the Sileria library interface com.sileria.util.AsyncObserver (not served by any registry).
package com.sileria.util;

/**
 * Receives the outcome of an asynchronous task: a result or a failure.
 */
public interface AsyncObserver<T, E extends Throwable> {

	void onSuccess(T result);

	void onFailure(E error);
}
