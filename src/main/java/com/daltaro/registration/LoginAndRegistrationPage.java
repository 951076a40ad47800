/*
 * Drives the login and sign-up flow. One fragment container starts with the entry screen and is
 * then replaced by login, loading, reset-token, change-password or configured registration-step
 * fragments, each pushed on the back stack. Fragments report back through the listener interfaces
 * this activity implements, and the activity picks the next screen; registration steps carry their
 * position in an "index" argument, which lets advanceToNextScreen find the following step. After
 * every back-stack change a listener relabels the toolbar action text and resets the toolbar, and
 * tapping that text calls the current fragment's submit method. proceedAfterRegistration ends the
 * flow by opening the quick tour or the home screen, and a deep link recorded on start suppresses
 * the quick tour.
 */
package com.daltaro.registration;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import com.creator.mattsteffanina.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.AppConfig;
import com.daltaro.AppUtils;
import com.daltaro.Screen2;
import com.daltaro.UiHelper;
import com.daltaro.activities.BaseActivity;
import com.daltaro.application.VictoriousApp;
import com.daltaro.background.VideoBackgroundView;
import com.daltaro.media.ExoPlayerBuilder;
import com.daltaro.media.PlayerListener;
import com.daltaro.model.Background;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.InitData;
import com.daltaro.model.PerfAnalytics;
import com.daltaro.model.Scaffold;
import com.daltaro.model.Screen;
import com.daltaro.model.registration.Landing;
import com.daltaro.model.registration.LoginAndRegistration;
import com.daltaro.model.room.WindowNavigationMediator;
import com.daltaro.net.Requests;
import com.daltaro.preferences.PrefsManager;
import com.daltaro.quicktour.QuickTourActivity;
import com.daltaro.registration.entry.EntryFragment;
import com.daltaro.registration.login.LoadingFragment;
import com.daltaro.registration.login.LoginFragment;
import com.daltaro.registration.username.EnterNameFragment;
import com.daltaro.registration.password.ChangePasswordFragment;
import com.daltaro.registration.profilepicture.ProfilePictureFragment;
import com.daltaro.registration.signup.EmailPasswordFragment;
import com.daltaro.registration.token.TokenFragment;
import com.daltaro.room.web.WebViewActivity;
import com.daltaro.callbacks.ServiceException;
import com.daltaro.async.RequestCallback;
import com.daltaro.utils.Cancelable;
import com.daltaro.utils.FacebookLoginHelper;
import com.daltaro.workspace.WorkspaceActivity;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.debug.log.DebugLog;

import java.util.List;

import org.json.JSONObject;

/**
 * This is the main Login/SignUp page.
 */
