/*
 * Lets the user change the account password on a form of three fields. Every edit in any field
 * sends all three texts to the presenter's validateFields. The save button hands its click to the
 * presenter, and save checks the new password locally before passing the old and new passwords to
 * presenter.updatePassword. The outcome comes back through onPasswordUpdated, which closes the
 * page, or through showError, which keeps the page open for another try. The presenter is attached
 * in onCreate and detached in onDestroy.
 */
package com.daltaro.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.creator.mattsteffanina.R;
import com.daltaro.AppUtils;
import com.daltaro.UiHelper;
import com.daltaro.callbacks.ServiceException;
import com.daltaro.feature.presenters.ChangePasswordPresenter;
import com.daltaro.feature.views.ChangePasswordView;
import com.daltaro.model.Screen;
import com.daltaro.utils.FormValidator;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Changes the password of the logged-in account, opened from the profile menu. The user types
 * the current password and the new one twice; ChangePasswordPresenter sends the account update
 * and reports its result.
 */
public class ChangePasswordActivity extends AppCompatActivity implements ChangePasswordView {

    /**
     * Created near the end of onCreate. The text watchers and the save listener are set up before
     * it and read this field only when they fire, so they rely on it being assigned by then.
     */
    private ChangePasswordPresenter presenter;

    private Toolbar toolbar;
    private SimpleDraweeView backgroundView;
    private EditText oldPasswordField;
    private EditText newPasswordField;
    private EditText confirmPasswordField;
    private Button saveButton;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backgroundView = (SimpleDraweeView) findViewById(R.id.background_view);
        oldPasswordField = (EditText) findViewById(R.id.old_password);
        newPasswordField = (EditText) findViewById(R.id.new_password);
        confirmPasswordField = (EditText) findViewById(R.id.confirm_password);
        saveButton = (Button) findViewById(R.id.save_password);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        toolbar.setTitle(R.string.change_password);
        toolbar.setNavigationIcon(R.drawable.toolbar_back_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });

        // One watcher serves all three fields, because validation always looks at all three texts
        // together, whichever one changed.
        final TextWatcher fieldWatcher = new FieldWatcher();
        oldPasswordField.addTextChangedListener(fieldWatcher);
        newPasswordField.addTextChangedListener(fieldWatcher);
        confirmPasswordField.addTextChangedListener(fieldWatcher);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                presenter.savePassword();
            }
        });

        presenter = new ChangePasswordPresenter(this);
        presenter.attachView();
        // The button stays off until all three fields have text.
        validateFields();
    }

    @Override
    protected void onDestroy() {
        // Pairs with attachView in onCreate and runs before the activity's own teardown in
        // super.onDestroy.
        presenter.detachView();
        super.onDestroy();
    }

    /**
     * The template screen may be missing; the navigation bar colours are applied only when set,
     * so a missing colour keeps the layout's.
     */
    @Override
    public void setupView(final Screen.ChangePasswordScreen screen, final int navBackgroundColor, final int navTextColor, final int navIconColor) {
        if (screen != null && screen.getBackground() != null) {
            screen.getBackground().stylizeViewBackground(backgroundView);
        }
        // A colour of 0 counts as unset, so fully transparent (0x00000000) can never be applied
        // through these arguments.
        if (navBackgroundColor != 0) {
            toolbar.setBackgroundColor(navBackgroundColor);
        }
        if (navTextColor != 0) {
            toolbar.setTitleTextColor(navTextColor);
        }
        if (navIconColor != 0) {
            UiHelper.tintToolbar(toolbar, navIconColor);
        }
    }

    @Override
    public void enableButton(final boolean enabled) {
        saveButton.setEnabled(enabled);
    }

    /**
     * A new password shorter than 8 characters, or a confirmation that differs, shows its error
     * on the field and sends nothing.
     */
    @Override
    public void save() {
        // validatePasswords returns null when the passwords pass, and otherwise returns the field
        // to mark and the message resource for it. The old password is not checked here.
        final FormValidator.ValidationResult result = FormValidator.validatePasswords(newPasswordField, confirmPasswordField);
        if (result != null) {
            result.view.setError(getString(result.messageResId));
            result.requestFocus();
            return;
        }

        // The button is disabled here and stays off until showError re-runs validation or
        // onPasswordUpdated finishes the page, so repeated taps send no second update.
        AppUtils.hideKeyboard(this, confirmPasswordField);
        progressBar.setVisibility(View.VISIBLE);
        saveButton.setEnabled(false);
        presenter.updatePassword(oldPasswordField.getText().toString(), newPasswordField.getText().toString());
    }

    @Override
    public void onPasswordUpdated() {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, R.string.password_changed, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void showError(final Throwable error) {
        progressBar.setVisibility(View.GONE);
        // Re-validating turns back on the button that save disabled, based on what the fields
        // still contain.
        validateFields();
        // Only a ServiceException with a non-empty message is shown as is. Any other error, such
        // as an IOException, or a ServiceException with an empty message, shows the generic
        // change_password_failed text.
        final String message = error instanceof ServiceException && !AppUtils.isEmpty(error.getMessage())
                ? error.getMessage()
                : getString(R.string.change_password_failed);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private void validateFields() {
        // Sends the current text of all three fields, in old, new, confirm order.
        presenter.validateFields(oldPasswordField.getText().toString(), newPasswordField.getText().toString(),
                confirmPasswordField.getText().toString());
    }

    private class FieldWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Only afterTextChanged acts, so each edit triggers one validation with the text as it
            // stands after the change.
            validateFields();
        }
    }
}
