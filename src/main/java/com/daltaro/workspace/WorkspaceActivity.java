/*
 * Lets the user pick an existing image or video, or capture a new one, and returns the result to
 * the caller. onCreate reads the mode, request code and maximum duration from the launching intent
 * and passes the mode to the injected presenter. onResume checks permissions once, and the
 * presenter answers with requestPermissions or startMediaSelection. The chooser offers a document
 * picker plus one capture intent per camera app, each writing into a temp file the presenter
 * creates. onActivityResult routes a pick or a capture to the presenter, which calls deliverImage
 * or deliverVideo, and finishActivity puts the URI in the result.
 */
package com.daltaro.workspace;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;

import dagger.android.AndroidInjection;

import com.creator.mattsteffanina.R;
import com.daltaro.model.Component;
import com.daltaro.model.ComponentAwareHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WorkspaceActivity extends AppCompatActivity implements ComponentAwareHandler, WorkspaceContract.View2 {

    /**
     * Default for the MAX_DURATION extra, handed to camera apps as
     * MediaStore.EXTRA_DURATION_LIMIT, which is in seconds.
     */
    private static final int VIDEO_DURATION_LIMIT = 15;

    /**
     * These labels, not real MIME types, are what finishActivity stores under MIME_TYPE in the
     * result.
     */
    private static final String IMAGE = "image";
    private static final String VIDEO = "video";
    /**
     * Appended to the package name to form the FileProvider authority; onActivityResult compares
     * against the same authority to spot this app's own capture URIs.
     */
    private static final String PROVIDER = ".provider";
    private static final String GALLERY_TYPE = "image/*";
    private static final String THEATER_TYPE = "video/*";
    private static final int RESOLVE_INFO_FLAG = 0;
    /**
     * Pairs startActivityForResult with onActivityResult; results carrying any other code are not
     * delivered.
     */
    private static final int SELECT_IMAGE_AND_VIDEO_REQUEST_CODE = 10;

    /**
     * The presenter compares the permission callback's request code against this value, so both
     * must stay equal.
     */
    @VisibleForTesting
    static final int PERMISSION_REQUEST_CAMERA_AND_EXTERNAL_STORAGE = 1;
    /**
     * Checked together in onResume and requested together in requestPermissions.
     */
    private static final String[] permissionsNeeded = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * The launching intent supplies MAX_DURATION, MODE and REQUEST_CODE; REQUEST_CODE and
     * MIME_TYPE are written back into the result.
     */
    public static final String MAX_DURATION = "maxDuration";
    public static final String MODE = "workspaceMode";
    public static final String REQUEST_CODE = "requestCode";
    public static final String MIME_TYPE = "mimeType";

    private WorkspaceMode mode;
    private int requestCode;
    private int maxDuration;
    /**
     * Makes the permission check run once per activity instance, so returning from the permission
     * dialog or the chooser does not start selection again.
     */
    private boolean permissionChecked = false;

    /**
     * Package-private so WorkspaceActivity_MembersInjector can assign it during
     * AndroidInjection.inject.
     */
    WorkspacePresenter workspacePresenter;

    public enum WorkspaceMode {
        IMAGE,
        VIDEO,
        BOTH
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate so the presenter already exists when it is first
        // used.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workspace);

        // The launching intent must carry extras with a MODE value, because getChooserIntent
        // switches on the mode.
        Bundle extras = getIntent().getExtras();
        mode = (WorkspaceMode) extras.getSerializable(MODE);
        requestCode = extras.getInt(REQUEST_CODE, 0);
        maxDuration = extras.getInt(MAX_DURATION, VIDEO_DURATION_LIMIT);

        workspacePresenter.setMode(mode);

        Component.fetchAndTrackComponent(this.getClass());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!permissionChecked) {
            permissionChecked = true;
            workspacePresenter.onPermissionChecked(hasAllNeededPermissions(permissionsNeeded));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A canceled result finishes as canceled whatever its request code; other result codes are
        // ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_IMAGE_AND_VIDEO_REQUEST_CODE) {
            // A URI from a document provider (the media provider's gallery, downloads, storage...)
            // is a pick. Null data, or the app's own FileProvider URI a camera app may hand back,
            // is read as a camera capture written to the presenter's output file.
            if ((data != null) && (data.getData() != null) && !(getPackageName() + PROVIDER).equals(data.getData().getAuthority())) {
                workspacePresenter.deliverImageResult(data.getData());
            } else {
                workspacePresenter.deliverCapturedMedia();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // The caller gets RESULT_CANCELED together with its own request code.
            cancelActivity();
        }
    }

    @Override
    public void deliverVideo(Uri videoUri) {
        finishActivity(videoUri, VIDEO);
    }

    @Override
    public void closeActivity() {
        finish();
    }

    @Override
    public void deliverImage(Uri imageUri) {
        finishActivity(imageUri, IMAGE);
    }

    @Override
    public void startMediaSelection() {
        // The chosen app's answer arrives in onActivityResult under
        // SELECT_IMAGE_AND_VIDEO_REQUEST_CODE.
        startActivityForResult(getChooserIntent(), SELECT_IMAGE_AND_VIDEO_REQUEST_CODE);
    }

    @Override
    public void requestPermissions() {
        ActivityCompat.requestPermissions(this, permissionsNeeded, PERMISSION_REQUEST_CAMERA_AND_EXTERNAL_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // A result that arrives while finishing, or before injection, is dropped.
        if (workspacePresenter != null && !isFinishing()) {
            workspacePresenter.onPermissionsResult(requestCode, grantResults, PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * The authority has to match the app's FileProvider declaration; otherwise getUriForFile
     * cannot map the file.
     */
    private Uri getUri(File file) {
        Context context = this.getApplicationContext();
        return FileProvider.getUriForFile(getApplicationContext(),
                context.getApplicationContext().getPackageName() + PROVIDER, file);
    }

    /**
     * Stops at the first permission that is not granted; an empty list counts as all granted.
     */
    private boolean hasAllNeededPermissions(String... needed) {
        for (String permission : needed) {
            if (ContextCompat.checkSelfPermission(this.getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private Intent getChooserIntent() {
        List<Intent> capturedIntents = getCaptureIntent(mode);
        Intent documentChooser = new Intent();
        documentChooser.setType(mode == WorkspaceMode.VIDEO ? THEATER_TYPE : GALLERY_TYPE);
        documentChooser.setAction(Intent.ACTION_OPEN_DOCUMENT);
        documentChooser.addCategory(Intent.CATEGORY_OPENABLE);
        Intent chooserIntent = Intent.createChooser(documentChooser, getString(R.string.composer_action_select_media));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, capturedIntents.toArray(new Parcelable[capturedIntents.size()]));
        return chooserIntent;
    }

    /**
     * In BOTH mode the image capture intents come first and the video ones are appended to the
     * same list.
     */
    private List<Intent> getCaptureIntent(WorkspaceMode workspaceMode) {
       List<Intent> capturedIntent = null;
        switch (workspaceMode) {
            case VIDEO:
                capturedIntent = getVideoIntents();
                break;
            case IMAGE:
                capturedIntent = getImageIntents();
                break;
            case BOTH:
                capturedIntent = getImageIntents();
                capturedIntent.addAll(getVideoIntents());
                break;
            default:
                break;
        }
        return capturedIntent;
    }

    /**
     * Each camera activity that resolves gets its own explicit copy of the intent, and each copy
     * gets a fresh output file from the presenter.
     */
    private List<Intent> getImageIntents() {
        List<Intent> cameraIntents = new ArrayList<>();
        Intent capturedIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final List<ResolveInfo> listCam = getPackageManager().queryIntentActivities(capturedIntent, RESOLVE_INFO_FLAG);
        for (ResolveInfo resolveInfo : listCam) {
            String packageName = resolveInfo.activityInfo.packageName;
            Intent intent = new Intent(capturedIntent);
            intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(workspacePresenter.createImageFile()));
            cameraIntents.add(intent);
        }
        return cameraIntents;
    }

    private List<Intent> getVideoIntents() {
        List<Intent> cameraIntents = new ArrayList<>();
        Intent capturedIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Set on the template so that every copied intent carries the limit.
        capturedIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxDuration);
        final List<ResolveInfo> listCam = getPackageManager().queryIntentActivities(capturedIntent, RESOLVE_INFO_FLAG);
        for (ResolveInfo resolveInfo : listCam) {
            String packageName = resolveInfo.activityInfo.packageName;
            Intent intent = new Intent(capturedIntent);
            intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(workspacePresenter.createVideoFile()));
            cameraIntents.add(intent);
        }
        return cameraIntents;
    }

    /**
     * Reuses the launching intent, so its original extras travel back along with the request code,
     * the label and the data URI.
     */
    private void finishActivity(Uri data, String mimeType) {
        Intent returnIntent = getIntent();
        returnIntent.putExtra(REQUEST_CODE, requestCode);
        returnIntent.putExtra(MIME_TYPE, mimeType);
        returnIntent.setData(data);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    private void cancelActivity() {
        Intent returnIntent = getIntent();
        returnIntent.putExtra(REQUEST_CODE, requestCode);
        setResult(Activity.RESULT_CANCELED, returnIntent);
        finish();
    }
}
