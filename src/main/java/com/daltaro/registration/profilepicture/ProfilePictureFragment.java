/*
 * Runs the registration step where the user picks a profile picture and saves it to the account.
 * The hosting activity must implement ProfileAskCallback. A tap on the picture area asks the
 * activity for a picture, and the activity hands a bitmap back through applyPicture, which stores
 * it in a temp file, shows it and switches both texts to their success wording. submit sends that
 * file's URI as the account preview through model.updateAccount, or reports success at once when
 * no picture was taken. The listener registered in create hears ACCOUNT_UPDATE until onDestroy,
 * hides the progress overlay and reports save or failure to the activity.
 */
package com.daltaro.registration.profilepicture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.creator.mattsteffanina.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.AppUtils;
import com.daltaro.fragments.AbstractFragment;
import com.daltaro.UiHelper;
import com.daltaro.LayoutUtils;
import com.daltaro.image.ImageLoader;
import com.daltaro.model.Background;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Font;
import com.daltaro.model.Model;
import com.daltaro.model.festival.Asset;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.User;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.model.registration.registration.ProfilePicture;

import java.io.File;

public class ProfilePictureFragment extends AbstractFragment {

    private RelativeLayout root;
    private SimpleDraweeView cameraIcon;
    private TextView descriptionText;
    private TextView takePicturePrompt;
    private FrameLayout takeProfileContainer;
    private FrameLayout progressContainer;
    /**
     * Supplies the text colours and fonts. It starts as a default ProfilePicture when screen is
     * null at construction, and activityCreated replaces it once screen is known.
     */
    private ProfilePicture profilePictureData;
    /**
     * Stays null until applyPicture has written and shown a picture; submit treats null as "no
     * picture taken".
     */
    private String profilePictureSourceUriString;
    private ProfileAskCallback callback;

    public ProfilePictureFragment() {
        // The constructor runs before the fragment is attached, so screen may still be null here;
        // activityCreated reads it again.
        profilePictureData = screen != null ? (ProfilePicture) screen : new ProfilePicture();
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        try {
            // Casting at attach time makes a host without the interface fail immediately, rather
            // than at the first tap or save.
            callback = (ProfileAskCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ProfileAskCallback");
        }
    }

    @Override
    protected void create(final Bundle bundle) {
        // The listener lives from create to onDestroy, longer than the view. Its null check on
        // progressContainer drops events that arrive before createView has run.
        model.addListener(profilePicUpdateListener, Model.Event.ACCOUNT_UPDATE);
    }

    @Override
    @Nullable
    public View createView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        root = (RelativeLayout) inflater.inflate(R.layout.fragment_modreg_profile_ask, container, false);

        takeProfileContainer = (FrameLayout) root.findViewById(R.id.take_profile_container);
        descriptionText = (TextView) root.findViewById(R.id.description_text);
        cameraIcon = (SimpleDraweeView) root.findViewById(R.id.profile_view);
        // The asset returned by LayoutUtils.getSmallestAsset for the login fills the picture view.
        // With no asset or an empty URL, the view keeps whatever the layout gives it.
        final Asset asset = LayoutUtils.getSmallestAsset(FestivalComponentFacade.getAssets(model.getUserLogin()));
        if (asset != null) {
            final String imageUrl = asset.getImageUrl();
            if (!AppUtils.isEmpty(imageUrl)) {
                ImageLoader.loadUrl(imageUrl, cameraIcon);
            }
        }

        takePicturePrompt = (TextView) root.findViewById(R.id.take_picture);
        progressContainer = (FrameLayout) root.findViewById(R.id.progress_container);

        return root;
    }

