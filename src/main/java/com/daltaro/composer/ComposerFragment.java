/*
 * Provides a chat and forum message composer: a text field with a send button, an attach menu, a
 * media preview, and GIF and sticker plugin panels. Taps and key presses go to ComposerPresenter,
 * and the presenter calls back through the ComposerView methods. Choosing an attach flow returns
 * through onActivityResult, which either launches WorkspaceActivity for camera media or adds a
 * child plugin fragment. A camera result becomes a File whose thumbnail ThumbnailTask decodes off
 * the main thread before turning on publish mode. sendChatMessages then reads the shared file
 * fields and clears them. onCreateView must run before any method that touches views, and
 * setComposerScreen decides whether the attach menu is wired up at all.
 */
package com.daltaro.composer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.creator.mattsteffanina.R;
import com.daltaro.AppUtils;
import com.daltaro.DeferredFragmentTransaction;
import com.daltaro.LayoutUtils;
import com.daltaro.UiHelper;
import com.daltaro.composer.sticker.StickerFragment;
import com.daltaro.composer.gif.GifSearchFragment;
import com.daltaro.fragments.ForumContentRequestFactory;
import com.daltaro.model.Background;
import com.daltaro.model.Model;
import com.daltaro.model.Reply;
import com.daltaro.model.Screen;
import com.daltaro.model.festival.ComposerItem;
import com.daltaro.model.festival.NetworkResources;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.net.OptimistPostCallback;
import com.daltaro.stage.forum.QuestionView;
import com.daltaro.utils.ForumChatController;
import com.daltaro.utils.ForumListeners;
import com.daltaro.video.FrameExtractor;
import com.daltaro.view.MaxHeightScrollView;
import com.daltaro.workspace.WorkspaceActivity;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Acts as the EditText's own touch listener, so tapping the input closes any open plugin panel.
 */
public class ComposerFragment extends Fragment implements View.OnTouchListener, ComposerView {
    /**
     * Distinguishes the WorkspaceActivity result from the FlowSelectorDialog result in
     * onActivityResult.
     */
    private static final int CAMERA_REQUEST = 0;
    /**
     * Passed to the presenter when a camera result yields no file, or a file that does not exist
     * on disk.
     */
    private static final String DECODE_STREAM_ERROR =
            "createFileForContentUri or createFileFromCameraIntent return null. Most likely is happening to Samsung devices.";
    private static final int COMPOSER_FLOW_REQUEST = 1;
    /**
     * Used both when adding a plugin fragment and when looking it up again to remove it.
     */
    public static final String FRAGMENT_TAG_STICKERS_MAIN_FEED = "mainfeed_stickers";
    public static final String FRAGMENT_TAG_GIPHY_MAIN_FEED = "mainfeed_giphy";
    /**
     * Compared against the FLOW_BUNDLE_PARAM extra returned by FlowSelectorDialog to pick a flow.
     */
    public static final String FLOW_TYPE_STICKER = "STICKERTRAY";
    public static final String FLOW_TYPE_GIPHY = "GIFTRAY";
    public static final String FLOW_TYPE_MEDIA = "NATIVECAMERA";
    /**
     * Child-fragment container into which the sticker and GIF panels are added.
     */
    public static final @IdRes int PLUGIN_CONTAINER_ID = R.id.plugin_fragment_container;

    /**
     * Forwarded to plugin fragments and to forum posts; when it is null, plugins are started
     * without it.
     */
    private OptimistPostCallback optimistPostCallback;
    @VisibleForTesting ComposerPresenter composerPresenter;
    private ForumListeners.ForumChatListener composerSendMessageListener;

    /**
     * View variables
     */
    private View composerInputBorder;
    private MaxHeightScrollView composerRootView;
    private EditText editText;
    private View composerPreviewContainer;
    private AspectRatioFrameLayout composerPreviewFL;
    private ImageView previewPlayIcon;
    private ImageView previewThumbnail;
    private View composerUploadMenu;
    View sendButton;

