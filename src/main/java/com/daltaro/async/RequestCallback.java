/*
 * Callback for a request's outcome: a typed result on success, a ServiceException on failure.
 */
package com.daltaro.async;

import com.daltaro.callbacks.ServiceException;
import com.sileria.util.AsyncObserver;

public interface RequestCallback<T> extends AsyncObserver<T, ServiceException>
{
    @Override
    void onSuccess(T result);
    void onFailure(ServiceException throwable);
}
