/*
 * Volley error that carries an ErrorType. The code constructors resolve the type through
 * ErrorType.fromCode, so unknown codes become DEFAULT. The constructor taking only a Throwable
 * leaves the type null, so callers of getErrorType must handle null.
 */
package com.daltaro.callbacks;

import com.android.volley.VolleyError;

public class ServiceException extends VolleyError
{
    private ErrorType errorType;

    public ServiceException(int code)
    {
        this(ErrorType.fromCode(code));
    }

    public ServiceException(ErrorType errorType)
    {
        super(errorType.getMessage());
        this.errorType = errorType;
    }

    /**
     * Keeps the given description as the message instead of the type's resource message.
     */
    public ServiceException(int code, String description)
    {
        super(description);
        errorType = ErrorType.fromCode(code);
    }

    public ServiceException(Throwable throwable)
    {
        super(throwable);
    }

    public ServiceException(ErrorType errorType, Throwable throwable)
    {
        super(throwable);
        this.errorType = errorType;
    }

    public ErrorType getErrorType()
    {
        return errorType;
    }
}
