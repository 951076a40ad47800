/*
 * Displays the VIP purchase screen as the passive view of an injected PayGatePresenter. onCreate
 * injects the presenter, binds views, reads intent extras and starts the purchase flow. The
 * presenter then calls the stylize and initAndStylizeSubscriptionButton methods to build the
 * screen, and taps on the product, terms, privacy and VIP-drop buttons are forwarded back to it.
 * Purchase outcomes animate the chosen button and close the screen after PAY_GATE_CLOSE_DELAY
 * through presenter.finishFlow. displaySuccessResult stores the result view in
 * animationPivotPointView, and finishPayGateAndRevealHomeScreen uses it as the origin of the
 * home-screen reveal.
 */
package com.daltaro.paygate;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.creator.mattsteffanina.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.AppUtils;
import com.daltaro.LayoutUtils;
import com.daltaro.UiHelper;
import com.daltaro.background.VideoBackgroundView;
import com.daltaro.cinema.CinemaActivity;
import com.daltaro.model.Background;
import com.daltaro.model.ComponentAwareHandler;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Font;
import com.daltaro.model.PurchaseProduct;
import com.daltaro.model.festival.ContentReference;
import com.daltaro.model.festival.ImageOnImageButton;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.paygate.dialog.VipInfoDialog;
import com.daltaro.view.ClearTextView;

import java.lang.ref.WeakReference;

import dagger.android.AndroidInjection;