    @Override
    protected void activityCreated(final Bundle savedInstanceState) {
        // screen may have been set after construction, so profilePictureData is refreshed before
        // applyTextStylings reads it below.
        if (screen != null) {
            profilePictureData = (ProfilePicture) screen;
        }

        // All four steps use views found in createView, so they cannot run any earlier than this
        // callback.
        applyPrompt();
        applyBackground();
        applyTextStylings();
        applyProgressColor();

        takeProfileContainer.setOnClickListener(takeProfileListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        model.removeListener(profilePicUpdateListener, Model.Event.ACCOUNT_UPDATE);
    }

    private void applyPrompt() {
        final String screenPrompt = ComponentFacade.getScreenPrompt(screen);
        // A prompt that is null or only whitespace, such as "  ", leaves the layout's own text in
        // place.
        if (screenPrompt != null && !screenPrompt.trim().isEmpty()) {
            descriptionText.setText(screenPrompt);
        }
        final String buttonPrompt = ComponentFacade.getButtonPrompt(screen);
        if (buttonPrompt != null && !buttonPrompt.trim().isEmpty()) {
            takePicturePrompt.setText(buttonPrompt);
        }
    }

    /**
     * Unlike applyPrompt, this falls back to string resources when a message is blank, so both
     * texts always change once a picture is shown.
     */
    private void applySuccessPrompt() {
        final String screenSuccessMessage = ComponentFacade.getScreenSuccessMessage(screen);
        if (screenSuccessMessage != null && !screenSuccessMessage.trim().isEmpty()) {
            descriptionText.setText(screenSuccessMessage);
        } else {
            descriptionText.setText(R.string.modreg_profileask_description_success);
        }
        final String buttonSuccessMessage = ComponentFacade.getButtonSuccessMessage(screen);
        if (buttonSuccessMessage != null && !buttonSuccessMessage.trim().isEmpty()) {
            takePicturePrompt.setText(buttonSuccessMessage);
        } else {
            takePicturePrompt.setText(R.string.modreg_edit_profile_picture);
        }
    }

    private void applyBackground() {
        final Background background = screen != null ? screen.getBackground() : null;
        if (background != null) {
            // Only solid-colour backgrounds are applied; any other Background kind leaves the root
            // unchanged.
            if (background instanceof Background.SolidColorBackground) {
                root.setBackgroundColor(((Background.SolidColorBackground) background).getColor());
            }
        }
    }

    private void applyProgressColor() {
        final ProgressBar progressBar = (ProgressBar) progressContainer.findViewById(R.id.progress_bar);
        final Drawable drawable = progressBar.getIndeterminateDrawable();
        // SRC_IN keeps the spinner's shape and replaces its colour with the shared secondary
        // accent.
        drawable.setColorFilter(UiHelper.secondaryAccentColor, PorterDuff.Mode.SRC_IN);
    }

    private void applyTextStylings() {
        final int descriptionTextColor = profilePictureData.getColorTextContent().getColor();
        descriptionText.setTextColor(descriptionTextColor);
        final Font mHeadingFont = profilePictureData.getFontHeading1();
        UiHelper.applyFont(descriptionText, mHeadingFont);
        final int takePicturePromptColor = profilePictureData.getColorLink().getColor();
        takePicturePrompt.setTextColor(takePicturePromptColor);
        final Font mPromptFont = profilePictureData.getFontButton1();
        UiHelper.applyFont(takePicturePrompt, mPromptFont);
    }

    /**
     * If the bitmap is null or the temp file is not written, nothing changes and submit still
     * behaves as if no picture was taken.
     */
    public void applyPicture(final Bitmap bitmap) {
        if (bitmap != null) {
            final File saveFile = AppUtils.saveBitmapToTempFile(bitmap);
            if (saveFile != null && saveFile.exists()) {
                final Uri takeProfilePictureUri = Uri.fromFile(saveFile);
                ImageLoader.loadUri(takeProfilePictureUri, cameraIcon);

                applySuccessPrompt();

                // The URI is stored only after the file exists and is shown, so submit never sends
                // a path that failed to save.
                profilePictureSourceUriString = takeProfilePictureUri.toString();
            }
        }
    }

    private final View.OnClickListener takeProfileListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            callback.onTakePictureRequested();
        }
    };

    /**
     * With a picture, the overlay is shown and the outcome waits for the ACCOUNT_UPDATE listener.
     * Without a picture, the activity is told the profile is saved straight away.
     */
    public void submit() {
        if (profilePictureSourceUriString != null) {
            progressContainer.setVisibility(View.VISIBLE);
            UserLogin login = model.getUserLogin();
            // When no login exists yet, a fresh UserLogin carrying only the preview is sent.
            if (login == null) {
                login = new UserLogin();
            }
            login.setPreview(User.initializePreview(profilePictureSourceUriString));
            model.updateAccount(login);
        } else {
            callback.onProfileSaved();
        }
    }

    /**
     * Hides the progress indicator and reports the result of the account update.
     */
    private Model.ModelListener profilePicUpdateListener = new Model.ModelListener() {

        @Override
        public void onModelChanged(final Model model, final Model.Event event, final Object data) {
            // The callback fires only once the view exists, so events that arrive before
            // createView are ignored.
            if (progressContainer != null) {
                progressContainer.setVisibility(View.GONE);
                callback.onProfileSaved();
            }
        }

        @Override
        public void onModelFailure(final Model model, final Model.Event event, final Throwable throwable) {
            if (progressContainer != null) {
                progressContainer.setVisibility(View.GONE);
                callback.onProfileFailed();
                // The network-failure toast appears after the activity has been told the save
                // failed.
                Toast.makeText(getActivity(), getResources().getString(R.string.modreg_failure_network_toast),
                        Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * The hosting activity must implement this, or onAttach throws.
     */
    public interface ProfileAskCallback {

        void onTakePictureRequested();

        void onProfileSaved();

        void onProfileFailed();
    }
}
