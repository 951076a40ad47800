/*
 * Custom FrameLayout that renders one user's profile: an avatar with a border, a VIP badge, a
 * styled name and bio, three social icons and a block button. Callers push data through
 * bindProfileData or bindProfileInfo, and both go through bindUser. The info variant also styles
 * the block button and routes its clicks to the BlockUserListener. Social handles are captured
 * during binding and only turned into browser links when their icon is tapped. Child views are
 * found once in initViews, called from the constructor, so every bind method can assume they are
 * present.
 */
package com.daltaro.room.profile;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.AppUtils;
import com.daltaro.LayoutUtils;
import com.daltaro.UiHelper;
import com.daltaro.image.ImageLoader;
import com.daltaro.model.Background;
import com.daltaro.model.Color;
import com.daltaro.model.Font;
import com.daltaro.model.festival.Asset;
import com.daltaro.model.festival.Button;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.Preview;
import com.daltaro.model.festival.User;
import com.daltaro.model.profile.SocialNetworkLinks;
import com.daltaro.utils.AvatarGenerator;

import java.io.Serializable;
import java.util.List;

public class ProfileView extends FrameLayout implements View.OnClickListener {

    /**
     * Kept from the constructor for inflating the layout and starting link activities.
     */
    private Context context;
    private SimpleDraweeView avatarView;
    private ImageView vipBadge;
    private TextView nameView;
    private TextView blockUserView;
    private TextView bioView;

    private SimpleDraweeView twitterView;
    private SimpleDraweeView instagramView;
    private SimpleDraweeView youtubeView;

    /**
     * The last bound social handles, read by the open methods when an icon is tapped.
     */
    private String twitterHandle;
    private String instagramHandle;
    private String youtubeHandle;

    /**
     * Must be set before the block button is tapped, since BlockButtonListener calls it without a
     * null check.
     */
    private BlockUserListener blockUserListener;

    public ProfileView(Context context) {
        this(context, null);
    }

