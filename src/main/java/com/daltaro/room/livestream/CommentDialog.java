/*
 * A bottom-anchored input dialog for writing live stream comments. show() builds a new dialog,
 * moves any text from the source EditText into it and forces the keyboard up. Closing by keyboard
 * close, back, enter or saveAndClose copies a non-blank draft back to the source. sendComment
 * builds a TEXT ForumChat for the logged-in user and hands it to a weakly held listener. The shown
 * flag blocks a second show until onDismiss clears it, and setup can rebind the same instance to
 * another activity, listener, screen or source field.
 */
package com.daltaro.room.livestream;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.creator.mattsteffanina.R;
import com.daltaro.UiHelper;
import com.daltaro.composer.ComposerEditText;
import com.daltaro.model.Model;
import com.daltaro.model.Screen;
import com.daltaro.model.festival.ForumChat;
import com.daltaro.model.festival.ForumUser;
import com.daltaro.model.festival.UserLogin;

import java.lang.ref.WeakReference;

public class CommentDialog implements DialogInterface.OnDismissListener, DialogInterface.OnKeyListener, ComposerEditText.OnSoftKeyboardCloseListener {
    private Activity activity;
    /**
     * Held weakly so the dialog does not keep the listener alive. If the listener is gone,
     * sendComment sends nothing.
     */
    private WeakReference<ForumChatListener> listener;
    private Dialog dialog;
    private ComposerEditText commentText;
    private Screen.ComposerScreen screen;
    private EditText sourceText;
    private boolean shown = false;

    public CommentDialog(Activity activity, ForumChatListener listener, Screen.ComposerScreen screen, EditText editText) {
        setup(activity, listener, screen, editText);
    }

    public void setup(Activity activity, ForumChatListener listener, Screen.ComposerScreen screen, EditText editText) {
        this.activity = activity;
        this.listener = new WeakReference<>(listener);
        this.screen = screen;
        this.sourceText = editText;
    }

    public void show() {
        // Shows at most once until dismissed, and only while the activity is neither finishing nor
        // destroyed.
        if (!shown && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            shown = true;
            // ADJUST_NOTHING keeps the activity behind the dialog from resizing or panning when
            // the keyboard opens.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

            dialog = new Dialog(activity, R.style.NoPaddingDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.live_stream_comment_dialog);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            // Each show inflates a new layout, so this field starts empty apart from the text
            // copied in just below.
            commentText = (ComposerEditText) dialog.findViewById(R.id.comment_text);
            commentText.setImeOptions(EditorInfo.IME_ACTION_SEND);
            styleInput(commentText);

            commentText.setOnSoftKeyboardCloseListener(this);

            // Moves the text rather than copying it: from here the draft lives only in the dialog
            // field until a close path writes it back.
            if (!sourceText.getText().toString().isEmpty()) {
                commentText.setText(sourceText.getText());
                sourceText.setText("");
            }

            Window window = dialog.getWindow();
            WindowManager.LayoutParams wmlp = window.getAttributes();
            wmlp.gravity = Gravity.BOTTOM;
            wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wmlp.verticalMargin = 0;
            wmlp.flags = wmlp.flags & ~WindowManager.LayoutParams.FLAG_DIM_BEHIND; // Removes dark overlay while keyboard is hidden

            window.setAttributes(wmlp);

            dialog.setOnDismissListener(this);

            // Outside taps cannot close the dialog, so every close passes through a path that
            // saves the draft.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(this);

            UiHelper.showDialogSafely(dialog);

            commentText.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED raises the keyboard right away, since the field has just been focused.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    @Override
    public void onSoftKeyboardClose(EditText view) {
        copyDraftBack();

        hideKeyboard();
        // The draft is copied before dismissing, so closing the keyboard ends the dialog without
        // losing typed text.
        dialog.dismiss();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back keeps the draft in the source, since the next show builds a fresh field.
            copyDraftBack();
            // Cancel and then dismiss; the dismiss callback clears shown so show() can run again.
            this.dialog.cancel();
            this.dialog.dismiss();

            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // Enter always closes the dialog. Text that was not sent is copied back to the
            // source.
            sendComment();
            // Runs after sendComment: a successful send empties the field, so nothing is copied,
            // while a failed or skipped send puts the text back into the source.
            copyDraftBack();

            hideKeyboard();
            this.dialog.dismiss();

            handled = true;
        }

        return handled;
    }

    private void copyDraftBack() {
        // Whitespace-only drafts are not copied, so the source field keeps what it had.
        if (!commentText.getText().toString().trim().isEmpty()) {
            sourceText.setText(commentText.getText());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        shown = false;
    }

    // Hides the keyboard and dialog while saving the comment
    public void saveAndClose() {
        // Does nothing before the first show has created a dialog.
        if (dialog != null) {
            if (!commentText.getText().toString().trim().isEmpty()) {
                sourceText.setText(commentText.getText());
                // Unlike copyDraftBack, this also empties the dialog field, so the text exists
                // only in the source afterwards.
                commentText.setText("");
            }

            hideKeyboard();
            dialog.dismiss();
        }
    }

    private void hideKeyboard() {
        if (this.dialog != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
        }
    }

    private void styleInput(EditText input) {
        // Without a screen config, the field keeps its layout defaults and has no length filter.
        if (screen !=null) {
            input.setBackgroundColor(Color.WHITE);
            UiHelper.applyFontAndColor(input, screen.getFontText(), Color.BLACK);
            input.setHint(screen.getInputTextPrompt());
            input.setHintTextColor(Color.LTGRAY);

            int maxLength = screen.getMaximumTextLength();
            // A configured maximum of zero means no limit: 0 becomes Integer.MAX_VALUE, while 140
            // gives LengthFilter(140).
            if (maxLength == 0) {
                maxLength = Integer.MAX_VALUE;
            }

            // setFilters replaces any filters already on the field, so this length filter is the
            // only one.
            input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        }
    }

    /**
     * Sends comment
     */
    public void sendComment() {
        // The comment is trimmed, so "  hi " is sent as "hi" and an all-space comment counts as
        // empty.
        String comment = commentText.getText().toString().trim();
        // Null when the listener has been garbage collected; nothing is sent then and the text
        // stays in the field.
        ForumChatListener castListener = listener.get();

        if (comment.length() != 0 && castListener != null) {
            try {
                ForumUser forumUser = getForumUser();
                // With no logged-in user, nothing is sent and the field keeps the text, so the
                // enter path copies it back to the source.
                if (forumUser != null) {
                    ForumChat forumChat = new ForumChat();
                    forumChat.setUser(forumUser);
                    forumChat.setText(comment);
                    forumChat.setType("TEXT");
                    castListener.sendChat(forumChat);
                    // The field is cleared only after sendChat returns; if it throws, the catch
                    // below leaves the text in place.
                    commentText.setText("");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public ForumUser getForumUser() {
        ForumUser forumUser = null;

        // The user comes from the Model singleton's login and is null when no login is stored.
        UserLogin userLogin = Model.getInstance().getUserLogin();
        if (userLogin != null) {
            forumUser = userLogin.toForumUser();
        }

        return forumUser;
    }

    /**
     * Interface that will be used to pass data back to View.
     */
    public interface ForumChatListener {
        void sendChat(ForumChat comment);
    }
}
