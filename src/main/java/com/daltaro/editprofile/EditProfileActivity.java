/*
 * Edits the profile of the User passed in the "fetched_user" extra. Fields are filled from that
 * user, a new avatar can be picked through WorkspaceActivity, and Save hands the trimmed field
 * values to the injected presenter, which detects changes and uploads them. The presenter calls
 * back through the EditProfileView methods. After a successful update, onProfileUpdated picks one
 * of three finish methods. The result's "updated_avatar_url" is the newly picked local image, else
 * the "carry_over_avatar_url" extra, else it is left out. A non-null carry-over URL drives both
 * the first avatar shown and the avatar that is saved.
 */
package com.daltaro.editprofile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import dagger.android.AndroidInjection;

import com.creator.mattsteffanina.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.AppUtils;
import com.daltaro.UiHelper;
import com.daltaro.editprofile.EditProfileContract.EditProfileView;
import com.daltaro.image.ImageLoader;
import com.daltaro.model.festival.Preview;
import com.daltaro.model.festival.User;
import com.daltaro.model.profile.SocialNetworkLinks;
import com.daltaro.net.Requests;
import com.daltaro.view.RoundedCornerLayout;
import com.daltaro.workspace.WorkspaceActivity;

import java.io.File;

public class EditProfileActivity extends AppCompatActivity implements EditProfileView
{
	EditProfilePresenter presenter;

	private Toolbar toolbar;
	private SimpleDraweeView avatarView;
	private ImageView avatarPlusIcon;
	private EditText nameField;
	private EditText twitterField;
	private EditText instagramField;
	private EditText youtubeField;
	private EditText bioField;
	private RoundedCornerLayout errorLayout;

	private Uri avatarUri;
	private boolean avatarChanged = false;
	private User user;
	private String carryOverAvatarUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Injection must come first because bindUser, called later in onCreate, already uses
		// presenter.
		AndroidInjection.inject(this);
		super.onCreate(savedInstanceState);

		// The extra is required, since bindUser reads fields from this user without a null check.
		this.user = (User) getIntent().getSerializableExtra("fetched_user");
		this.carryOverAvatarUrl = getIntent().getStringExtra("carry_over_avatar_url");

		setContentView(R.layout.activity_editprofile);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		avatarView = (SimpleDraweeView) findViewById(R.id.profile_avatar);
		avatarPlusIcon = (ImageView) findViewById(R.id.profile_avatar_plus);
		nameField = (EditText) findViewById(R.id.edit_user_name);
		twitterField = (EditText) findViewById(R.id.edit_twitter);
		instagramField = (EditText) findViewById(R.id.edit_instagram);
		youtubeField = (EditText) findViewById(R.id.edit_youtube);
		bioField = (EditText) findViewById(R.id.edit_bio);
		errorLayout = (RoundedCornerLayout) findViewById(R.id.edit_profile_error);

		avatarView.setOnClickListener(new AvatarClickListener());

