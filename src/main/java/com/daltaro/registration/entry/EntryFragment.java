package com.daltaro.registration.entry;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.daltaro.AppUtils;
import com.daltaro.UiHelper;
import com.daltaro.fragments.AbstractFragment;
import com.daltaro.model.registration.Landing;

import java.util.List;

/**
 * First screen of the login page: one button per sign-in option of the template, plus the terms
 * of service and privacy links. The Landing component is mapped to this class, so it arrives as
 * the fragment's screen. The host activity must implement EntryListener.
 */
public class EntryFragment extends AbstractFragment {

    private EntryListener listener;
    private TextView promptText;
    private LinearLayout optionsContainer;
    private TextView termsLink;
    private TextView privacyLink;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        try {
            listener = (EntryListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement EntryListener");
        }
    }

    @Override
    protected View createView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_modreg_entry, container, false);

        promptText = (TextView) root.findViewById(R.id.entry_prompt);
        optionsContainer = (LinearLayout) root.findViewById(R.id.entry_options);
        termsLink = (TextView) root.findViewById(R.id.entry_terms);
        privacyLink = (TextView) root.findViewById(R.id.entry_privacy);

        termsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                listener.onTermsClicked();
            }
        });
        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                listener.onPrivacyClicked();
            }
        });

        addOptionButtons(inflater, listener.getSignInOptions());
        return root;
    }

    @Override
    protected void activityCreated(final Bundle savedInstanceState) {
        if (screen instanceof Landing) {
            applyLanding((Landing) screen);
        }
    }

    /**
     * Options the app knows ("email", "facebook") get their own label; any other option shows its
     * name. The tapped option's name goes back to the listener unchanged.
     */
    private void addOptionButtons(final LayoutInflater inflater, final List<String> options) {
        optionsContainer.removeAllViews();
        if (options == null) {
            return;
        }

        for (final String option : options) {
            final Button button = (Button) inflater.inflate(R.layout.modreg_entry_option, optionsContainer, false);
            if ("email".equals(option)) {
                button.setText(R.string.modreg_signup_email);
            } else if ("facebook".equals(option)) {
                button.setText(R.string.modreg_signup_facebook);
            } else {
                button.setText(option);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    listener.onEntryOptionSelected(option);
                }
            });
            optionsContainer.addView(button);
        }
    }

    /**
     * The first non-empty prompt of the template replaces the layout's text. Fonts and colours are
     * applied only where the template names a font.
     */
    private void applyLanding(final Landing landing) {
        final List<String> prompts = landing.getPrompts();
        if (prompts != null) {
            for (final String prompt : prompts) {
                if (!AppUtils.isEmpty(prompt)) {
                    promptText.setText(prompt);
                    break;
                }
            }
        }

        UiHelper.styleText(promptText, landing.getFontHeading1(), landing.getColorText().getColor());
        UiHelper.styleText(termsLink, landing.getFontParagraph(), landing.getColorLink().getColor());
        UiHelper.styleText(privacyLink, landing.getFontParagraph(), landing.getColorLink().getColor());
    }

    public interface EntryListener {

        void onEntryOptionSelected(String option);

        void onTermsClicked();

        void onPrivacyClicked();

        List<String> getSignInOptions();

        /**
         * Lets the host re-enable its action after the terms of service could not be shown.
         */
        void onTermsFailed();
    }
}
