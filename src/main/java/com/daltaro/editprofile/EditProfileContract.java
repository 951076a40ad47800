package com.daltaro.editprofile;

import android.net.Uri;

/**
 * The edit profile screen as its presenter sees it; EditProfileActivity implements
 * EditProfileView.
 */
public interface EditProfileContract
{
	interface EditProfileView
	{
		void showLocalAvatar(Uri uri);

		void showAvatarUrl(String avatarUrl);

		void showAvatarPlusIcon();

		void showExistingAvatar();

		void showImageError();

		void showErrorLayout();

		void showUpdateError();

		void onProfileUpdated();

		void finishWithNewAvatar();

		void finishWithCarryOverAvatar();

		void finishWithoutChanges();
	}
}