    private View questionView;
    private QuestionView questionViewHolder;
    private ComposerPresenter.QaListener qaUploadListener;
    /**
     * Sent with forum posts and analytics events, and passed to plugin fragments as the ROOM_ID
     * argument.
     */
    private String roomId;
    private String questionMessage;
    private String questionUserId;

    /**
     * File properties
     */
    File file;
    private String mimeType;
    private String remoteUrl;
    private String remoteId;
    private int fileWidth;
    private int fileHeight;
    private Bitmap fileBitmap;

    private NetworkResources networkResources;
    private boolean isComposerEnabled;
    private boolean isLiveChat;

    /**
     * Holds the fragment only through a weak reference, so the watcher does nothing once the
     * fragment is collected.
     */
    private TextWatcher textWatcher = new ComposerTextWatcher(this);
    private ViewClickListener viewClickListener;

    /**
     * Plugin add and remove calls go through this manager rather than committing directly;
     * onResume flushes it.
     */
    @VisibleForTesting
    DeferredFragmentTransaction fragmentTransactionManager;

    /**
     * Composer modes state variables
     */
    private boolean isPublishMode;
    /**
     * True only after a camera result arrived as a content Uri and was copied into a file; opening
     * GIF search sets it back to false. deleteMediaFile removes the file from disk only while this
     * is true.
     */
    @VisibleForTesting
    boolean canDeletePreviewMediaFile;
    /**
     * While true, the IME send action replaces the on-screen send button, and
     * toggleSendButtonAlpha keeps that button hidden.
     */
    private boolean isKeyboardSendEnabled;
    /**
     * Set once attachments are configured; handleDelKeyEvent ignores the delete key until then.
     */
    private boolean isMultiLineComposer;

