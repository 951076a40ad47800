package com.daltaro.composer;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/**
 * Edit text that reports a back press to a listener and rewrites the IME options so the enter
 * action stays available and the extract UI stays off.
 */
public class ComposerEditText extends AppCompatEditText
{
    /**
     * The Interface OnSoftKeyboardCloseListener.
     */
    public interface OnSoftKeyboardCloseListener
    {
        /**
         * On soft keyboard close.
         */
        void onSoftKeyboardClose(EditText editText);
    }

    private OnSoftKeyboardCloseListener keyboardCloseListener;

    /**
     * Instantiates a new view edit text.
     *
     * @param context the context
     * @param attrs the attrs
     * @param defStyle the def style
     */
    public ComposerEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public ComposerEditText(Context context) {
        super(context);
    }

    public ComposerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs)
    {
        InputConnection connection = super.onCreateInputConnection(outAttrs);

        // Only the action bits of imeOptions are taken here; the flag bits are handled by the
        // checks below.
        int imeActions = outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION;

        // Masking with IME_ACTION_UNSPECIFIED (zero) never matches, so the
        // action bits are left as they are.
        //
        if ((imeActions & EditorInfo.IME_ACTION_UNSPECIFIED) != 0)
        {
            // Clear the action bits.
            //
            outAttrs.imeOptions ^= imeActions;

            // Now we add in the action.
            //
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_UNSPECIFIED;
        }

        // If the IME was told to hide the enter action, let it show it again.
        //
        if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0)
        {
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }

        // Keep the IME out of its full-screen extract mode.
        //
        if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_EXTRACT_UI) == 0)
        {
            outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        }

        // Return the input connection.
        //
        return connection;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
        boolean result = super.onKeyPreIme(keyCode, event);
        // Only the key-up half of a back press is reported; the key-down half gets the default
        // handling. With a listener set, the event counts as consumed and true is returned
        // whatever the superclass returned.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
        {
            if (keyboardCloseListener != null)
            {
                keyboardCloseListener.onSoftKeyboardClose(this);
                result = true;
            }
        }

        return result;
    }

    /**
     * Sets the on soft keyboard close listener.
     *
     * @param listener the new on soft keyboard close listener
     */
    public void setOnSoftKeyboardCloseListener(OnSoftKeyboardCloseListener listener)
    {
        // Passing null stops the reports; back presses then return the superclass result.
        this.keyboardCloseListener = listener;
    }
}
