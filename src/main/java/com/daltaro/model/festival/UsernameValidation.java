/*
 * Wraps the boolean result of a username check. success stays false unless it is set, and its
 * setter is marked for tests.
 */
package com.daltaro.model.festival;

import android.support.annotation.VisibleForTesting;

import com.daltaro.model.Entity;

public class UsernameValidation extends Entity
{
    private static final long serialVersionUID = 6216404760687641534L;
    private boolean success = false;

    public boolean getSuccess() { return success; }
    @VisibleForTesting public void setSuccess(final boolean success) { this.success = success; }

    @Override
    public String toString() {
        return "UsernameValidation{" +
                "success=" + success +
                '}';
    }
}
