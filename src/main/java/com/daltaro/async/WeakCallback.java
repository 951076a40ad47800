/*
 * Holds its caller only through a weak reference, so a pending request does not keep the caller
 * alive. Success and failure are final and are forwarded to onResult or onError only while the
 * caller still exists; once it has been collected, both outcomes are dropped silently. onError
 * does nothing unless a subclass overrides it.
 */
package com.daltaro.async;

import com.daltaro.callbacks.ServiceException;

import java.lang.ref.WeakReference;

public abstract class WeakCallback<ResultType, CallerType> implements RequestCallback<ResultType>
{
    private WeakReference<CallerType> callerRef;

    public WeakCallback(CallerType caller)
    {
        callerRef = new WeakReference<>(caller);
    }

    @Override
    public final void onSuccess(ResultType result)
    {
        CallerType caller = callerRef.get();

        if (caller != null)
        {
            onResult(result, caller);
        }
    }

    @Override
    public final void onFailure(ServiceException exception)
    {
        CallerType caller = callerRef.get();

        if (caller != null)
        {
            onError(exception, caller);
        }
    }

    protected void onError(ServiceException exception, CallerType caller) {}

    protected abstract void onResult(ResultType result, CallerType caller);
}
