/*
 * Builds one focus listener that validates an email field and a password field. attachListeners
 * must run before getFocusListener, which returns null until then.
 */
package com.daltaro.callbacks;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;

import com.creator.mattsteffanina.R;
import com.daltaro.AppUtils;

public class FocusValidator
{
    private View.OnFocusChangeListener focusListener;

    public View.OnFocusChangeListener getFocusListener()
    {
        return focusListener;
    }

    /**
     * Each call replaces the earlier listener. The fields and resources are captured, so the
     * listener only validates the views passed here.
     */
    public void attachListeners(final EditText email, final EditText password, final Resources resources)
    {
        focusListener = new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (v instanceof EditText)
                {
                    // Dispatches on the view id, so an EditText with any other id is ignored.
                    switch (v.getId())
                    {
                        case R.id.enter_email:
                            // Email is checked only when focus leaves a non-empty field, so an
                            // untouched field shows no error.
                            if (!hasFocus && email.getText().length() != 0)
                            {
                                AppUtils.validateField(email, resources);
                            }
                            break;

                        case R.id.enter_password:
                            // Password reacts to both gaining and losing focus: an empty field
                            // passes the focus state to setPasswordHint, and a non-empty one runs
                            // the strict check.
                            if (password.getText().length() == 0)
                            {
                                AppUtils.setPasswordHint(password, hasFocus);
                            }
                            else
                            {
                                AppUtils.validateFieldStrict(password, resources);
                            }
                            break;
                    }
                }
            }
        };
    }
}