    /**
     * Kept so that a newer camera result can cancel a thumbnail decode that is still running.
     */
    private ThumbnailTask showPreviewThumbnailTask;
    private Model model = Model.getInstance();

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so plugin transactions queued through the manager get flushed
        // here.
        fragmentTransactionManager.flush();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_composer, container, false);
        // The presenter, click listener and transaction manager are recreated each time the view
        // is created, replacing any earlier instances.
        composerPresenter = new ComposerPresenter(this);
        viewClickListener = new ViewClickListener();
        fragmentTransactionManager = new DeferredFragmentTransaction(getChildFragmentManager());

        composerRootView = (MaxHeightScrollView) view.findViewById(R.id.composer_root_scrollview);
        composerInputBorder = view.findViewById(R.id.composer_input_border);
        editText = (EditText) view.findViewById(R.id.composer_input_et);
        editText.addTextChangedListener(textWatcher);
        editText.setOnKeyListener(new ComposerKeyListener());
        editText.setOnTouchListener(this);
        // Must come after editText is looked up, because toggleSendButtonAlpha reads its text. The
        // button starts unclickable until enableComposer sets isComposerEnabled.
        setComposerSendButton(view);
        composerUploadMenu = composerRootView.findViewById(R.id.composer_post_menu_button);
        composerPreviewContainer = composerRootView.findViewById(R.id.composer_preview_container);
        composerPreviewFL = (AspectRatioFrameLayout) composerRootView.findViewById(R.id.composer_preview_fl);
        previewPlayIcon = (ImageView) composerRootView.findViewById(R.id.composer_preview_play_icon);
        previewThumbnail = (ImageView) composerRootView.findViewById(R.id.composer_preview_thumbnail);

        questionView = view.findViewById(R.id.composer_question_view);
        questionView.setOnClickListener(viewClickListener);

        return view;
    }

    @Override
    public void enableKeyboardSend(boolean enabled) {
        this.isKeyboardSendEnabled = enabled;

        // With keyboard send on, the button is hidden directly. When it is turned off while the
        // composer is disabled, only the flag changes and the IME action is left as it was.
        if (enabled) {
            editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
            sendButton.setVisibility(View.GONE);
        } else if (isComposerEnabled) {
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // Looks the button up again and reapplies clickability and visibility from the current
            // flags.
            setComposerSendButton(getView());
        }
    }

    private void setComposerSendButton(View view) {
        sendButton = view.findViewById(R.id.composer_send_button);
        sendButton.setOnClickListener(viewClickListener);
        sendButton.setClickable(isComposerEnabled);
        toggleSendButtonAlpha();
    }

    public void setControllerEventsListener(final ForumChatController.ControllerListener controllerListener) {
        composerPresenter.setQaListener(controllerListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        composerPresenter.detach();
    }

    /**
     * Sets the flag at once but applies the view changes on the UI thread. Off the main thread
     * with no activity attached, only the flag changes.
     */
    @Override
    public void enableComposer() {
        isComposerEnabled = true;

        if (AppUtils.isMainThread()) {
            sendButton.setClickable(true);
            editText.setEnabled(true);
            toggleSendButtonAlpha();
        } else if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendButton.setClickable(true);
                    editText.setEnabled(true);
                    toggleSendButtonAlpha();
                }
            });
        }
    }

    @Override
    public void disableComposer() {
        // Mirrors enableComposer: the flag changes immediately, and the view updates are posted to
        // the UI thread when needed.
        isComposerEnabled = false;

        if (AppUtils.isMainThread()) {
            sendButton.setClickable(false);
            editText.setEnabled(false);
            toggleSendButtonAlpha();
        } else if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendButton.setClickable(false);
                    editText.setEnabled(false);
                    toggleSendButtonAlpha();
                }
            });
        }
    }

    @Override
    public void onReplyClick(Reply reply) {
        // Replaces any typed text with the formatted mention and puts the cursor at its end, so
        // typing continues after the name.
        String atPerson = getString(R.string.at_x, reply.getUsername());
        editText.setText(atPerson);
        editText.setSelection(atPerson.length());
        AppUtils.showKeyboard(getActivity(), editText);
    }

    @Override
    public void setRoomId(@Nullable String roomId) {
        this.roomId = roomId;
    }

    @Override
    public void startQAView(Screen.ForumScreen forumScreen, final String questionUserId, final String currentAvatarUrl, final String questionMessage,
                            final ComposerPresenter.QaListener qaUploadListener) {
        // Binds a new QuestionView holder each time; its open and close animations are passed as
        // resource ids.
        questionViewHolder = new QuestionView(forumScreen.getVipLiveEvent(), questionView, R.anim.open_upwards, R.anim.close_downwards);
        questionViewHolder.bindViews();
        questionViewHolder.setContent(currentAvatarUrl, questionMessage);
        // While qaUploadListener is non-null, sendChatMessages sends as a question answer instead
        // of a plain live-chat message.
        this.qaUploadListener = qaUploadListener;
        this.questionMessage = questionMessage;
        this.questionUserId = questionUserId;
    }

    @Override
    public void hideQuestionView() {
        questionViewHolder.reset();
    }

    @Override
    public void resetQAData() {
        // Clearing the listener returns sendChatMessages to the ordinary chat and forum routing.
        qaUploadListener = null;
        questionMessage = null;
        questionUserId = null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.composer_input_et:
                tryCloseComposerPlugins();
                break;
            default:
                break;
        }
        // Returning false lets the EditText still take focus and move its cursor after the plugins
        // are closed.
        return false;
    }

    public void setComposerScreen(Screen.ComposerScreen composerScreen, NetworkResources networkResources, boolean isLiveChat) {
        this.networkResources = networkResources;
        this.isLiveChat = isLiveChat;

        // Only non-live chats are enabled here; a live chat stays disabled until something else
        // calls enableComposer.
        if (!isLiveChat) {
            enableComposer();
        }

        if (composerScreen != null) {
            List<ComposerItem> composerItemList = composerScreen.getUserItems();
            final UserLogin userLogin = model.getUserLogin();
            // A null access level keeps the user items. Otherwise the comparison ignores case, so
            // a level of "Api_Owner" lowercases to "api_owner" and selects the creator items.
            if (userLogin.getAccessLevel() != null) {
                if ("API_OWNER".toLowerCase().equals(userLogin.getAccessLevel().toLowerCase())) {
                    composerItemList = composerScreen.getCreatorItems();
                } else {
                    composerItemList = composerScreen.getUserItems();
                }
            }

            // An empty list hides the attach button and skips setComposerWithAttachments, so
            // isMultiLineComposer stays false.
            if (composerItemList.size() > 0) {
                setComposerWithAttachments(composerItemList);
                setAttachButtonVisibility(View.VISIBLE);
            } else {
                setAttachButtonVisibility(View.GONE);
            }
            stylizeComposer(composerScreen);
        }
    }

    public void setComposerSendMessageListener(ForumListeners.ForumChatListener composerSendMessageListener) {
        this.composerSendMessageListener = composerSendMessageListener;
    }

    public ForumListeners.ForumActionListener getComposerListener() {
        return composerPresenter.getFlowCallback();
    }

    @Override
    public void sendChatMessages() {
        // The text is trimmed before sending. Clearing the field fires the text watcher, which
        // hides the send button again unless a preview is shown.
        final String message = editText.getText().toString().trim();
        editText.getText().clear();
        // If it is a chat and no question is being answered
        if (isLiveChat && qaUploadListener == null) {
            final UserLogin userLogin = model.getUserLogin();
            new ChatMessageBuilder()
                    .setMediaFile(file)
                    .setText(message)
                    .setUser(userLogin)
                    .setSendCallback(composerSendMessageListener)
                    .setMediaUrl(remoteUrl)
                    .setMimeType(mimeType)
                    .send(getActivity());
        }

        //If it is forum chat, if it has a media file or if a question is being answered
        if (!isLiveChat || file != null || qaUploadListener != null) {
            final ForumContentRequestFactory builder = new ForumContentRequestFactory()
                    .setRoomId(roomId)
                    .setOptimistPostCallback(optimistPostCallback)
                    .setHeight(fileHeight)
                    .setWidth(fileWidth)
                    .setFileBitmap(fileBitmap)
                    .setFile(file)
                    .setMessage(message)
                    .setRemoteId(remoteId)
                    .setRemoteURL(remoteUrl)
                    .setNetworkResources(networkResources);

            // The upload type follows from the attachment and the question state: no question
            // gives 1 without a file and 0 with one, and a question answer gives 5 or 4 in the
            // same way.
            if (qaUploadListener == null) {
                builder.setUploadType(file == null ? 1 : 0);
            } else {
                builder.setQACallback(qaUploadListener)
                        .setQuestionUserId(questionUserId)
                        .setQuestionMessage(questionMessage)
                        .setUploadType(file == null ? 5 : 4);
            }
            builder.sendForumContentEvent(getActivity());
            // Only runs after the forum path. It leaves mimeType, remoteId and publish mode as
            // they were.
            nullifyFile();
        }
    }

    /**
     * Resets the fields that the thumbnail task and camera result fill in, so the next send
     * carries no attachment.
     */
    private void nullifyFile() {
        file = null;
        fileHeight = 0;
        fileWidth = 0;
        fileBitmap = null;
        remoteUrl = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //Native camera result
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            if (uri != null) {
                // Media recorder
                if ("content".equals(uri.getScheme())) {
                    file = AppUtils.copyUriToFile(getActivity(), uri);
                    canDeletePreviewMediaFile = true;
                } else {
                    // Camera
                    file = AppUtils.fileFromIntent(data);
                }

                // Defaults to "image" when the extra is missing, which sends the thumbnail task
                // down the photo path.
                mimeType = data.getExtras().getString("mimeType", "image");

                if (file != null && file.exists()) {
                    int rotation = AppUtils.getExifRotation(file.getAbsolutePath());
                    // A positive EXIF rotation replaces file with the rotated copy, so the preview
                    // and the upload use the same orientation.
                    if (rotation > 0) {
                        file = AppUtils.rotateImage(file, rotation);
                    }

                    // Cancel the existing task if it is not finished yet
                    if (showPreviewThumbnailTask != null && showPreviewThumbnailTask.getStatus() != AsyncTask.Status.FINISHED) {
                        showPreviewThumbnailTask.cancel(true);
                        showPreviewThumbnailTask = null;
                    }
                    // A cancelled task never reaches onPostExecute, so only the newest result
                    // updates the preview.
                    showPreviewThumbnailTask = new ThumbnailTask(this, file, mimeType);
                    showPreviewThumbnailTask.execute();
                } else {
                    // No preview is shown and publish mode stays unchanged when the file is
                    // missing.
                    composerPresenter.reportError(DECODE_STREAM_ERROR);
                }
            }
        } else if (requestCode == COMPOSER_FLOW_REQUEST && resultCode == Activity.RESULT_OK) {
            final String flowResult = data.getExtras().getString("FLOW_BUNDLE_PARAM");
            if (!AppUtils.isEmpty(flowResult)) {
                // Unrecognised flow values fall through the switch and are ignored.
                switch (flowResult) {
                    case FLOW_TYPE_MEDIA:
                        ComposerPresenter.trackCameraTap(roomId);
                        startNativeMediaFlow();
                        break;
                    case FLOW_TYPE_GIPHY:
                        ComposerPresenter.trackGifTap(roomId);
                        openGiphyFragment();
                        break;
                    case FLOW_TYPE_STICKER:
                        ComposerPresenter.trackStickerTap(roomId);
                        openStickerFragment();
                        break;
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps the soft keyboard hidden when the host activity first shows this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void startNativeMediaFlow() {
        Intent workspaceIntent = new Intent(getContext(), WorkspaceActivity.class);
        workspaceIntent.putExtra("workspaceMode", WorkspaceActivity.WorkspaceMode.BOTH);
        // The chosen media returns to onActivityResult under CAMERA_REQUEST.
        startActivityForResult(workspaceIntent, CAMERA_REQUEST);
    }

    private void openStickerFragment() {
        StickerFragment stickerFragment = new StickerFragment();
        // The callback is forwarded only when one was set beforehand, so it has to be set before
        // the flow opens.
        if (optimistPostCallback != null) {
            stickerFragment.getStickerTrayPresenter().setOptimistPostCallback(optimistPostCallback);
        }
        stickerFragment.setComposerView(this);
        startFragment(PLUGIN_CONTAINER_ID, roomId, FRAGMENT_TAG_STICKERS_MAIN_FEED, stickerFragment);
    }

    @VisibleForTesting
    void openGiphyFragment() {
        ComposerPresenter.trackGifCreateView(roomId);
        GifSearchFragment gifSearchFragment = new GifSearchFragment();
        if (optimistPostCallback != null) {
            gifSearchFragment.getGifSearchPresenter().setPostCallback(optimistPostCallback);
        }
        gifSearchFragment.getGifSearchPresenter().setComposer(this);
        startFragment(PLUGIN_CONTAINER_ID, roomId, FRAGMENT_TAG_GIPHY_MAIN_FEED, gifSearchFragment);
        // Stops deleteMediaFile from removing a file from disk after GIF search has been opened.
        canDeletePreviewMediaFile = false;
    }

    private boolean tryCloseGiphyFragment() {
        return tryCloseFragment(getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_GIPHY_MAIN_FEED));
    }

    private boolean tryCloseStickerFragment() {
        return tryCloseFragment(getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG_STICKERS_MAIN_FEED));
    }

    /**
     * Returns true when a fragment with the tag was found, even though its removal is only queued
     * with the manager.
     */
    private boolean tryCloseFragment(final Fragment fragment) {
        boolean result = false;
        if (fragment != null) {
            fragmentTransactionManager.remove(fragment);
            result = true;
        }
        return result;
    }

    private void startFragment(@IdRes int containerId, String roomId, String tag, Fragment fragment) {
        // Each plugin fragment reads the room id from its ROOM_ID argument.
        Bundle bunlde = new Bundle();
        bunlde.putString("ROOM_ID", roomId);
        fragment.setArguments(bunlde);
        fragmentTransactionManager.add(containerId, fragment, tag);
    }

    //For multi-line text editor only
    @Override
    public void handleDelKeyEvent() {
        final int cursorPosition = editText.getSelectionStart();
        // Example: with a preview shown in the multi-line composer and the cursor at position 0,
        // pressing delete asks whether to remove the attachment instead of deleting text.
        if (isMultiLineComposer && cursorPosition == 0 && isPublishMode) {
            showPreviewDeleteConfirmDialog();
        }
    }

    /**
     * Try to close all Composer plugins floating on the top and returns the result
     *
     * @return the status whether any of the fragment was removed
     */
    @Override
    public boolean tryCloseComposerPlugins() {
        // The non-short-circuit | calls both methods, so the sticker panel is closed even when a
        // GIF panel was already found and removed.
        return tryCloseGiphyFragment() | tryCloseStickerFragment();
    }

    @Override
    public void showToastMessage(int message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public void setMaxScrollViewHeight(int threshold, int keyboardHeight, int keyboardMaxOpenHeight) {
        composerRootView.setMaxHeight(threshold, keyboardHeight, keyboardMaxOpenHeight);
    }

    /**
     * Shows or hides the preview container
     */
    @Override
    @VisibleForTesting
    public void setPublishMode(boolean isPublishMode) {
        // The flag is stored even before the view exists; toggleSendButtonAlpha reads it later.
        this.isPublishMode = isPublishMode;
        if (composerPreviewContainer == null) return;
        composerPreviewContainer.setVisibility(isPublishMode ? View.VISIBLE : View.GONE);
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editText.getLayoutParams();
        //Set margin-top to EditText if the mode is not publish
        layoutParams.setMargins(0, isPublishMode ? 0 : UiHelper.dpSeven, 0, 0);
        editText.setLayoutParams(layoutParams);
        toggleSendButtonAlpha();
        // The divider is shown on entering publish mode, but leaving it does not hide it again.
        if (isPublishMode) {
            showComposerEditTextDivider(true);
        }
    }

    private void showComposerEditTextDivider(boolean visible) {
        final int visibility = (visible) ? View.VISIBLE : View.GONE;
        composerInputBorder.setVisibility(visibility);
    }

    @VisibleForTesting
    void deleteMediaFile() {
        // Removes the file from disk only when the composer created it, then always clears the
        // attachment fields and hides the preview.
        if (file != null && file.exists() && canDeletePreviewMediaFile) {
            file.delete();
        }
        nullifyFile();
        setPublishMode(false);
    }

    // Clears the input if it holds only a single newline
    @VisibleForTesting
    void checkEmptyEnterPress() {
        final String text = editText.getText().toString();
        // Runs after every edit, so pressing Enter in an empty field leaves it empty. "\n" is
        // cleared, while "a\n" is kept.
        if (text.length() == 1 && text.equals("\n")) {
            editText.getText().clear();
        }
    }

    @VisibleForTesting
    void toggleSendButtonAlpha() {
        // Sets visibility and clickability, not alpha. Example: text "hi", composer enabled and
        // keyboard send off shows the button; with keyboard send on, it stays hidden whatever the
        // text.
        boolean visible = false;

        if ((editText.getText().length() > 0 || isPublishMode) && isComposerEnabled && !isKeyboardSendEnabled) {
            visible = true;
        }

        sendButton.setClickable(visible);

        if (visible) {
            setSendButtonVisibility(View.VISIBLE);
        } else {
            setSendButtonVisibility(View.GONE);
        }
    }

    @VisibleForTesting
    void stylizeComposer(Screen.ComposerScreen composerScreen) {
        Background background = composerScreen.getBackground();

        // Only a gradient background colours the root, using its end colour; other background
        // types leave the root unchanged.
        if (background instanceof Background.GradientBackground) {
            Background.GradientBackground gradientBackground = (Background.GradientBackground) background;
            composerRootView.setBackgroundColor(gradientBackground.getEndColor());
        }

        editText.setBackgroundColor(composerScreen.getColorInputTextArea());
        composerPreviewContainer.setBackgroundColor(composerScreen.getColorInputTextArea());
        UiHelper.applyFontAndColor(editText, composerScreen.getFontText(), composerScreen.getColorText());
        editText.setHint(composerScreen.getInputTextPrompt());
        editText.setHintTextColor(composerScreen.getColorTextPlaceholder());

        int maxCharNumber = composerScreen.getMaximumTextLength();
        // A maximum of 0 means no limit, so the length filter gets Integer.MAX_VALUE. setFilters
        // replaces any filters the EditText already had.
        if (maxCharNumber == 0) maxCharNumber = Integer.MAX_VALUE;
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(maxCharNumber);
        editText.setFilters(filterArray);
    }

    void setAttachButtonVisibility(int visibility) {
        if (composerUploadMenu != null) {
            // Only the three View visibility constants are applied; any other value, or a null
            // view, leaves the view unchanged.
            switch (visibility) {
                case View.VISIBLE:
                case View.INVISIBLE:
                case View.GONE:
                    composerUploadMenu.setVisibility(visibility);
                    break;
            }
        }
    }

    void setSendButtonVisibility(int visibility) {
        if (sendButton != null) {
            switch (visibility) {
                case View.VISIBLE:
                case View.INVISIBLE:
                case View.GONE:
                    sendButton.setVisibility(visibility);
                    break;
            }
        }
    }

    @VisibleForTesting
    void setComposerWithAttachments(final List<ComposerItem> items) {
        // Turns on delete-key handling for the preview and makes a tap on the thumbnail reach the
        // presenter through the shared click listener.
        isMultiLineComposer = true;
        previewThumbnail.setOnClickListener(viewClickListener);

        composerUploadMenu.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CommitTransaction")
            @Override
            public void onClick(final View v) {
                ComposerPresenter.trackPlusButtonTap(roomId);
                FlowSelectorDialog dialog = new FlowSelectorDialog();

                dialog.setComposerItems(items);
                // Targeting this fragment with COMPOSER_FLOW_REQUEST sends the dialog's choice
                // back through onActivityResult.
                dialog.setTargetFragment(ComposerFragment.this, COMPOSER_FLOW_REQUEST);
                dialog.show(getFragmentManager().beginTransaction(), "ComposerFlowSelectionDialog");
                // Any open GIF or sticker panel closes when the flow selector opens.
                tryCloseComposerPlugins();
            }
        });
    }

    private class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Forwards only the view id; the presenter decides what each tap does.
            if (composerPresenter != null) {
                composerPresenter.onViewClicked(v.getId());
            }
        }
    }

    @Override
    public void showPreviewDeleteConfirmDialog() {
        final Activity activity = getActivity();

        // Skips the dialog when the fragment has no activity or the activity is finishing or
        // destroyed, since building and showing it needs a live activity.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        alertDialog.setMessage(getResources().getString(R.string.composer_preview_delete_dialog_message));

        // The delete button reaches the fragment only through DeleteDialogListener's weak
        // reference.
        alertDialog.setPositiveButton(getResources().getString(R.string.delete), new DeleteDialogListener(this));

        alertDialog.setNegativeButton(getResources().getString(R.string.cancel), new CancelDialogListener());

        UiHelper.showDialogSafely(alertDialog.create());
    }

    public void setOptimistPostCallback(OptimistPostCallback optimistPostCallback) {
        this.optimistPostCallback = optimistPostCallback;
    }

    private static class ComposerTextWatcher implements TextWatcher {
        private WeakReference<ComposerFragment> fragmentRef;

        private ComposerTextWatcher(ComposerFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //Unused
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //Unused
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each change recomputes the send button state and then clears a lone newline.
            ComposerFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.toggleSendButtonAlpha();
                fragment.checkEmptyEnterPress();
            }
        }
    }

    @VisibleForTesting
    static class ThumbnailTask extends AsyncTask<Void, Void, Bitmap> {
        private WeakReference<ComposerFragment> fragmentRef;
        private File file;
        private String mimeType;
        private boolean isVideo;
        private int width;
        private int height;
        private int scaledWidth;
        private int scaledHeight;

        public ThumbnailTask(final ComposerFragment fragment, final File file, final String mimeType) {
            this.file = file;
            this.mimeType = mimeType;
            this.fragmentRef = new WeakReference<>(fragment);
        }

        private void setDimensions(int width, int height, int scaledWidth, int scaledHeight) {
            this.width = width;
            this.height = height;
            this.scaledWidth = scaledWidth;
            this.scaledHeight = scaledHeight;
        }

        @Override
        protected @Nullable Bitmap doInBackground(final Void... voids) {
            try {
                Bitmap thumbnail = null;
                // A mime type containing "gif" or "video" is handled as video. 64-bit CPUs use the
                // platform thumbnail call; others use FrameExtractor.
                if (mimeType.contains("gif") || mimeType.contains("video")) {
                    // Video content

                    if (AppUtils.is64BitCpu()) {
                        thumbnail = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(),
                                MediaStore.Images.Thumbnails.MINI_KIND);
                    } else {
                        thumbnail = FrameExtractor.getInstance().extractDefaultThumbnail(file);
                    }
                    isVideo = true;
                } else {
                    // Photos
                    thumbnail = UiHelper.decodeExistingBitmap(file);
                    isVideo = false;
                }
                if (thumbnail != null) {
                    //Extract aspect ratio values from bitmap thumbnail
                    final int width = thumbnail.getWidth();
                    final int height = thumbnail.getHeight();
                    // Reduces the size to its simplest ratio. Example: 1920x1080 has a gcd of 120,
                    // giving 16 and 9.
                    final int gcd = AppUtils.gcd(width, height);
                    final int xRatio = width / gcd;
                    final int yRatio = height / gcd;
                    setDimensions(width, height, xRatio, yRatio);

                    final int[] dimensions = LayoutUtils.getAspectRatioDimensions(xRatio, yRatio);
                    // When either returned dimension is -1, the bitmap is kept at its decoded
                    // size; the stored width and height always describe the bitmap before any
                    // resize.
                    if (dimensions[0] != -1 && dimensions[1] != -1) {
                        thumbnail = ThumbnailUtils.extractThumbnail(thumbnail, dimensions[0], dimensions[1]);
                    }
                }

                return thumbnail;
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(final Bitmap bitmap) {
            showThumbnail(bitmap);
        }

        /**
         * Works only when a bitmap came back and the fragment is still reachable; otherwise
         * publish mode and the file fields are left as they were.
         */
        protected void showThumbnail(Bitmap thumbnail) {
            super.onPostExecute(thumbnail);
            ComposerFragment fragment = fragmentRef.get();
            if (thumbnail != null && fragment != null) {
                fragment.setPublishMode(true);
                // Set the composer's preview aspect ratio
                float aspectRatio = (float) LayoutUtils.getAspectRatioValue(width, height);
                fragment.composerPreviewFL.setAspectRatio(aspectRatio);
                fragment.previewThumbnail.setImageBitmap(thumbnail);
                float weight = LayoutUtils.getAspectRatioFactor(scaledWidth, scaledHeight);
                // Width 0 with a weight lets the preview share the row according to its aspect
                // ratio.
                fragment.composerPreviewFL.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));

                // Clearing the task reference lets the next camera result start without trying to
                // cancel it.
                fragment.showPreviewThumbnailTask = null;
                fragment.previewPlayIcon.setVisibility(isVideo ? View.VISIBLE : View.GONE);
                // Stores the decoded thumbnail's size before any resize together with the possibly
                // resized bitmap; sendChatMessages sends these values with the forum post.
                fragment.fileHeight = height;
                fragment.fileWidth = width;
                fragment.fileBitmap = thumbnail;
            }
        }
    }

    @VisibleForTesting
    static class DeleteDialogListener implements DialogInterface.OnClickListener {
        private WeakReference<ComposerFragment> fragmentRef;

        public DeleteDialogListener(ComposerFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // When the fragment has been collected, nothing is deleted and the dialog is not
            // cancelled here.
            ComposerFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.deleteMediaFile();
                dialog.cancel();
            }
        }
    }

    private static class CancelDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    class ComposerKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // A missing presenter returns false, letting the EditText handle the key normally;
            // otherwise the presenter decides, knowing whether keyboard send is on.
            return composerPresenter != null && composerPresenter.onKeyEvent(keyCode, event.getAction(), isKeyboardSendEnabled);
        }
    }
}
