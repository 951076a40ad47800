/*
 * Checks form fields and returns a ValidationResult naming the field and a message resource id, or
 * null when the field passes. validatePasswords chains the password check and the confirmation
 * check, stopping at the first failure. The field in the result can take focus through
 * requestFocus.
 */
package com.daltaro.utils;

import android.util.Patterns;
import android.widget.EditText;

import com.creator.mattsteffanina.R;
import com.sileria.util.Utils;

public class FormValidator {

    public static boolean isValidEmail(final String email) {
        // String.matches requires the whole text to fit the platform email pattern, so text with
        // extra characters around an address fails.
        return email.matches(Patterns.EMAIL_ADDRESS.pattern());
    }

    public static boolean isPasswordLongEnough(final String password) {
        // Length counts chars: "abc12345" (8) passes, "abc1234" (7) fails.
        return password.length() >= 8;
    }

    public static ValidationResult validatePasswords(final EditText password,
            final EditText passwordConfirm) {

        final ValidationResult result;

        // Always checks the length here. The confirmation is compared only when the password
        // itself is valid; for example, "short" returns the length message even if the
        // confirmation differs.
        result = validatePassword(password, true);
        if(result == null) {
            return validatePasswordMatch(
                            passwordConfirm,
                            password.getText().toString());
        }

        return result;
    }

    public static ValidationResult validateEmail(final EditText email) {
        final String emailText = email.getText().toString();

        // The empty check comes first, so an empty field gets email_empty rather than the
        // invalid-address message.
        if (Utils.isEmpty(emailText)) {
            return new ValidationResult(email, R.string.email_empty);

        } else if (!isValidEmail(emailText)) {
            return new ValidationResult(email, R.string.email_address_invalid);
        }

        return null;
    }

    public static ValidationResult validatePasswordMatch(
            final EditText password,
            final String matchPassword) {
        final String passwordText = password.getText().toString();

        // An empty confirmation gets the same mismatch message as one that differs.
        if(Utils.isEmpty(passwordText)) {
            return new ValidationResult(password, R.string.passwords_dont_match);

        } else if(!passwordText.equals(matchPassword)) {
            return new ValidationResult(password, R.string.passwords_dont_match);
        }

        return null;
    }

    public static ValidationResult validatePassword(
            final EditText password,
            final boolean checkLength) {
        final String passwordString = password.getText().toString();

        // With checkLength false, any non-empty text passes.
        if (Utils.isEmpty(passwordString)) {
            return new ValidationResult(password, R.string.password_empty);

        } else if (checkLength && !isPasswordLongEnough(passwordString)) {
            return new ValidationResult(password, R.string.enter_valid_password_length);
        }

        return null;
    }

    public static class ValidationResult {
        public int messageResId;
        public EditText view;

        public ValidationResult(final EditText view, final int messageResId) {
            this.view = view;
            this.messageResId = messageResId;
        }

        /**
         * Skips a result built with a null view.
         */
        public void requestFocus() {
            if (view != null) {
                view.requestFocus();
            }
        }
    }
}
