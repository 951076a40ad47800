/*
 * Turns profile-editor events into view updates and account requests. Loading picks which avatar
 * to show and records its URL as the baseline for later saves. Saving takes a snapshot of the user
 * with buildFormData, writes the edited values onto the same User in applyChanges, then either
 * validates a changed username before uploading or uploads at once. Success reaches
 * onProfileUpdated, after which showResult picks how the view finishes. The members injector sets
 * accountService and networkScheduler after construction, and both must be present before any
 * save.
 */
package com.daltaro.editprofile;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.VisibleForTesting;

import com.daltaro.api.VersionRouter;
import com.daltaro.api.network.ErrorLogConsumer;
import com.daltaro.editprofile.EditProfileContract.EditProfileView;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.festival.Asset;
import com.daltaro.model.festival.Media;
import com.daltaro.model.festival.Preview;
import com.daltaro.model.festival.User;
import com.daltaro.model.festival.UsernameValidation;
import com.daltaro.model.profile.SocialNetworkLinks;

import java.io.File;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class EditProfilePresenter
{
	/**
	 * This reflects only a username change. It is set as a side effect of hasNameChanged and
	 * stays set, so a name that applyChanges already put on the user is checked again on the
	 * next save.
	 */
	private boolean profileChanged = false;
	@VisibleForTesting
	User user;

	private String avatarUrl;
	private File avatarFile;
	private EditProfileView view;

	VersionRouter accountService;
	CompositeDisposable networkScheduler;

	public EditProfilePresenter(EditProfileView view)
	{
		this.view = view;
	}

	public void onImageDecoded(Bitmap avatarBitmap, File avatarFile)
	{
		// Stored before the check, so a failed decode also replaces the file that
		// submitAccountUpdate uploads.
		this.avatarFile = avatarFile;

		if (avatarBitmap == null || avatarFile == null || !avatarFile.exists())
		{
			this.view.showImageError();
		}
		else
		{
			Uri avatarUri = Uri.fromFile(this.avatarFile);
			this.view.showLocalAvatar(avatarUri);
		}
	}

	public void saveProfile(User user, ProfileFormData profileUpdate)
	{
		// Without network resources the save does nothing and the view gets no callback.
		if (ComponentFacade.getNetworkResources() != null)
		{
			this.user = user;
			// The snapshot must be taken before applyChanges changes the same user object.
			ProfileFormData oldProfileData = buildFormData(user);
			applyChanges(oldProfileData, profileUpdate);

			// A changed name is uploaded only from onUsernameValidated, once validation succeeds.
			if (profileChanged)
			{
				checkUsername();
			}
			else
			{
				submitAccountUpdate(this.user);
			}
		}
	}

	public Preview buildPreview(String avatarUrl)
	{
		Preview preview = new Preview.Builder().media(new Media.Builder().asset(new Asset()).build()).build();
		// Relies on the builder keeping the single Asset at index 0, which is then filled in
		// place.
		Asset asset = preview.getMedia().getAssets().get(0);
		asset.setImageUrl(avatarUrl);
		asset.setType("image/jpeg");
		return preview;
	}

	/**
	 * A null preview, media, list or first asset, or an empty list, stops here, leaving avatarUrl
	 * unset and no avatar shown.
	 */
	public void loadExistingAvatar(User user)
	{
		Preview preview = user.getPreview();
		if (preview != null)
		{
			Media media = preview.getMedia();
			if (media != null)
			{
				List<Asset> assetList = media.getAssets();
				if (assetList != null && assetList.size() != 0)
				{
					Asset avatarAsset = assetList.get(0);

					if (avatarAsset != null)
					{
						avatarUrl = avatarAsset.getImageUrl();
						view.showAvatarUrl(avatarUrl);
						view.showAvatarPlusIcon();
					}
				}
			}
		}
	}

	public void onUserLoaded(User user, boolean carryOver)
	{
		if (carryOver)
		{
			view.showExistingAvatar();
			view.showAvatarPlusIcon();
		}
		else
		{
			loadExistingAvatar(user);
		}
	}

	public void showResult(boolean avatarChanged, boolean hasCarryover)
	{
		// For example, a picked image plus a carry-over URL gives finishWithNewAvatar, and neither
		// gives finishWithoutChanges.
		if (avatarChanged)
		{
			view.finishWithNewAvatar();
		}
		else if (hasCarryover)
		{
			view.finishWithCarryOverAvatar();
		}
		else
		{
			view.finishWithoutChanges();
		}
	}

	@VisibleForTesting
	void onUsernameValidated(boolean success)
	{
		if (success)
		{
			submitAccountUpdate(user);
		}
		else
		{
			view.showErrorLayout();
		}
	}

	private void checkUsername()
	{
		// Observed on the main thread because the consumers call view methods. The subscription is
		// added to networkScheduler.
		networkScheduler.add(
				accountService
						.validateUsername(ComponentFacade.getNetworkResources().getUsernameValidityURL(), user.getUsername())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new UsernameValidationConsumer(), new UpdateErrorConsumer())
		);
	}

	private void submitAccountUpdate(User user)
	{
		// avatarFile is null when no image was picked. The social links are non-null here because
		// applyChanges fills in empty ones.
		networkScheduler.add(
				accountService
						.uploadProfile(ComponentFacade.getNetworkResources().getAccountUpdateURL(), avatarFile, user.getProfileTagline(),
								user.getUsername(), user.getSocialNetworkLinks().getTwitter(), user.getSocialNetworkLinks().getInstagram(),
								user.getSocialNetworkLinks().getYoutube())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new UpdateSuccessAction(), new UpdateErrorConsumer())
		);
	}

	@VisibleForTesting
	boolean hasNameChanged(ProfileFormData old, ProfileFormData current)
	{
		// For example, renaming "a" to "b" sets the flag, and a later save with "b" unchanged
		// still returns true.
		profileChanged = profileChanged || !old.getUsername().equals(current.getUsername());
		return profileChanged;
	}

	@VisibleForTesting
	boolean hasSocialChanged(ProfileFormData old, ProfileFormData current)
	{
		// Any one of the three differing makes applyChanges replace the whole links object.
		return !old.getTwitter().equals(current.getTwitter()) || !old.getInstagram().equals(current.getInstagram()) || !old.getYoutube()
				.equals(current.getYoutube());
	}

	@VisibleForTesting
	boolean hasTaglineChanged(ProfileFormData old, ProfileFormData current)
	{
		String oldTagline = old.getTagline();
		// buildFormData maps a null tagline to "", so when called from saveProfile oldTagline is
		// never null, and adding a first bio counts as a change.
		return oldTagline != null && !oldTagline.equals(current.getTagline());
	}

	@VisibleForTesting
	void applyChanges(ProfileFormData old, ProfileFormData current)
	{
		// An empty URL, sent when no avatar was picked or carried over, keeps the existing
		// preview.
		if (current.getAvatarUrl().length() > 0)
		{
			user.setPreview(buildPreview(current.getAvatarUrl()));
		}

		if (hasNameChanged(old, current))
		{
			user.setUsername(current.getUsername());
		}

		if (hasSocialChanged(old, current))
		{
			SocialNetworkLinks socialLinks = new SocialNetworkLinks(current.getTwitter(), current.getInstagram(), current.getYoutube());
			user.setSocialNetworkLinks(socialLinks);
		}

		// Makes sure the links are non-null, since submitAccountUpdate reads them without a check.
		if (user.getSocialNetworkLinks() == null)
		{
			user.setSocialNetworkLinks(new SocialNetworkLinks());
		}

		if (hasTaglineChanged(old, current))
		{
			user.setProfileTagline(current.getTagline());
		}
	}

	@VisibleForTesting
	ProfileFormData buildFormData(User user)
	{
		// The avatar slot holds the field set by loadExistingAvatar, which may be null.
		// applyChanges reads only the current form's avatar.
		return new ProfileFormData(avatarUrl, user.getUsername(),
				user.getSocialNetworkLinks() == null ? "" : user.getSocialNetworkLinks().getTwitter(),
				user.getSocialNetworkLinks() == null ? "" : user.getSocialNetworkLinks().getInstagram(),
				user.getSocialNetworkLinks() == null ? "" : user.getSocialNetworkLinks().getYoutube(),
				user.getProfileTagline() == null ? "" : user.getProfileTagline());
	}

	private class UsernameValidationConsumer implements Consumer<UsernameValidation>
	{
		@Override
		public void accept(UsernameValidation usernameValidation) throws Exception
		{
			onUsernameValidated(usernameValidation.getSuccess());
		}
	}

	private class UpdateSuccessAction implements Action
	{
		@Override
		public void run() throws Exception
		{
			view.onProfileUpdated();
		}
	}

	/**
	 * A failed name check or upload is logged and shown, so the user knows nothing was saved.
	 */
	private class UpdateErrorConsumer extends ErrorLogConsumer
	{
		@Override
		public void accept(Throwable throwable) throws Exception
		{
			// The view error is shown first, then the base consumer logs the throwable.
			view.showUpdateError();
			super.accept(throwable);
		}
	}
}
