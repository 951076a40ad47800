/*
 * Row showing a username label above the message. It passes view type 2, so the base class skips
 * the theme, like and weight views, and it sets the presenter itself. Chat rows get the smallest
 * avatar or a placeholder, then the username and raw text in showChat. Content rows bind the title
 * through the base first and then the author's username. Avatar taps never open a profile card
 * here.
 */
package com.daltaro.chat.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.daltaro.AppUtils;
import com.daltaro.LayoutUtils;
import com.daltaro.UiHelper;
import com.daltaro.model.Font;
import com.daltaro.model.festival.Asset;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.ForumChat;
import com.daltaro.model.festival.ForumUser;
import com.daltaro.model.festival.User;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.image.ImageLoader;

public class UserNameViewHolder extends ChatViewHolder {

    private final TextView usernameView;

    /**
     * Passed as the Font size for the username label.
     */
    private final int fontSize = 11;

    public UserNameViewHolder(View itemView, ChatItemPresenter presenter) {
        super(itemView, 2);
        // Must be set here because every base callback and tap handler reads presenter.
        this.presenter = presenter;
        usernameView = (TextView) itemView.findViewById(R.id.user_name);
    }

    @Override
    public void showContent(ViewedContent content) {
        super.showContent(content);
        String text = content.getAuthor().getUsername();
        usernameView.setText(text);
        applyUserNameFont();
    }

    /**
     * Loads the avatar like the base class, but applies no width ratio or elevation, because this
     * holder has no weight container.
     */
    @Override
    public void updateChat(ForumChat chat) {
        ForumUser user = chat.getUser();
        Asset asset = LayoutUtils.getSmallestAsset(FestivalComponentFacade.getAssets(user));
        String avatarUrl = null;
        if (asset != null) {
            avatarUrl = asset.getImageUrl();
        }
        if (!AppUtils.isEmpty(avatarUrl) && (chat.isOwnContent() || !AppUtils.isLocalFileUri(avatarUrl))) {
            ImageLoader.loadUrl(avatarUrl, avatar);
        } else {
            ImageLoader.loadPlaceholder(R.drawable.e_toolbar_profile, avatar);
        }

        // Turns off clicks on the avatar, so a listener left from an earlier binding cannot fire.
        avatar.setClickable(false);
    }

    /**
     * The base avatar loaders call this, so overriding it with nothing keeps every avatar in these
     * rows from opening a profile card.
     */
    @Override
    protected void bindAvatarClick(ImageView avatar, User user) {
        //do nothing, disable showing profile card popup
    }

    /**
     * Sets the chat text directly, with no mention linking or themed bubble, then styles the
     * username label.
     */
    @Override
    public void showChat(ForumChat chat) {
        usernameView.setText(chat.getUser().getUsername());
        applyUserNameFont();

        messageText.setText(chat.getText());
    }

    /**
     * Builds a new Roboto-Black Font each call and applies it to the username label only.
     */
    private void applyUserNameFont() {
        Font font = new Font();
        font.setFontName("Roboto-Black");
        font.setFontSize(fontSize);
        UiHelper.applyFont(usernameView, font);
    }
}
