/*
 * Maps numeric error codes to messages stored as string resources. The message is looked up in the
 * app resources on every getMessage call rather than stored. fromCode scans the constants in
 * declaration order and falls back to DEFAULT (code 9999) when no code matches.
 */
package com.daltaro.callbacks;

import com.creator.mattsteffanina.R;
import com.daltaro.application.VictoriousApp;

public enum ErrorType
{
    MODEL_VALIDATION_ERROR(300, R.string.model_validation_error),
    AUTHORIZATION(401, R.string.authorization_error),
    HTTP_INTERNAL_SERVER_ERROR(500, R.string.http_internal_server_error),
    INVALID_USER(1002, R.string.invalid_user),
    INTERNET_NOT_CONNECTED(9998, R.string.internet_not_connected),
    DEFAULT(9999, R.string.default_error);

    private final int code;
    private final int messageId;

    ErrorType(int code, int messageId)
    {
        this.code = code;
        this.messageId = messageId;
    }

    public int getCode()
    {
        return code;
    }

    public String getMessage()
    {
        return VictoriousApp.getAppResources().getString(messageId);
    }

    /**
     * Example: 401 gives AUTHORIZATION, while an unlisted code such as 404 gives DEFAULT.
     */
    public static ErrorType fromCode(int code)
    {
        for (ErrorType errorType : values())
        {
            if (errorType.code == code)
            {
                return errorType;
            }
        }

        return DEFAULT;
    }
}