public class LoginAndRegistrationPage extends BaseActivity implements EmailPasswordFragment.EmailPasswordListener, EntryFragment.EntryListener, LoadingFragment.LoadingListener,
        LoginFragment.LoginListener, EnterNameFragment.EnterNameCallback, ProfilePictureFragment.ProfileAskCallback, ChangePasswordFragment.ChangePasswordListener, TokenFragment.TokenListener
{
    /**
     * Set from whether the landing config has a logo, and read by updateToolbarForEntry; stays
     * false when there is no landing config.
     */
    private boolean hasLogo;

    private Toolbar toolbar;

    private ImageView logoView;

    /**
     * Login config read once in loadLoginConfig; it supplies the sign-in options, the loading
     * screen config, the backgrounds and the ordered registration step list.
     */
    private LoginAndRegistration loginAndRegistration;

    private String privacyUrl;

    /**
     * Toolbar action button whose label depends on the current fragment. A tap disables it so the
     * same submit cannot run twice, and the failure and cancel callbacks enable it again.
     */
    private TextView actionText;

    /**
     * Built lazily by initResetDialog and reused each time the reset dialog is shown.
     */
    private AlertDialog resetDialog;

    /**
     * Spinner inside the reset dialog, visible while a forgot-password request is running.
     */
    ProgressBar progressBar;

    private EditText resetEmailField;

    /**
     * Created only for video backgrounds and released in onDestroy.
     */
    private SimpleExoPlayer videoPlayer;

    private SimpleExoPlayerView videoPlayerView;

    /**
     * Request handed over by onSignupStarted or onLoginStarted. onBackPressed cancels it, and
     * popLoadingScreen drops it.
     */
    private Cancelable pendingCancellable;

    /**
     * Set by DeepLinkHandler once a link is published; it stops proceedAfterRegistration from
     * opening the quick tour.
     */
    private boolean deepLinkHandled = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // Ends the registration-display timing on every focus change, whether focus is gained or
        // lost.
        PerfAnalytics.endTrackingFor(PerfAnalytics.Event.SHOW_REGISTRATION);
    }

    @Override
    protected void createPage(Bundle savedInstanceState)
    {
        // Order matters below: loadLoginConfig must run before applyLandingBackground,
        // updateToolbarForEntry and loadBackgroundView, because they read loginAndRegistration and
        // hasLogo.
        model.setRegisterSessionInBackground(false);
        setContentView(R.layout.activity_modern_registration);
        // Starts the three sign-up timers; startEmailSignup and startFacebookSignup later mark the
        // chosen one as in flight.
        PerfAnalytics.startTrackingFor(PerfAnalytics.Event.SIGNUP_EMAIL);
        PerfAnalytics.startTrackingFor(PerfAnalytics.Event.SIGNUP_FACEBOOK);
        PerfAnalytics.startTrackingFor(PerfAnalytics.Event.SIGNUP_TWITTER);

        loadLoginConfig();

        toolbar = findViewById(R.id.toolbar);
        actionText = findViewById(android.support.design.R.id.action_text);
        logoView = findViewById(R.id.logo);

        actionText.setOnClickListener(actionClickListener);
        videoPlayerView = findViewById(R.id.video_player);
        privacyUrl = model.getInitData().getPrivacyUrl();

        applyLandingBackground();
        updateToolbarForEntry();
        // The first screen's toolbar comes from updateToolbarForEntry above. From here on the
        // back-stack listener resets the toolbar and action text after each change.
        addFragment(new EntryFragment(), null, false);
        getFragmentManager().addOnBackStackChangedListener(backStackListener);

        loadBackgroundView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A canceled or empty result drops the loading screen
        if ( data != null && resultCode != Activity.RESULT_CANCELED )
        {
            Screen2.fromRequestCode( requestCode );
            // Other results go to the shared handler first; only request code 0, the workspace
            // picture request from onTakePictureRequested, is handled here.
            activityResultHandler.onActivityResult( this, requestCode, resultCode, data );

            switch ( requestCode ) {
                // picture taken in the workspace
                case 0:
                    // The picture goes only to a profile-picture fragment that is still in the
                    // container; if the user has moved to another screen, the bitmap is dropped.
                    final Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_container);

                    if ( fragment instanceof ProfilePictureFragment )
                    {
                        final ProfilePictureFragment profilePictureFragment = (ProfilePictureFragment) fragment;
                        profilePictureFragment.applyPicture( getBitmapFromIntent( data ) );
                    }
                    break;
                default:
                    break;
            }
        }
        else
        {
            // A cancelled or data-less result, for example after the loading screen from
            // startFacebookSignup, removes the loading screen; popLoadingScreen does nothing if no
            // loading screen is on top.
            popLoadingScreen();
        }
    }

    /**
     * Returns null for null data. A content URI is copied to a file first; otherwise the file is
     * taken from the intent. The file is then decoded as a scaled bitmap.
     */
    private Bitmap getBitmapFromIntent( Intent data )
    {
        Bitmap bitmap = null;

        if ( data != null )
        {
            Uri imageUri = data.getData();
            bitmap = UiHelper.decodeScaledBitmap( imageUri != null && ContentResolver.SCHEME_CONTENT.equals( imageUri.getScheme() )
                    ? AppUtils.copyUriToFile( this, imageUri )
                    : AppUtils.fileFromIntent( data ) );
        }

        return bitmap;
    }

    /**
     * Walks init data to scaffold to login config to landing. The debug logs only report whether
     * each object is non-null; only the landing object is null-checked, so hasLogo stays false
     * without one.
     */
    private void loadLoginConfig()
    {
        InitData initData = model.getInitData();
        boolean isDebug = VictoriousApp.isFallbackEnabled();

        if (isDebug)
        {
            DebugLog.log( "InitData = " + (initData != null) );
        }

        Scaffold scaffold = initData.getScaffold();

        if (isDebug)
        {
            DebugLog.log( "Scaffold = " + (scaffold != null) );
        }

        loginAndRegistration = scaffold.getLoginAndRegistration();
        Landing landingScreen = loginAndRegistration.getLanding();

        if (isDebug)
        {
            DebugLog.log( "landingScreen = " + (landingScreen != null) );
        }

        if (landingScreen!= null)
        {
            hasLogo = landingScreen.getLogo() != null;
        }
    }

    @Override
    public void onEntryOptionSelected(String option)
    {
        // Options are matched by exact string, and only "email" and "facebook" start a flow; any
        // other option is ignored.
        switch (option)
        {
            case "email":
                startEmailSignup();
                break;
            case "facebook":
                startFacebookSignup();
                break;
            default:
                break;
        }
    }

    private void startEmailSignup()
    {
        PerfAnalytics.signalEventIsInFlight(PerfAnalytics.Event.SIGNUP_EMAIL);
        // Email sign-up begins at registration step 0, and later steps are reached through
        // advanceToNextScreen.
        Fragment fragment = getRegistrationFragment(0);
        replaceFragmentWithFadeTransitions(fragment, null, true, null);
    }

    private void startFacebookSignup()
    {
        PerfAnalytics.signalEventIsInFlight(PerfAnalytics.Event.SIGNUP_FACEBOOK);
        FacebookLoginHelper.loginWithFacebook(this);
        // The loading screen is pushed right after Facebook login starts and is removed again by a
        // cancelled or empty activity result.
        showLoadingScreen();
    }

    @Override
    public void onTermsClicked()
    {
        // The terms arrive as HTML and termsCallback opens them in the web view; a failed request
        // opens nothing.
        Requests.getTermsOfService(termsCallback);
    }

    @Override
    public void onPrivacyClicked()
    {
        // The privacy page is opened by URL in "url" mode, while the terms use "html" mode with
        // fetched markup.
        WebViewActivity.openUrl(this, "url", privacyUrl);
    }

    @Override
    public List<String> getSignInOptions()
    {
        return loginAndRegistration.getSignInOptions();
    }

    @Override
    public void onEmailPasswordResult(boolean showLoginFields)
    {
        // true ends the flow at once. false removes the loading screen and moves to the next
        // registration step, ending the flow if there is none.
        if (showLoginFields)
        {
            proceedAfterRegistration();
        }
        else
        {
            // Popping first puts the registration step back on top, so advanceToNextScreen reads
            // that step's index rather than the loading screen's.
            popLoadingScreen();
            boolean advanced = advanceToNextScreen();
            if (!advanced)
            {
                proceedAfterRegistration();
            }
        }
    }

    @Override
    public void onSignupStarted(Cancelable cancelable)
    {
        // The request is stored before the loading screen appears, so a back press while it shows
        // cancels this request.
        pendingCancellable = cancelable;
        showLoadingScreen();
    }

    @Override
    public void onLoginStarted(Cancelable cancelable)
    {
        pendingCancellable = cancelable;
        showLoadingScreen();
    }

    @Override
    public void onEmailSignupFailed()
    {
        popLoadingScreen();
        // Re-enables the action text that actionClickListener disabled before submitting.
        actionText.setEnabled(true);
    }

    @Override
    public void onEmailSignupCancelled()
    {
        popLoadingScreen();
        actionText.setEnabled(true);
    }

    private void showLoginScreen()
    {
        // The login timers restart each time the login screen is opened from the entry screen.
        PerfAnalytics.startTrackingFor(PerfAnalytics.Event.LOGIN_EMAIL);
        PerfAnalytics.startTrackingFor(PerfAnalytics.Event.LOGIN_FACEBOOK);
        PerfAnalytics.startTrackingFor(PerfAnalytics.Event.LOGIN_TWITTER);

        Fragment fragment = new LoginFragment();
        replaceFragmentWithFadeTransitions(fragment, null, true, null);
    }

    @Override
    public void onTermsFailed()
    {
        actionText.setEnabled(true);
    }

    private void showLoadingScreen()
    {
        // The loading screen is built from the configured loading model. The back-stack listener
        // then gives it the toolbar from updateToolbarForFragmentStack and no action label.
        Fragment fragment = LoadingFragment.createAndPrepareFragment(loginAndRegistration.getLoading());
        replaceFragmentWithFadeTransitions(fragment, null, true, null);
    }

    private void popLoadingScreen()
    {
        // Acts only when a loading screen is on top, so callers can invoke it whether or not one
        // is showing.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof LoadingFragment)
        {

            // The immediate pop updates the container before the caller's next step, such as
            // advanceToNextScreen reading the current fragment.
            getFragmentManager().popBackStackImmediate();
            // Once the loading screen is gone, a later back press no longer cancels the finished
            // request.
            pendingCancellable = null;
        }
    }

    @Override
    public void onForgotPasswordRequested()
    {
        showResetPasswordDialog();
    }

    @Override
    public void onLoginFailed()
    {
        popLoadingScreen();
        actionText.setEnabled(true);
    }

    @Override
    public void onNameSaved()
    {
        // Same pattern as onProfileSaved: go to the next configured step, or end the flow after
        // the last one.
        boolean advanced = advanceToNextScreen();
        if (!advanced)
        {
            proceedAfterRegistration();
        }
    }

    @Override
    public void onNameRejected()
    {
        actionText.setEnabled(true);
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Any permission result is treated as an app error: debug builds throw with the message,
        // and other builds send an error ping instead.
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );

        final String message = "LoginAndRegistrationPage.onRequestPermissionsResult is called: requestCode = " +
                requestCode + ", permissions = " + permissions + ", grantResults = " + grantResults;

        if ( AppConfig.isDebug )
        {
            throw new RuntimeException( message );
        }

        Requests.sendTrackingPingForAppError( 1100, message );
    }

    @Override
    public void onTakePictureRequested()
    {
        final Intent intent = new Intent( getApplicationContext(), WorkspaceActivity.class );
        intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        // Opens the workspace in image mode; the result comes back with request code 0 in
        // onActivityResult.
        intent.putExtra( "workspaceMode", WorkspaceActivity.WorkspaceMode.IMAGE );
        startActivityForResult( intent, 0 );
    }

    @Override
    public void onProfileSaved()
    {
        boolean advanced = advanceToNextScreen();
        if (!advanced)
        {
            proceedAfterRegistration();
        }
    }

    @Override
    public void onProfileFailed()
    {
        actionText.setEnabled(true);
    }

    @Override
    public void onChangePasswordRequested(String email, String token)
    {
        // The token screen supplies the email and the verified token that the change-password
        // screen needs.
        showChangePasswordScreen(email, token);
    }

    @Override
    public void onTokenCancelled()
    {
        actionText.setEnabled(true);
    }

    @Override
    public void onTokenSucceeded()
    {
        // A verified token ends the flow directly, without the registration steps.
        proceedAfterRegistration();
    }

    private void showResetPasswordDialog()
    {
        // Returns early for a finishing or destroyed activity, since a dialog cannot be shown on
        // its window.
        if (isFinishing() || isDestroyed())
        {
            return;
        }

        initResetDialog();

        // The dialog is reused, so this check keeps it from being shown a second time while open.
        if (!resetDialog.isShowing())
        {
            UiHelper.showDialogSafely(resetDialog);
        }
    }

    private void initResetDialog()
    {
        if (resetDialog == null)
        {
            // Builds the dialog only once; later calls reuse the same views and listeners.
            resetDialog = new AlertDialog.Builder(this).create();
            // Inflated against the toolbar for layout parameters but not attached to it; the
            // dialog's setView takes ownership.
            View custom = getLayoutInflater().inflate(R.layout.reset_password,
                    toolbar, false);
            resetDialog.setView(custom);

            // The field underline and the spinner are both tinted with the default registration
            // text color.
            int textColor = getResources().getColor(R.color.modreg_default_textcolor);
            resetEmailField = custom.findViewById(R.id.reset_email);
            resetEmailField.getBackground().setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
            // The keyboard's Done action, the reset button and the cancel button are all wired
            // here.
            resetEmailField.setOnEditorActionListener(editorActionListener);

            progressBar = custom.findViewById(R.id.progress_bar);
            progressBar.getIndeterminateDrawable().setColorFilter(textColor, PorterDuff.Mode.SRC_IN);

            custom.findViewById(R.id.cancel).setOnClickListener(cancelClickListener);
            custom.findViewById(R.id.reset).setOnClickListener(resetClickListener);
        }
    }

    private void submitResetEmail()
    {
        // validate email
        boolean validated = AppUtils.validateField(resetEmailField, getResources());

        if (validated)
        {
            // The spinner stays visible until forgotPasswordCallback hides it on success or
            // failure.
            progressBar.setVisibility(View.VISIBLE);
            String email = resetEmailField.getText().toString();
            Requests.forgotPwd(forgotPasswordCallback, email);
        }
    }

    private void showTokenScreen(String email)
    {
        // The token screen receives the email the server confirmed, not the raw field text.
        TokenFragment tokenFragment = TokenFragment.createAndPrepareFragment(email);
        replaceFragmentWithFadeTransitions(tokenFragment, null, true, null);
    }

    private void showChangePasswordScreen(String email, String token)
    {
        ChangePasswordFragment changePasswordFragment = ChangePasswordFragment.createAndPrepareFragment(email, token);
        replaceFragmentWithFadeTransitions(changePasswordFragment, null, true, null);
    }

    private boolean advanceToNextScreen()
    {
        // determine next index
        Fragment current = getFragmentManager().findFragmentById(R.id.fragment_container);
        int index = 0;
        Bundle arguments = current.getArguments();
        if (arguments != null)
        {
            index = arguments.getInt("index");
        }
        // Example: with steps 0 to 2 configured, step 1 leads to index 2, which exists; step 2
        // leads to index 3, getRegistrationFragment returns null, and false sends callers to
        // proceedAfterRegistration.
        ++index;

        // get the next fragment
        Fragment next = getRegistrationFragment(index);
        if (next == null)
        {
            return false;
        }

        boolean succeeded = false;
        try
        {
            replaceFragmentWithFadeTransitions(next, null, true, null);
            succeeded = true;

        }
        catch (IllegalStateException ignored)
        {
        }

        return succeeded;
    }

    /**
     * After each change it relabels the action text from getToolbarTitle and enables it only when
     * a label exists. It then sets the entry, loading or default toolbar by fragment type.
     */
    private android.app.FragmentManager.OnBackStackChangedListener  backStackListener = new android.app.FragmentManager.OnBackStackChangedListener()
    {
        @Override
        public void onBackStackChanged()
        {
            Fragment currentFragment = getFragmentManager().findFragmentById(R.id.fragment_container);
            actionText.setText(getToolbarTitle(currentFragment));

            if (!TextUtils.isEmpty(actionText.getText()))
            {
                actionText.setEnabled(true);
            }
            else
            {
                actionText.setEnabled(false);
            }

            if (currentFragment instanceof EntryFragment)
            {
                updateToolbarForEntry();
            }
            else if (currentFragment instanceof LoadingFragment)
            {
                updateToolbarForFragmentStack();
            }
            else
            {
                updateToolbarForDefault();
            }
        }
    };

    /**
     * Disables the action first to block repeat taps, then calls the submit method for the
     * fragment type. On the entry screen it opens login instead. For other fragments it stays
     * disabled until the next back-stack change.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            actionText.setEnabled(false);

            Fragment current = getFragmentManager().findFragmentById(R.id.fragment_container);
            if (current instanceof EntryFragment)
            {
                showLoginScreen();
            }
            else if (current instanceof EmailPasswordFragment)
            {
                ((EmailPasswordFragment) current).submitEmailPassword();
            }
            else if (current instanceof EnterNameFragment)
            {
                ((EnterNameFragment) current).submitName();
            }
            else if (current instanceof ProfilePictureFragment)
            {
                ((ProfilePictureFragment) current).submit();
            }
            else if (current instanceof LoginFragment)
            {
                ((LoginFragment) current).submitEmailPassword();
            }
            else if (current instanceof TokenFragment)
            {
                ((TokenFragment) current).submitToken();
            }
            else if (current instanceof ChangePasswordFragment)
            {
                ((ChangePasswordFragment) current).submitChangePassword();
            }
        }
    };

    private void loadBackgroundView()
    {
        // A video background plays in the player view; any other kind styles the drawee view
        // directly.
        Background background = loginAndRegistration.getBackground();
        SimpleDraweeView backgroundView = findViewById(R.id.background_view);
        if (background.isVideoBackground())
        {
            playVideoBackground((Background.VideoBackground) background);
        }
        else
        {
            background.stylizeViewBackground(backgroundView);
        }
    }

    // Builds the registration step at the given index, or returns null when there is no such step
    private Fragment getRegistrationFragment(int index)
    {
        // An index is valid only below the list size; for example, with 3 steps, index 3 gives 3 <
        // 4 and returns null.
        if (loginAndRegistration.getRegistration().size() < index + 1)
        {
            return null;
        }

        // The step's handler class is treated as a Fragment subclass; the raw cast bypasses the
        // generic type check.
        Class<? extends Fragment> fragmentClass = (Class<? extends Fragment>) (Class) ((Screen) loginAndRegistration.getRegistration().get( index )).getHandler();
        Object instance = AppUtils.newFragmentInstance(fragmentClass);
        if (instance == null)
        {
            // A handler that cannot be instantiated is treated like a missing step, ending the
            // flow in advanceToNextScreen.
            return null;
        }

        Fragment current = (Fragment) instance;
        Bundle arguments = new Bundle();
        // advanceToNextScreen reads this "index" argument to pick the following step.
        arguments.putInt("index", index++);
        current.setArguments(arguments);

        return current;
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        // Storing the new intent means the next onStart hands its data to the deep-link session,
        // and proceedAfterRegistration forwards it.
        setIntent(intent);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The deep-link session is re-initialised on every start with the current intent's data.
        registerDeepLinkHandler();
    }

    @Override
    protected void onDestroy()
    {
        if (videoPlayer != null)
        {
            // The view is detached before the player is released so it no longer references it.
            videoPlayerView.setPlayer(null);
            videoPlayer.release();
            videoPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Static nested class with an explicit page reference. A non-empty "deeplink" value is
     * published and marks the page; a missing key yields an empty string through the default; an
     * error is reported with its message.
     */
    private static class DeepLinkHandler implements Branch.BranchReferralInitListener
    {
        private LoginAndRegistrationPage page;

        private DeepLinkHandler( LoginAndRegistrationPage page )
        {
            this.page = page;
        }

        @Override
        public void onInitFinished( JSONObject data, BranchError error )
        {
            if ( error == null ) {
                String deepLink = data.optString( "deeplink", "" );
                if ( !AppUtils.isEmpty( deepLink ) )
                {
                    WindowNavigationMediator.getInstance().publishExternalLink(deepLink);
                    page.deepLinkHandled = true;
                }
            } else {
                AppUtils.reportAppError( 120, error.getMessage() );
            }
        }
    }

    private void registerDeepLinkHandler()
    {
        final Branch deepLinkRouter = Branch.getInstance();
        // The handler runs asynchronously after initSession, so deepLinkHandled may be set only
        // after the flow has started.
        deepLinkRouter.initSession(new DeepLinkHandler(this), getIntent().getData(), this);
    }

    private void updateToolbarForEntry()
    {
        if (hasLogo)
        {
            logoView.setVisibility(View.VISIBLE);
        }
        else
        {
            logoView.setVisibility(View.GONE);
        }
        // The entry screen has no navigation icon; the logo appears only when the landing config
        // has one.
        toolbar.setNavigationIcon(null);
    }

    private void updateToolbarForFragmentStack()
    {
        // With more than two entries in fragmentStack, a back arrow replaces the logo; otherwise a
        // cancel icon shows beside the logo. Both icons run onBackPressed.
        if (fragmentStack.size() > 2)
        {
            logoView.setVisibility(View.GONE);
            toolbar.setNavigationIcon(R.drawable.toolbar_back_arrow);
        }
        else
        {
            logoView.setVisibility(View.VISIBLE);
            toolbar.setNavigationIcon(R.drawable.toolbar_cancel);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
    }
    private void updateToolbarForDefault()
    {
        // Every screen that is neither entry nor loading hides the logo and shows a back arrow.
        logoView.setVisibility(View.GONE);
        toolbar.setNavigationIcon(R.drawable.toolbar_back_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // The back navigation runs first, then any stored request is cancelled. The field itself
        // is cleared only by popLoadingScreen.
        super.onBackPressed();
        if (pendingCancellable != null)
        {
            pendingCancellable.cancel();
        }
    }

    private RequestCallback<String> forgotPasswordCallback = new RequestCallback<String>()
    {
        @Override
        public void onSuccess(String email)
        {
            // On success the token screen opens for the returned email before the dialog closes.
            // On failure the dialog stays open with a toast, so the user can retry.
            showTokenScreen(email);
            progressBar.setVisibility(View.GONE);
            resetDialog.dismiss();
        }

        @Override
        public void onFailure(ServiceException error)
        {
            progressBar.setVisibility(View.GONE);
            String message = getResources().getString(R.string.modreg_failure_generic_toast);
            Toast.makeText(LoginAndRegistrationPage.this, message, Toast.LENGTH_LONG).show();
        }
    };

    private RequestCallback<String> termsCallback = new RequestCallback<String>()
    {
        @Override
        public void onSuccess(String termsHtml)
        {
            // Opens the fetched terms markup in the web view in "html" mode.
            WebViewActivity.openUrl(LoginAndRegistrationPage.this, "html", termsHtml);
        }

        @Override
        public void onFailure(ServiceException error)
        {
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener()
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            if (actionId == EditorInfo.IME_ACTION_DONE)
            {
                submitResetEmail();
            }
            // Returns false, so the Done action is not consumed and the editor's default handling
            // still runs.
            return false;
        }
    };

    private View.OnClickListener cancelClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            resetDialog.cancel();
        }
    };

    private View.OnClickListener resetClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            submitResetEmail();
        }
    };

    public void proceedAfterRegistration()
    {
        // shouldShowQuickTour runs first and clears the welcome flag even when a handled deep link
        // skips the tour.
        if (shouldShowQuickTour() && !deepLinkHandled)
        {
            // The extra is added to this activity's own intent, which is forwarded to the quick
            // tour.
            getIntent().putExtra("load_from_login_screen", true);
            AppUtils.startActivityWithFlags(this, QuickTourActivity.class, getIntent(), Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        else
        {
            AppUtils.startHomeActivity(this, getIntent());
        }
        // Finishing here keeps back navigation from returning to the login flow.
        finish();
    }

    private boolean shouldShowQuickTour()
    {
        PrefsManager prefsManager = PrefsManager.getInstance();
        // A one-shot check: when the welcome flag is set and the user's VIP is not active, the
        // flag is cleared, and the tour shows only if quick tours exist. VIP users keep the flag.
        if (prefsManager.isPlayWelcome() && !ComponentFacade.getUserLogin().getVip().isActive())
        {
            prefsManager.setPlayWelcome(false);
            return !AppUtils.isEmpty(ComponentFacade.getQuickTours());
        }
        return false;
    }

    private String getToolbarTitle(Fragment fragment)
    {
        // Returns null for the loading screen and any unlisted fragment, which leaves the action
        // text disabled.
        String text = null;

        if (fragment instanceof EntryFragment)
        {
            text = getResources().getString(R.string.login);
        }
        else if (fragment instanceof EmailPasswordFragment)
        {
            text = getResources().getString(R.string.modreg_action_next);
        }
        else if (fragment instanceof EnterNameFragment)
        {
            text = getResources().getString(R.string.modreg_action_next);
        }
        else if (fragment instanceof ProfilePictureFragment)
        {
            text = getResources().getString(R.string.modreg_action_next);
        }
        else if (fragment instanceof LoginFragment)
        {
            text = getResources().getString(R.string.modreg_action_done);
        }
        else if (fragment instanceof TokenFragment)
        {
            text = getResources().getString(R.string.modreg_action_next);
        }
        else if (fragment instanceof ChangePasswordFragment)
        {
            text = getResources().getString(R.string.modreg_action_done);
        }

        return text;
    }

    private void applyLandingBackground()
    {
        // Only a solid-color landing background tints the toolbar; other background kinds leave it
        // unchanged.
        if (loginAndRegistration == null || loginAndRegistration.getLanding() == null)
        {
            return;
        }

        Background background = loginAndRegistration.getLanding().getBackground();
        if (background != null && background instanceof Background.SolidColorBackground)
        {
            toolbar.setBackgroundColor((((Background.SolidColorBackground) background).getColor()));
        }
    }

    private void playVideoBackground(Background.VideoBackground backgroundModel)
    {
        videoPlayerView.setUseController(false);
        // Picks the video URL from the asset URL, and the player is created only once and reused.
        final String videoFileUrl = VideoBackgroundView.selectVideoUrl(backgroundModel.getVideoAssetUrl(), 1);

        if (videoPlayer == null)
        {
            videoPlayer = new ExoPlayerBuilder().createLoopingPlayer(this, videoFileUrl, new PlayerListener());
        }

        // The video plays muted, looped and at once, with no playback controls shown.
        videoPlayerView.setPlayer(videoPlayer);
        videoPlayerView.setResizeMode(3);
        videoPlayer.setRepeatMode(2);
        videoPlayer.setPlayWhenReady(true);
        videoPlayer.setVolume(0f);
    }

}