		// Must follow the findViewById calls, because it writes into those fields.
		bindUser(user);
		setupToolbar();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results with no intent or no data uri are ignored.
		if (data != null && data.getData() != null)
		{
			switch (requestCode)
			{
				// Request code 0 is the one openImagePicker uses.
				case 0:
					handlePickedImage(data.getData());
					break;

				default:
					// intentional
			}

		}
	}

	@Override
	public boolean onSupportNavigateUp()
	{
		onBackPressed();
		return true;
	}

	@Override
	public void showLocalAvatar(Uri uri)
	{
		avatarUri = uri;
		// Set only once a picked image has decoded, so the save and the result always have its uri.
		avatarChanged = true;
		ImageLoader.loadUrl(avatarUri.toString(), avatarView);
		avatarPlusIcon.setVisibility(View.VISIBLE);
	}

	@Override
	public void onProfileUpdated()
	{
		// The presenter gives a picked avatar priority over a carry-over URL.
		presenter.showResult(avatarChanged, carryOverAvatarUrl != null);
	}

	@Override
	public void finishWithoutChanges()
	{
		// Finishes with RESULT_OK and an empty intent, so the caller gets no avatar URL.
		setResult(RESULT_OK, new Intent());
		finish();
	}

	@Override
	public void finishWithNewAvatar()
	{
		Intent intent = new Intent();
		// The uri comes from Uri.fromFile in the presenter, so this is a file uri string pointing
		// at the temp copy.
		intent.putExtra("updated_avatar_url", avatarUri.toString());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void finishWithCarryOverAvatar()
	{
		Intent intent = new Intent();
		intent.putExtra("updated_avatar_url", carryOverAvatarUrl);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void showImageError()
	{
		Toast.makeText(EditProfileActivity.this, getResources().getString(R.string.retrieving_native_image_error), Toast.LENGTH_LONG).show();
	}

	@Override
	public void showAvatarUrl(String avatarUrl)
	{
		ImageLoader.loadUrl(avatarUrl, avatarView);
	}

	@Override
	public void showAvatarPlusIcon()
	{
		avatarPlusIcon.setVisibility(View.VISIBLE);
	}

	@Override
	public void showErrorLayout()
	{
		errorLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void showUpdateError()
	{
		Toast.makeText(EditProfileActivity.this, getResources().getString(R.string.default_error), Toast.LENGTH_LONG).show();
	}

	@Override
	public void showExistingAvatar()
	{
		// Puts the carry-over URL on the user as a single-asset jpeg preview, then displays it.
		Preview preview = presenter.buildPreview(carryOverAvatarUrl);
		user.setPreview(preview);
		ImageLoader.loadUrl(carryOverAvatarUrl, avatarView);
	}

	private void handlePickedImage(Uri uri)
	{
		// decodeImage returns null on failure. onImageDecoded then treats a null bitmap or a
		// missing file as an error and shows showImageError.
		Bitmap avatarBitmap = decodeImage(uri);
		File avatarFile = AppUtils.saveBitmapToTempFile(avatarBitmap);
		presenter.onImageDecoded(avatarBitmap, avatarFile);
	}

	private void bindUser(User user)
	{
		nameField.setText(user.getUsername());
		SocialNetworkLinks socialLinks = user.getSocialNetworkLinks();
		fillSocialLinks(socialLinks);
		bioField.setText(user.getProfileTagline());
		// The presenter shows the carry-over avatar when one was passed, otherwise the avatar from
		// the user's preview.
		presenter.onUserLoaded(user, carryOverAvatarUrl != null);
	}

	public void setupToolbar()
	{
		toolbar.inflateMenu(R.menu.menu_edit_profile);
		toolbar.setNavigationIcon(R.drawable.close_icon_black);
		toolbar.setNavigationOnClickListener(new BackClickListener());
		toolbar.setOnMenuItemClickListener(new SaveMenuClickListener());
	}

	public void onSaveClick(View view)
	{
		hideKeyboard();
		ProfileFormData profileFormData = buildProfileUpdate();
		// The presenter compares this form with the user's current values and changes the user
		// before uploading.
		presenter.saveProfile(user, profileFormData);
	}

	private void hideKeyboard()
	{
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(nameField.getWindowToken(), 0);
	}

	private ProfileFormData buildProfileUpdate()
	{
		// Avatar priority is a newly picked image, then the carry-over URL, then "". applyChanges
		// replaces the preview only for a non-empty URL, so "" keeps the existing one.
		String avatarUrl = "";
		if (avatarChanged)
		{
			avatarUrl = avatarUri.toString();
		}
		else if (carryOverAvatarUrl != null)
		{
			avatarUrl = carryOverAvatarUrl;
		}
		// Values are trimmed, so " bob " is saved and compared as "bob".
		return new ProfileFormData(avatarUrl, nameField.getText().toString().trim(), twitterField.getText().toString().trim(),
				instagramField.getText().toString().trim(), youtubeField.getText().toString().trim(), bioField.getText().toString().trim());
	}

	private Bitmap decodeImage(Uri uri)
	{
		Bitmap scaledBitmap = null;

		// Content uris have no usable file path, so they are first copied to a temp file that
		// decodeScaledBitmap can read.
		if ("content".equals(uri.getScheme()))
		{
			File tempFile = AppUtils.copyUriToFile(this, uri);
			scaledBitmap = UiHelper.decodeScaledBitmap(tempFile);
		}
		else if (uri.getPath() != null)
		{
			scaledBitmap = UiHelper.decodeScaledBitmap(new File(uri.getPath()));

			// A failed decode on the file-path branch is reported by tracking ping. The content
			// branch returns null without a ping.
			if (scaledBitmap == null)
			{
				Requests.sendTrackingPingForAppError(1200, "UIFactory.scaleBitmap returns null");
			}

		}
		else
		{
			Requests.sendTrackingPingForAppError(1200, "uri.getPath() returns null");
		}

		return scaledBitmap;
	}

	private void openImagePicker()
	{
		Intent intent = new Intent(this, WorkspaceActivity.class);
		intent.putExtra("workspaceMode", WorkspaceActivity.WorkspaceMode.IMAGE);
		// Must match the 0 case in onActivityResult.
		startActivityForResult(intent, 0);
	}

	private void fillSocialLinks(SocialNetworkLinks socialLinks)
	{
		// Only non-empty links are copied, so a null or empty value leaves the field's layout
		// text.
		if (socialLinks != null)
		{
			if (!AppUtils.isEmpty(socialLinks.getTwitter()))
			{
				twitterField.setText(socialLinks.getTwitter());
			}

			if (!AppUtils.isEmpty(socialLinks.getInstagram()))
			{
				instagramField.setText(socialLinks.getInstagram());
			}

			if (!AppUtils.isEmpty(socialLinks.getYoutube()))
			{
				youtubeField.setText(socialLinks.getYoutube());
			}
		}
	}

	private class AvatarClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			openImagePicker();
		}
	}

	private class SaveMenuClickListener implements Toolbar.OnMenuItemClickListener
	{

		@Override
		public boolean onMenuItemClick(MenuItem item)
		{
			// Other items return false, so they are not consumed.
			if (item.getItemId() == R.id.action_save)
			{
				// The toolbar only fills the View parameter, which onSaveClick does not use.
				onSaveClick(toolbar);
				return true;
			}
			return false;
		}
	}

	private class BackClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			// Finishes without setResult, so the caller gets the default RESULT_CANCELED and no
			// avatar URL.
			finish();
		}
	}
}
