/*
 * IOException subtype, with or without a message, that callers can catch separately from other I/O
 * failures.
 */
package com.daltaro.callbacks;

import java.io.IOException;

public class ContentIOException extends IOException
{
    public ContentIOException()
    {
        super();
    }

    public ContentIOException(String message)
    {
        super(message);
    }
}