    public ProfileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the layout is inflated however the view is created, in code
     * or from XML.
     */
    public ProfileView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        initViews();
    }

    public void setBlockUserOnClickListener(BlockUserListener listener) {
        blockUserListener = listener;
    }

    /**
     * Binds only the shared ProfileData fields; the block button keeps whatever text, style and
     * click listener it already had.
     */
    public void bindProfileData(ProfileData profileData) {
        bindUser(profileData.getUser(),
                profileData.getAvatarBorderColor(),
                profileData.getNameFont(), profileData.getNameColor(),
                profileData.getBioFont(), profileData.getBioColor());

    }

    public void bindProfileInfo(ProfileInfo profileInfo) {
        bindUser(profileInfo.getUser(),
                profileInfo.getAvatarBorderColor(),
                profileInfo.getNameFont(), profileInfo.getNameColor(),
                profileInfo.getBioFont(), profileInfo.getBioColor());

        // A null button skips styling, but the click listener below is attached either way.
        Button button = profileInfo.getBlockButton();
        if (button != null) {
            button.setupButton(new ButtonCallback(blockUserView));
        }
        blockUserView.setOnClickListener(new BlockButtonListener());
    }

    public void loadAvatarUrl(String avatarUrl) {
        ImageLoader.loadUrl(avatarUrl, avatarView);
    }

    @Override
    public void onClick(View view) {
        // Only social icons with a non-empty handle are registered with this listener, so no other
        // view id reaches this switch.
        switch (view.getId()) {
            case R.id.twitter:
                openTwitter();
                break;

            case R.id.instagram:
                openInstagram();
                break;

            case R.id.youtube:
                openYoutube();
                break;
        }
    }

    /**
     * Name and bio colors must be non-null, since getColor() is called on them directly.
     */
    private void styleText(TextView textView, String text, Font font, Color color) {
        textView.setText(text);
        textView.setTextColor(color.getColor());
        UiHelper.applyTypeface(textView, font);
    }

    /**
     * A link is live (colored icon plus click listener) only when its handle is non-empty.
     * Otherwise the gray icon is shown and any earlier listener is removed. When socialLinks is
     * null the assignments are skipped, so the handle fields keep their earlier values.
     */
    private void bindSocialLinks(User user) {
        // Example: if the links hold twitter "abc" and the other two values are empty, the first
        // icon is colored and clickable and opens the URL built from abc. The other two icons show
        // gray and ignore taps.
        SocialNetworkLinks socialLinks = user.getSocialNetworkLinks();

        // The handles are stored here and used later by the click handlers.
        if (socialLinks != null && !AppUtils.isEmpty(twitterHandle = socialLinks.getTwitter())) {
            ImageLoader.loadPlaceholder(R.drawable.twitter, twitterView);
            twitterView.setOnClickListener(this);
        } else {
            ImageLoader.loadPlaceholder(R.drawable.twitter_gray, twitterView);
            twitterView.setOnClickListener(null);
        }

        if (socialLinks != null && !AppUtils.isEmpty(instagramHandle = socialLinks.getInstagram())) {
            ImageLoader.loadPlaceholder(R.drawable.instagram, instagramView);
            instagramView.setOnClickListener(this);
        } else {
            ImageLoader.loadPlaceholder(R.drawable.instagram_gray, instagramView);
            instagramView.setOnClickListener(null);
        }

        if (socialLinks != null && !AppUtils.isEmpty(youtubeHandle = socialLinks.getYoutube())) {
            ImageLoader.loadPlaceholder(R.drawable.youtube, youtubeView);
            youtubeView.setOnClickListener(this);
        } else {
            ImageLoader.loadPlaceholder(R.drawable.youtube_gray, youtubeView);
            youtubeView.setOnClickListener(null);
        }
    }

    private void bindUser(User user, Color borderColor, Font nameFont, Color nameColor,
                          Font bioFont, Color bioColor) {
        bindAvatar(user, borderColor);
        // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift between
        // VIP and non-VIP users.
        vipBadge.setVisibility(isVip(user) ? VISIBLE : INVISIBLE);
        styleText(nameView, user.getUsername(), nameFont, nameColor);

        bindSocialLinks(user);

        // An empty or missing tagline falls back to a fixed placeholder, so the bio view always
        // gets text.
        String bio = user.getProfileTagline();
        if (AppUtils.isEmpty(bio)) {
            bio = "No bio just yet?";
        }
        styleText(bioView, bio, bioFont, bioColor);

    }

    private boolean isVip(User user) {
        // Each link of the chain is null-checked, so a user without VIP data counts as non-VIP.
        return user != null && user.getVip() != null && user.getVip().isActive();
    }

    private void bindAvatar(User user, Color avatarBorderColor) {
        List<Asset> userAssets = FestivalComponentFacade.getAssets(user);
        String userName = user.getUsername();

        // Users with image assets get their preview image, and everyone else gets an avatar
        // generated from their username. The border color is applied after either path.
        if (!AppUtils.isEmpty(userAssets)) {
            Preview preview = FestivalComponentFacade.getPreview(user);
            setProfileAvatar(preview);
        } else {
            setDefaultAvatar(userName);
        }

        ImageLoader.setBorderColor(avatarBorderColor.getColor(), avatarView);
    }

    private void setProfileAvatar(Preview preview) {
        // The asset is picked by the layout-parameter width, not a measured width; for
        // match_parent or wrap_content that width is a negative constant.
        ViewGroup.LayoutParams viewParams = avatarView.getLayoutParams();
        List<Asset> assets = FestivalComponentFacade.getAssets(preview);
        Asset asset = LayoutUtils.findClosestWidthAsset(viewParams.width, assets);

        // When no asset matches, nothing is loaded and the view keeps its previous image.
        if (asset != null) {
            ImageLoader.loadUrl(asset.getImageUrl(), avatarView);
        }
    }

    private void setDefaultAvatar(String userName) {
        ViewGroup.LayoutParams viewParams = avatarView.getLayoutParams();

        // The generated bitmap is sized from the same layout width used on the asset path.
        Bitmap bitmap = AvatarGenerator.createAvatar(avatarView.getContext(), userName,
                UiHelper.dpThirtyFive, viewParams.width);

        ImageLoader.loadBitmap(bitmap, avatarView);
    }

    private void initViews() {
        // Inflating with this view as root attaches the layout as a child and returns this view,
        // which is why the cast to FrameLayout holds.
        FrameLayout layout = (FrameLayout) inflate(context, R.layout.view_new_profile, this);

        avatarView = layout.findViewById(R.id.profile_avatar);
        vipBadge = layout.findViewById(R.id.vip_access);
        nameView = layout.findViewById(R.id.profile_name);

        twitterView = layout.findViewById(R.id.twitter);
        instagramView = layout.findViewById(R.id.instagram);
        youtubeView = layout.findViewById(R.id.youtube);

        bioView = layout.findViewById(R.id.profile_bio);
        blockUserView = layout.findViewById(R.id.block_user);
        // Lets a bio that is longer than its view scroll inside it.
        bioView.setMovementMethod(new ScrollingMovementMethod());
    }

    private void openTwitter() {
        openUrl("https://twitter.com/" + twitterHandle);
    }

    private void openInstagram() {
        openUrl("https://www.instagram.com/" + instagramHandle);
    }

    private void openYoutube() {
        openUrl("https://www.youtube.com/user/" + youtubeHandle);
    }

    /**
     * Hands the link to whichever app answers ACTION_VIEW for that URL, started from the view's
     * context.
     */
    private void openUrl(String socialUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri webUrl = Uri.parse(socialUrl);
        intent.setData(webUrl);
        context.startActivity(intent);
    }

    /**
     * Installed only by bindProfileInfo.
     */
    private class BlockButtonListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            blockUserListener.onBlockUserClicked();
        }
    }

    /**
     * Lets Button apply its setup to a single TextView. The sub-text calls are empty because there
     * is only one text view to style.
     */
    private static class ButtonCallback implements Button.ButtonSetupCallback {
        private TextView textView;

        private ButtonCallback(TextView textView) {
            this.textView = textView;
        }

        @Override
        public void setButtonClickable(boolean isClickable) {
            textView.setClickable(isClickable);
        }

        @Override
        public void setButtonText(String text) {
            textView.setText(text);
        }

        @Override
        public void setButtonSubText(String subText) {
        }

        @Override
        public void setTextFontAndColor(Font font, int color) {
            UiHelper.styleText(textView, font, color);
        }

        @Override
        public void setSubTextFontAndColor(Font font, int color) {

        }

        @Override
        public void setButtonBackground(Background background, boolean shouldShowRoundCornerAndBorder,
                                        int strokeWidth, int strokeColor) {
            Resources res = textView.getContext().getResources();
            // Example: a stroke of 2 dp on a screen of density 3 becomes 6 px. The corner radius
            // is 100 dp when rounding is requested and 0 otherwise, converted by LayoutUtils. All
            // three values are set on the background before it is applied to the view.
            strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    strokeWidth, res.getDisplayMetrics());

            int roundCornerRadiusInDP = shouldShowRoundCornerAndBorder ? 100 : 0;
            int roundCornerRadiusInPx = LayoutUtils.dpToPixels(res.getDisplayMetrics(),
                    roundCornerRadiusInDP);

            background.setRoundedCornerRadius(roundCornerRadiusInPx);
            background.setStrokeWidth(strokeWidth);
            background.setStrokeColor(strokeColor);
            background.stylizeTextViewBackground(textView);
        }
    }

    interface BlockUserListener {
        void onBlockUserClicked();
    }

    /**
     * Being Serializable lets an implementation go in a Bundle. getBadgeColor is read by
     * ProfileCardFragment for the card background, not by this view.
     */
    public interface ProfileData extends Serializable {
        User getUser();

        Color getAvatarBorderColor();

        Font getNameFont();

        Color getNameColor();

        Font getBioFont();

        Color getBioColor();

        int getBadgeColor();
    }

    /**
     * Adds the block button that bindProfileInfo styles.
     */
    public interface ProfileInfo extends ProfileData {
        Button getBlockButton();
    }

    /**
     * Adds a label and an accent color, neither of which this view reads.
     */
    public interface ProfileDisplay extends ProfileData {
        String getLabel();

        int getAccentColor();
    }
}