public class VipPayGateActivity extends AppCompatActivity
    implements View.OnClickListener, ComponentAwareHandler, PayGateContract.View2 {

    /**
     * Intent extra keys that finishPayGateAndRevealHomeScreen sets on the home activity intent.
     */
    public final static String REVEAL_ANIMATION_ENABLED = "reveal_home_screen";
    public final static String REVEAL_PIVOT_X = "reveal_pivot_x";
    public final static String REVEAL_PIVOT_Y = "reveal_pivot_y";
    /**
     * Milliseconds between showing a purchase outcome and running presenter.finishFlow.
     */
    public final static int PAY_GATE_CLOSE_DELAY = 700;
    public final static String BACKGROUND_URL = "background_url";

    private final static int SUCCESS_BUTTON_ID = 1;

    /**
     * Static, so every instance shares them; each onCreate reloads them, and displaySuccessResult
     * attaches its listener to sizeDownAnimation.
     */
    private static Animation animationFadeIn;
    private static Animation sizeDownAnimation;

    private SimpleDraweeView vipPayGateBackground;
    private VideoBackgroundView videoBackgroundHelper;
    private TextView vipPayGateTitle;
    private Button vipPayGateTOS;
    private Button vipPayGatePrivacy;
    private Button viewVipDrop;
    private Toolbar toolbar;
    private ViewGroup rootLayout;
    /**
     * Set only by displaySuccessResult; while it is null, finishPayGateAndRevealHomeScreen falls
     * back to a plain home-screen start.
     */
    private View animationPivotPointView;
    private LinearLayout buttonProductContainer;

    /**
     * Package-private and non-final so that VipPayGateActivityMembersInjector can assign it
     * directly.
     */
    PayGatePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is assigned here, before the later lines of onCreate use it.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_paygate);
        initViews();
        setToolBar();
        final Intent intent = getIntent();
        // The content reference is null if the launching intent carried no such extra.
        ContentReference contentReference = (ContentReference) intent.getSerializableExtra("content_reference");
        boolean loadFromLoginScreen = intent.getBooleanExtra("load_from_login_screen", false);
        // Reads "access_type", which defaults to 2 when the extra is absent.
        int destinationType = getDestinationType(intent);
        presenter.startPurchaseFlow(destinationType, contentReference, loadFromLoginScreen);
        animationFadeIn = AnimationUtils.loadAnimation(this, R.anim.vip_button_fade_in_anim);
        sizeDownAnimation = AnimationUtils.loadAnimation(this, R.anim.vip_buton_scale_animation);
    }

    private void initViews() {
        rootLayout = (ViewGroup) findViewById(R.id.vip_activity_layout);
        vipPayGateBackground = (SimpleDraweeView) findViewById(R.id.vip_paygate_background);
        vipPayGateTitle = (TextView) findViewById(R.id.paygate_title);
        vipPayGateTOS = (Button) findViewById(R.id.terms);
        vipPayGatePrivacy = (Button) findViewById(R.id.privacy);
        buttonProductContainer = (LinearLayout) findViewById(R.id.pay_gate_button_container);
        viewVipDrop = (Button) findViewById(R.id.view_vip_drop);
        // The VIP-drop button gets its listener later, in stylizeViewVipDropButton, so it reacts
        // only after the presenter has styled it.
        vipPayGateTOS.setOnClickListener(this);
        vipPayGatePrivacy.setOnClickListener(this);
    }

    private void setToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoBackgroundHelper != null) {
            videoBackgroundHelper.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoBackgroundHelper != null) {
            videoBackgroundHelper.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; billing is then cancelled. The toolbar close icon
        // also routes here.
        super.onBackPressed();
        presenter.cancelBilling();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called here; the presenter decides what to handle and can pass results on
        // through handleActivityResult.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Gives the presenter a path to the default activity-result handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finishPayGate() {
        finish();
    }

    @Override
    public void finishPayGateAndRevealHomeScreen(Background background) {
        // public finishPayGateAndOpenHomeScreen() calls finishPayGate() so do not call finishPayGate() here
        if (animationPivotPointView == null) {
            finishPayGateAndOpenHomeScreen();
        } else {

            final int[] location = new int[2];
            // Reveal centre in window coordinates: left plus half the width, e.g. left 100 and
            // width 200 give x = 200; y is computed the same way.
            animationPivotPointView.getLocationInWindow(location);

            final int x = location[0] + animationPivotPointView.getWidth() / 2;
            final int y = location[1] + animationPivotPointView.getHeight() / 2;
            // The home activity class comes from the home component's handler instead of being
            // fixed here.
            final Class homeActivityClass = ComponentFacade.getHomeComponent().getHandler();
            final Intent intent = new Intent(this, homeActivityClass);
            intent.putExtra(REVEAL_PIVOT_X, x);
            intent.putExtra(REVEAL_PIVOT_Y, y);
            intent.putExtra(REVEAL_ANIMATION_ENABLED, true);
            intent.putExtra(BACKGROUND_URL, background);

            // rootLayout is the shared element, identified by the transition name from the
            // paygate_shared_element_background string.
            final Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(this, rootLayout,
                    getString(R.string.paygate_shared_element_background)).toBundle();

            ActivityCompat.startActivity(this, intent, bundle);
            // Finishes only after the home activity has been started, so that transition can run
            // from this screen.
            finishPayGate();
        }
    }

    @Override
    public void finishPayGateAndOpenHomeScreen() {
        // Passes this activity's own intent on to the home-screen start.
        AppUtils.startHomeActivity(this, getIntent());
        finishPayGate();
    }

    @Override
    public void launchVipDropPopup() {
        // Skips the dialog when the activity is already finishing.
        if (!isFinishing()) {
            VipInfoDialog dialog = new VipInfoDialog();
            dialog.show(this.getSupportFragmentManager(), "vipDetailsModal");
        }
    }

    @Override
    public void launchCinemactivity(ViewedContent viewedContent) {
        Intent intent = new Intent(this, CinemaActivity.class);
        intent.putExtra("viewed_content", viewedContent);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.view_vip_drop:
                presenter.onVipDropClicked();
                break;
            case R.id.terms:
                presenter.loadTermsOfService();
                break;
            case R.id.privacy:
                presenter.openPrivacyPolicy();
                break;
            // Any id other than the three fixed buttons is treated as a product button and passed
            // to the presenter as the selected product id.
            default:
                presenter.selectProduct(view.getId());
        }
    }

    @Override
    public void initAndStylizeSubscriptionButton(com.daltaro.model.festival.Button button, int buttonId,
            PurchaseProduct purchaseProduct) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The cutout flag selects which layout is inflated; both paths then wire the button
        // through the same sequence of steps.
        if (button.isCutout()) {
            View inflatedButton = inflater.inflate(R.layout.pay_gate_cutout_button_layout, buttonProductContainer, false);
            setupCutoutButton(button, inflatedButton, buttonId);
        } else {
            View inflatedButton = inflater.inflate(R.layout.pay_gate_button_layout, buttonProductContainer, false);
            setupRegularButton(button, inflatedButton, buttonId);
        }

        button.getBackground().setStrokeColor(button.getColorBorder());
        // The border width is stored in dp and converted to pixels for the current display.
        int widthPix = LayoutUtils.dpToPixels(getResources().getDisplayMetrics(),button.getWidthBorder());
        button.getBackground().setStrokeWidth(widthPix);
        // The corner radius reuses the pay_gate_result_width dimension.
        int radius = (int) getResources().getDimension(R.dimen.pay_gate_result_width);
        button.getBackground().setRoundedCornerRadius(radius);
    }

    private void setupCutoutButton(com.daltaro.model.festival.Button button,
            View inflatedButton, int buttonId) {
        buttonProductContainer.addView(inflatedButton);
        ClearTextView vipButton = (ClearTextView) inflatedButton.findViewById(R.id.button_vip_gate);
        SimpleDraweeView vipButtonBackground = (SimpleDraweeView) inflatedButton.findViewById(R.id.button_vip_gate_result);
        // Each button takes buttonId and its result image takes buttonId + 1; displaySuccessResult
        // finds the result view by that offset. Product ids therefore need to be at least 2 apart
        // and must not match the terms, privacy or VIP-drop ids, or onClick routes them wrongly.
        vipButton.setId(buttonId);
        vipButtonBackground.setId(buttonId + 1);

        vipButton.setOnClickListener(this);
        // Clearing the transformation method removes any default text transformation, such as
        // all-caps on buttons, so the text appears as given.
        vipButton.setTransformationMethod(null);
        button.getBackground().stylizeViewBackground(vipButtonBackground);
        // Because vipButton is declared as ClearTextView, the ClearTextView constructor overload
        // is chosen and the callback works through its clearTextView field.
        button.setupButton(new ButtonViewCallback(vipButton));
    }

    private void setupRegularButton(com.daltaro.model.festival.Button button, View inflatedButton,
            int buttonId) {
        buttonProductContainer.addView(inflatedButton);
        Button vipButton = (Button) inflatedButton.findViewById(R.id.button_vip_gate);
        SimpleDraweeView vipButtonBackground = (SimpleDraweeView) inflatedButton.findViewById(R.id.button_vip_gate_result);
        vipButton.setId(buttonId);
        vipButtonBackground.setId(buttonId + 1);

        vipButton.setOnClickListener(this);
        vipButton.setTransformationMethod(null);
        button.getBackground().stylizeViewBackground(vipButtonBackground);
        // Here vipButton is a Button, so the TextView constructor overload is used.
        button.setupButton(new ButtonViewCallback(vipButton));
    }

    @Override
    public void stylizeViewVipDropButton(com.daltaro.model.festival.Button button) {
        UiHelper.styleText(viewVipDrop, button.getFontTitleButton(), button.getColorTitleButton());
        viewVipDrop.setText(button.getTextTitleButton());
        viewVipDrop.setOnClickListener(this);
        viewVipDrop.setTransformationMethod(null);
        // The VIP-drop button is a Button, so the callback takes the TextView path.
        button.setupButton(new ButtonViewCallback(viewVipDrop));
    }

    @Override
    public void stylizeTermsOfService(CharSequence termsOfService, Font font, int color) {
        UiHelper.styleText(vipPayGateTOS, font, color);
        vipPayGateTOS.setTransformationMethod(null);
        vipPayGateTOS.setText(termsOfService);
    }

    @Override
    public void stylizePrivacy(CharSequence privacyText, Font font, int color) {
        UiHelper.styleText(vipPayGatePrivacy, font, color);
        vipPayGatePrivacy.setTransformationMethod(null);
        vipPayGatePrivacy.setText(privacyText);
    }

    @Override
    public void stylizeBackground(Background background) {
        background.stylizeViewBackground(vipPayGateBackground);
    }

    @Override
    public void stylizeVideoBackground(Background background) {
        // Stored so that onPause and onResume can pause and resume the video.
        videoBackgroundHelper = new VideoBackgroundView(this, background, true);
        videoBackgroundHelper.attach(rootLayout);
    }

    @Override
    public void stylizeCloseIcon(ImageOnImageButton closeIcon) {
        toolbar.setNavigationIcon(R.drawable.subscription_icon_close);
        // Closing through onBackPressed also cancels billing.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void stylizeTitle(CharSequence title, Font titleFont, int titleColor) {
        vipPayGateTitle.setText(title);
        UiHelper.styleText(vipPayGateTitle, titleFont, titleColor);
    }

    @Override
    public void displaySuccessResult(int buttonId) {
        // -1 means there is no button to animate; nothing happens and no close is scheduled.
        if(buttonId != -1) {
            TextView purchasedButton = (TextView) findViewById(buttonId);
            View result = findViewById(buttonId + 1);

            result.setVisibility(View.VISIBLE);
            purchasedButton.setAnimation(sizeDownAnimation);
            result.setAnimation(animationFadeIn);
            // The text is cleared so only the shrinking shape and the revealed result are visible.
            purchasedButton.setText("");

            // The reveal radius is half the button height: a 120 px button gives a circle that
            // grows from 0 to 60 px around the centre of the result view.
            int purchasedButtonHalfHeight = (purchasedButton.getHeight() / 2);
            Animator circularReveal = setupRevealAnimation(result, purchasedButtonHalfHeight);
            circularReveal.start();
            // The listener is attached before start, so the purchased button is hidden once the
            // scale-down ends.
            sizeDownAnimation.setAnimationListener(new HideViewOnAnimationEnd(this, purchasedButton));

            // Remembered as the origin for the home-screen reveal when the flow finishes.
            animationPivotPointView = result;

            sizeDownAnimation.start();
            animationFadeIn.start();

            closePayGateWithDelay();
        }
    }

    @Override
    public void displayFailResult(int buttonId) {
        // The button id is not used; the screen only closes after the delay.
        closePayGateWithDelay();
    }

    @Override
    public void displaySubscriptionVerified() {
        // The work is posted to the UI thread, so this method can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VipPayGateActivity.this, R.string.vip_subscription_verified_successfully, Toast.LENGTH_SHORT).show();
                // Hiding the product buttons stops further purchases during the close delay.
                buttonProductContainer.setVisibility(View.GONE);
                closePayGateWithDelay();
            }
        });
    }

    @Override
    public void showTransactionErrorAndFinish() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VipPayGateActivity.this, R.string.error_issue_with_purchase, Toast.LENGTH_SHORT).show();
                buttonProductContainer.setVisibility(View.GONE);
                closePayGateWithDelay();
            }
        });
    }

    private Animator setupRevealAnimation(View result, int purchasedButtonHalfHeight) {
        Animator circularReveal = ViewAnimationUtils.createCircularReveal(
                result, result.getWidth() / 2, result.getHeight() / 2, 0, purchasedButtonHalfHeight);
        circularReveal.setInterpolator(new BounceInterpolator());
        // The duration comes from the vip_animation_half_duration resource.
        circularReveal.setDuration(getResources().getInteger(R.integer.vip_animation_half_duration));
        return circularReveal;
    }

    private void closePayGateWithDelay() {
        // new Handler() binds to the calling thread's looper; every caller here runs on the UI
        // thread.
        Handler handler = new Handler();
        handler.postDelayed(new ClosePayGateTask(this), PAY_GATE_CLOSE_DELAY);
    }

    /**
     * Holds the activity weakly so the pending delayed task does not keep it alive; it does
     * nothing if the activity is gone or already finishing, for example after the user pressed
     * back within the 700 ms delay.
     */
    private static class ClosePayGateTask implements Runnable {
        private WeakReference<VipPayGateActivity> activity;

        private ClosePayGateTask(VipPayGateActivity activity){
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            VipPayGateActivity vipPayGateActivity = activity.get();
            if (vipPayGateActivity != null && !vipPayGateActivity.isFinishing()) {
                vipPayGateActivity.presenter.finishFlow();
            }
        }
    }

    /**
     * Only the activity is held weakly; the view is held strongly and is hidden only while the
     * activity still exists.
     */
    private static class HideViewOnAnimationEnd implements Animation.AnimationListener {

        private WeakReference<VipPayGateActivity> activityRef;
        private View pivotView;

        public HideViewOnAnimationEnd(VipPayGateActivity activity, View view) {
            activityRef = new WeakReference<>(activity);
            pivotView = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            //do nothing
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            VipPayGateActivity vipPayGateActivity = activityRef.get();
            if (vipPayGateActivity != null) {
                pivotView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            //do nothing
        }
    }

    private int getDestinationType(Intent intent) {
        return intent.getIntExtra("access_type",
                2);
    }

    /**
     * Exactly one of the two fields is set, depending on the constructor used; every method
     * branches on whether textView is null.
     */
    private static class ButtonViewCallback implements com.daltaro.model.festival.Button.ButtonSetupCallback {
        private TextView textView;
        private ClearTextView clearTextView;

        private ButtonViewCallback(TextView view) {
            textView = view;
        }

        private ButtonViewCallback(ClearTextView view) {
            clearTextView = view;
        }

        @Override
        public void setButtonClickable(boolean b) {
            if (textView != null) {
                textView.setClickable(b);
            } else {
                clearTextView.setClickable(b);
            }
        }

        @Override
        public void setButtonText(String s) {
            if (textView != null) {
                textView.setText(s);
            } else {
                clearTextView.setText(s);
            }
        }

        @Override
        public void setButtonSubText(String s) {
            if (textView != null) {
                // The subtext follows a newline, which setSubTextFontAndColor uses to find where
                // styling starts: "Monthly\n$4.99" gives start 7 and end 13.
                textView.append("\n" + s);
            } else {
                clearTextView.append("\n" + s);
            }
        }

        @Override
        public void setTextFontAndColor(Font font, int color) {
            if (textView != null) {
                UiHelper.styleText(textView, font, color);
            } else {
                UiHelper.styleText(clearTextView, font, color);
            }
        }

        @Override
        public void setSubTextFontAndColor(Font subTextFont, int subTextColor) {
            if (textView != null) {
                String text = textView.getText().toString();
                int index = text.indexOf('\n');
                if (index != -1) {
                    int start = text.indexOf('\n');
                    int end = text.length();
                    // The span covers the text from the newline to the end, and the text is reset
                    // as SPANNABLE so the styling is kept.
                    textView.setText(UiHelper.createStyledText(subTextFont, subTextColor,
                            start, end, textView.getText()), TextView.BufferType.SPANNABLE);
                }
            }

        }

        @Override
        public void setButtonBackground(Background background, boolean isCutout, int width, int color) {
            if (textView != null) {
                applyBackgroundStyle(textView, background, isCutout, width, color);
            } else {
                applyBackgroundStyle(clearTextView, background, isCutout, width, color);
            }
        }

        private void applyBackgroundStyle(TextView button, Background background, boolean isCutout, int width, int color) {
            // The border width in dp is converted to pixels using the button's own display
            // metrics.
            int pix = LayoutUtils.dpToPixels(button.getContext().getResources().getDisplayMetrics(), width);
            // Cutout buttons get a corner radius of 100, while regular buttons keep square
            // corners.
            int radius = isCutout ? 100 : 0;
            background.setRoundedCornerRadius(radius);
            background.setStrokeWidth(pix);
            background.setStrokeColor(color);
            background.stylizeTextViewBackground(button);
        }
    }
}
