/*
 * Runs the registration step where the user types a username, as the passive view of
 * EnterNamePresenter. onCreateView creates the presenter with the host activity as its
 * EnterNameCallback, wires the views and then binds, which pushes the prompt, background and
 * styling back through the EnterNameView methods. Letters become lowercase as they are typed, each
 * edit is checked against the local rules, and the Done key or submitName passes the text to the
 * presenter for server validation. onDestroyView unbinds the presenter.
 */
package com.daltaro.registration.username;

import android.app.Fragment;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.AppUtils;
import com.daltaro.UiHelper;
import com.daltaro.model.Background;

import java.lang.ref.WeakReference;

public final class EnterNameFragment extends Fragment implements EnterNameView {
    private EnterNamePresenter presenter;
    private EditText userName;
    private TextView descriptionText;
    private SimpleDraweeView registrationNameBackground;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The host activity must implement EnterNameCallback or this cast throws. A new presenter
        // is made each time the view is created.
        presenter = new EnterNamePresenter(this, (EnterNameCallback) getActivity());

        final RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_modreg_entername_screen,
                container, false);

        registrationNameBackground = (SimpleDraweeView) rootView.findViewById(R.id.registration_name_background);
        descriptionText = (TextView) rootView.findViewById(R.id.description_text);
        userName = (EditText) rootView.findViewById(R.id.enter_name);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

        // The watcher holds the presenter weakly, so it cannot keep the presenter alive.
        userName.addTextChangedListener(new NameTextWatcher(presenter));

        final InputFilter[] filters = new InputFilter[1];
        filters[0] = new LowercaseFilter();
        // setFilters replaces every filter already on the field, including any set by the layout,
        // so only LowercaseFilter applies.
        userName.setFilters(filters);

        applyProgressColor();
        final EditorActionListener editorListener = new EditorActionListener();
        userName.setOnEditorActionListener(editorListener);
        // bind calls straight back into setPrompt, setBackground and setUiConfig, so it must come
        // after all the views above are found.
        presenter.bind();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus and the keyboard are restored on every resume and hidden again in onPause.
        userName.requestFocus();
        AppUtils.showKeyboard(getActivity(), userName);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtils.hideKeyboard(getActivity(), userName);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbound with the view it was bound with, so a step covered by the next one no longer
        // hears ACCOUNT_UPDATE. presenter is null if onCreateView never ran.
        if (presenter != null) {
            presenter.unbind();
        }
    }

    @Override
    public void enableProgressSpinner() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void disableProgressSpinner() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void setPrompt(final String prompt) {
        descriptionText.setText(prompt);
    }

    @Override
    public void setBackground(final Background background) {
        // The presenter passes registration.getBackground() unchecked, so a null background would
        // fail here.
        background.stylizeViewBackground(registrationNameBackground);
    }

    @Override
    public void notifyInvalidUserNameFormat() {
        final String usernameErrorMessage = getResources().getString(R.string.username_char_error);
        // Each notify method puts its message on the field and moves focus back to it, so the user
        // can correct the name at once.
        userName.setError(usernameErrorMessage);
        userName.requestFocus();
    }

    @Override
    public void notifyInvalidUserNameSize() {
        final String usernameErrorMessage = getResources().getString(R.string.username_length_error);
        userName.setError(usernameErrorMessage);
        userName.requestFocus();
    }

    @Override
    public void notifyDuplicateUserName() {
        final String usernameErrorMessage = getResources().getString(R.string.user_exists);
        userName.setError(usernameErrorMessage);
        userName.requestFocus();
    }

    @Override
    public void setUiConfig(final UiConfig config) {
        UiHelper.applyFontAndColor(userName, config.getLabelFont(), config.getTextColor());
        userName.setHintTextColor(config.getPlaceholderColor());
        // SRC_ATOP tints the field's background drawable with the accent colour.
        userName.getBackground().setColorFilter(config.getAccentColor(), PorterDuff.Mode.SRC_ATOP);
        UiHelper.applyFontAndColor(descriptionText, config.getHeadingFont(), config.getSecondaryColor());
    }

    private void applyProgressColor() {
        final Drawable mDrawable = progressBar.getIndeterminateDrawable();
        mDrawable.setColorFilter(UiHelper.secondaryAccentColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Public so the host can submit from its own button, as well as from the Done key.
     */
    public void submitName() {
        final String userNameText = userName.getText().toString();
        presenter.submitUsername(userNameText);
    }

    /**
     * Returns null to keep the typed text when it has no uppercase letter. Otherwise it returns
     * the whole inserted range in lowercase, so pasting "AbC" inserts "abc". The result is a plain
     * String, so spans on the inserted text are dropped.
     */
    private static class LowercaseFilter implements InputFilter {
        @Override
        public CharSequence filter(final CharSequence source, final int sourceStart, final int sourceEnd,
                                   final Spanned destination, final int destinationStart, final int destinationEnd) {
            for (int charIndex = sourceStart; charIndex < sourceEnd; charIndex++) {
                if (Character.isUpperCase(source.charAt(charIndex))) {
                    // Only the inserted range from sourceStart to sourceEnd is copied. toLowerCase
                    // uses the default locale.
                    final char[] sourceCopy = new char[sourceEnd - sourceStart];
                    TextUtils.getChars(source, sourceStart, sourceEnd, sourceCopy, 0);
                    final String sourceLower = new String(sourceCopy).toLowerCase();
                    return sourceLower;
                }
            }
            return null;
        }
    }

    private static class NameTextWatcher implements TextWatcher {

        private WeakReference<EnterNamePresenter> presenterRef;

        private NameTextWatcher(final EnterNamePresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            //do nothing
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            final EnterNamePresenter presenter = presenterRef.get();
            if (presenter != null) {
                // The boolean result is ignored; the call is made only so size or format errors
                // appear while typing. Clearing the field shows the size error.
                presenter.isValidUsername(s.toString());
            }
        }

        @Override
        public void afterTextChanged(final Editable s) {
            //do nothing
        }
    }

    private class EditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
            // Only the Done action submits. Returning false leaves the event unconsumed, so the
            // default handling for the action still runs.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitName();
            }
            return false;
        }
    }

    /**
     * The host activity implements this to learn whether the name was saved or rejected.
     */
    public interface EnterNameCallback {

        void onNameSaved();

        void onNameRejected();
    }
}
