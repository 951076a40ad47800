/*
 * Implements the ChatItemView callbacks for one RecyclerView row. The ChatItemPresenter calls them
 * while binding, and they load avatars, size the bubble by aspect ratio, toggle the post-failed
 * and like widgets, and attach click and long-press listeners. The protected presenter field is
 * never set here, so a subclass must set it before bindContentItem, addChat or any tap handler
 * runs. Theme colors and fonts come from the main forum screen's chat feed and are applied once in
 * the constructor. Taps reach the presenter through listeners that hold it weakly, and retry,
 * delete and long-press actions go to listeners set from outside.
 */
package com.daltaro.chat.feed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.creator.mattsteffanina.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.AppUtils;
import com.daltaro.FlagStore;
import com.daltaro.LayoutUtils;
import com.daltaro.UiHelper;
import com.daltaro.cinema.CinemaLauncher;
import com.daltaro.fragments.ForumContentRetry;
import com.daltaro.image.ImageLoader;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Screen;
import com.daltaro.model.festival.Asset;
import com.daltaro.model.festival.Content;
import com.daltaro.model.festival.ContentReference;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.ForumChat;
import com.daltaro.model.festival.ForumMedia;
import com.daltaro.model.festival.ForumUser;
import com.daltaro.model.festival.Preview;
import com.daltaro.model.festival.User;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.net.VoteContentRequest;
import com.daltaro.room.profile.ProfileCardFragment;
import com.daltaro.utils.AvatarGenerator;
import com.daltaro.utils.MentionLinkifier;
import com.daltaro.vip.VipManager;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Binds one chat feed row for either a ViewedContent or a ForumChat; the presenter decides which
 * ChatItemView callbacks run. View type 2 rows only look up the avatar and message text, so every
 * other view field but contentContainer stays null for them.
 */
public abstract class ChatViewHolder extends RecyclerView.ViewHolder implements ChatItemView {

    /**
     * Only the value 2 is tested; the one-argument constructor leaves it at 1.
     */
    private int viewType = 1;
    protected SimpleDraweeView avatar;
    protected TextView messageText;
    /**
     * Receives the content's width weight in setWidthRatio; it stays null for view type 2, in
     * which case setWidthRatio changes nothing.
     */
    private View weightContainer;
    protected View contentContainer;
    /**
     * Takes the leftover weight, 0.87 minus the content ratio, so the bubble and the padding share
     * the row.
     */
    private View paddingContainer;
    /**
     * Called by the Retry button of the post-failed dialog; it must be set before that dialog can
     * be shown.
     */
    private ContentRetryListener retryListener;
    /**
     * Called by the Delete button of the post-failed dialog.
     */
    private ContentDeleteListener deleteListener;
    private View postFailedView;
    private View postFailedPadding;
    private View likeContainer;
    private ImageView likeIcon;
    private TextView likeCount;
    protected ImageView gradient;
    protected View vipLabelContainer;
    protected ChatItemPresenter presenter;
    protected ChatItemViewHolder binder;
    private ContentLongPressListener longPressListener;
    /**
     * Used for mention links in trackEvent; it stays 0 for view type 2 because the theme is never
     * read.
     */
    private int linkColor;

    public ChatViewHolder(View itemView) {
        this(itemView, 1);
    }

    /**
     * For view type 2 only the avatar and text are looked up and no theme is applied; all other
     * view fields stay null, while contentContainer is the row as for every type.
     */
    public ChatViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;

        avatar = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
        messageText = (TextView) itemView.findViewById(R.id.text);
        // Tap-to-reply on live stream rows (view type 2) also needs the row.
        contentContainer = itemView;

        // All of the views looked up below, and the theme, apply only to types other than 2.
        if (this.viewType != 2) {
            weightContainer = itemView.findViewById(R.id.weight_container);
            paddingContainer = itemView.findViewById(R.id.padding_container);
            postFailedView = itemView.findViewById(R.id.post_failed);
            postFailedPadding = itemView.findViewById(R.id.post_failed_padding);
            likeContainer = itemView.findViewById(R.id.like_instream_container);
            likeIcon = (ImageView) itemView.findViewById(R.id.like_icon);
            likeCount = (TextView) itemView.findViewById(R.id.number_likes);

            // The theme is read here once per holder, so colors and fonts are fixed for the
            // holder's lifetime.
            Screen.ChatFeedScreen chatFeedScreen = ComponentFacade.getMainForumScreen().getChatFeed();

            UiHelper.applyFontAndColor(likeCount, chatFeedScreen.getFontTimeStamp(),
                    chatFeedScreen.getColorUpvoteCountText());

            linkColor = chatFeedScreen.getColorMessageLink();
            int bubbleColor = chatFeedScreen.getColorMessageBubble();
            int borderColor = chatFeedScreen.getColorMessageBorder();
            int textColor = chatFeedScreen.getColorMessageText();
            // The bubble drawable is built from the bubble and border colors and replaces the text
            // view's background.
            messageText.setBackground(LayoutUtils.createBorderedBackground(bubbleColor, borderColor));
            UiHelper.applyFontAndColor(messageText, chatFeedScreen.getFontMessage(), textColor);

            gradient = (ImageView) itemView.findViewById(R.id.gradient);
            vipLabelContainer = itemView.findViewById(R.id.vip_label_container);
        }
    }

    /**
     * Only forwards to the presenter, which then calls back into the given holder; presenter must
     * already be set by a subclass.
     */
    @Override
    public void bindContentItem(final ChatItemView holder, final ViewedContent content,
            ForumContentRetry forumRetry) {
        presenter.bindContentItem(holder, content, forumRetry);
    }

    @Override
    public void addChat(final ChatItemView holder, final ForumChat chat) {
        presenter.addChat(holder, chat);
    }

    /**
     * Stores the listener that the Retry button of the post-failed dialog calls.
     */
    @Override
    public void setTrackingListener(final ContentRetryListener listener) {
        this.retryListener = listener;
    }

    @Override
    public void setContentListener(ContentDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Loads the smallest avatar asset; a URL that is a local file is used only for the viewer's
     * own chat, and other cases fall back to a placeholder drawable. The bubble width comes from
     * the media's aspect ratio, or from the (-1, -1) ratio when the chat has no media.
     */
    @Override
    public void updateChat(ForumChat chat) {
        ForumUser user = chat.getUser();
        Asset asset = LayoutUtils.getSmallestAsset(FestivalComponentFacade.getAssets(user));
        String avatarUrl = null;
        if (asset != null) {
            avatarUrl = asset.getImageUrl();
        }
        // Example: an empty URL gives the placeholder; a local-file URL on someone else's chat
        // also gives the placeholder; a remote URL is always loaded.
        if (!AppUtils.isEmpty(avatarUrl) && (chat.isOwnContent() || !AppUtils.isLocalFileUri(avatarUrl))) {
            ImageLoader.loadUrl(avatarUrl, avatar);
        } else {
            ImageLoader.loadPlaceholder(R.drawable.e_toolbar_profile, avatar);
        }

        bindAvatarClick(avatar, user.toFestivalUser());

        ForumMedia media = chat.getMedia();

        float ratio;
        if (media == null) {
            ratio = ForumMedia.getPercentageForRatio(-1, -1);
        } else {
            ratio = ForumMedia
                    .getPercentageForRatio(media.getAspectRatioWidth(), media.getAspectRatioHeight());
        }
        setWidthRatio(ratio);

        ViewCompat.setElevation(weightContainer, UiHelper.dpTwo);
    }

    /**
     * Shows the post-failed marker and makes it open the retry dialog. The padding is set
     * INVISIBLE rather than GONE so it keeps its space, whereas reload removes it entirely.
     */
    @Override
    public void deleteContent(final ViewedContent content) {
        if (postFailedView != null) {
            postFailedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRetryDialog(v.getContext(), content);
                }
            });
            postFailedView.setVisibility(View.VISIBLE);

            if (postFailedPadding != null) {
                postFailedPadding.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Shows nothing unless the context is an Activity that is neither finishing nor destroyed. The
     * dialog is not cancelable, so it closes only through one of its three buttons; Retry and
     * Delete hand the content to their listeners before dismissing.
     */
    private void showRetryDialog(Context context, final ViewedContent content) {
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing() &&
                !((Activity) context).isDestroyed()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context.getString(R.string.post_error));
            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    retryListener.onRetry(content);
                    dialog.dismiss();
                }
            });
            builder.setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteListener.onDelete(content);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            UiHelper.showDialogSafely(dialog);
        }
    }

    @Override
    public void hideError() {
        if (postFailedView != null) {
            postFailedView.setVisibility(View.GONE);
        }
    }

    @Override
    public void reload() {
        if (postFailedPadding != null) {
            postFailedPadding.setVisibility(View.GONE);
        }
    }

    /**
     * Makes a tap on the whole row call presenter.replyTo for this content.
     */
    @Override
    public void showRetry(ViewedContent content) {
        contentContainer.setOnClickListener(new ContentClickListener(content, presenter));
    }

    /**
     * Makes a tap on the message text also reply to this content, since the text view takes its
     * own clicks.
     */
    @Override
    public void selectContent(ViewedContent content) {
        messageText.setOnClickListener(new ContentClickListener(content, presenter));
    }

    /**
     * Makes a tap on the whole row call presenter.replyToChat for this chat.
     */
    @Override
    public void deleteChat(ForumChat chat) {
        contentContainer.setOnClickListener(new ReplyClickListener(chat, presenter));
    }

    @Override
    public void showError(@StringRes int message) {
        Toast.makeText(itemView.getContext(),
                message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showReference(ContentReference reference) {
        VipManager.launchPaygate(itemView.getContext(), 1, reference);
    }

    @Override
    public void showContentMessage(@Nullable ViewedContent viewedContent, String feedType) {
        CinemaLauncher.open(getItemContext(), viewedContent, feedType);
    }

    @Override
    public void openActivity(Activity activity) {
        //empty
    }

    /**
     * Picks the asset whose width is closest to the chat avatar size. When there is no usable URL,
     * it draws a generated avatar from the username at that size instead. With a null user nothing
     * changes, so the avatar keeps whatever it showed before.
     */
    @Override
    public final void removeChat(ForumChat chat) {
        ForumUser user = chat.getUser();
        if (user != null) {
            int showSize = UiHelper.chatAvatarSize;

            Asset avatar = LayoutUtils
                    .findClosestWidthAsset(showSize, FestivalComponentFacade.getAssets(user));
            String avatarUrl = null;
            if (avatar != null) {
                avatarUrl = avatar.getImageUrl();
            }

            if (!AppUtils.isEmpty(avatarUrl) && (chat.isOwnContent() || !AppUtils.isLocalFileUri(avatarUrl))) {
                ImageLoader.loadUrl(avatarUrl, this.avatar);
            } else {
                Bitmap image = AvatarGenerator
                        .createAvatar(getItemContext(), user.getUsername(),
                                UiHelper.dpFourteen, showSize);
                ImageLoader.loadBitmap(image, this.avatar);
            }

            bindAvatarClick(this.avatar, user.toFestivalUser());
        }
    }

    /**
     * Same avatar logic as removeChat, but for the content's author and with the own-content test
     * taken from the content.
     */
    @Override
    public final void updateContent(ViewedContent content) {
        User user = content.getAuthor();
        if (user != null) {
            int showSize = UiHelper.chatAvatarSize;

            Asset avatar = LayoutUtils
                    .findClosestWidthAsset(showSize, FestivalComponentFacade.getAssets(user));
            String avatarUrl = null;
            if (avatar != null) {
                avatarUrl = avatar.getImageUrl();
            }

            if (!AppUtils.isEmpty(avatarUrl) && (content.isOwnContent() || !AppUtils.isLocalFileUri(avatarUrl))) {
                ImageLoader.loadUrl(avatarUrl, this.avatar);
            } else {
                Bitmap image = AvatarGenerator
                        .createAvatar(getItemContext(), user.getUsername(),
                                UiHelper.dpFourteen, showSize);
                ImageLoader.loadBitmap(image, this.avatar);
            }

            bindAvatarClick(this.avatar, user);
        }
    }

    /**
     * Sets a green border on the avatar; the presenter calls this for authors with an active VIP
     * state.
     */
    @Override
    public void scrollToBottom() {
        ImageLoader.setBorderColor(ContextCompat.getColor(avatar.getContext(), R.color.creator_green), avatar);
    }

    /**
     * Sets a black border on the avatar; this is the non-VIP counterpart of scrollToBottom.
     */
    @Override
    public void dismiss() {
        ImageLoader.setBorderColor(ContextCompat.getColor(avatar.getContext(), R.color.pto_black), avatar);
    }

    /**
     * Shows the liked state with a filled heart. The count is at least 1 because the viewer's own
     * like is included: 0 likes shows as 1. A tap sends an unlike, unless a flag is already stored
     * for the content.
     */
    @Override
    public void showMessage(int number, String contentId, String roomId) {
        if (likeContainer != null) {
            likeContainer.setVisibility(View.VISIBLE);
            likeContainer
                    .setOnClickListener(new VoteClickListener(presenter.getVoteListener(), contentId, roomId, true));
            likeIcon.setImageResource(R.drawable.heart_selected);
            likeCount.setText(AppUtils.formatCount(Math.max(number, 1)));
        }
    }

    /**
     * Shows the not-liked state with an outlined heart; a count of 0 or less shows as empty text
     * instead of "0".
     */
    @Override
    public void showAlert(int number, final String contentId, final String roomId) {
        if (likeContainer != null) {
            likeContainer.setVisibility(View.VISIBLE);
            likeContainer
                    .setOnClickListener(new VoteClickListener(presenter.getVoteListener(), contentId, roomId, false));
            likeIcon.setImageResource(R.drawable.heart_deselected);
            likeCount.setText(number > 0 ? AppUtils.formatCount(number) : "");
        }
    }

    /**
     * Uses INVISIBLE rather than GONE so the like area keeps its space and rows stay aligned.
     */
    @Override
    public void hideLoading() {
        if (likeContainer != null) {
            likeContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void refresh() {
        contentContainer.setOnLongClickListener(null);
    }

    /**
     * Returning true consumes the long press, so no click follows it; longPressListener must be
     * set before the user long-presses.
     */
    @Override
    public void removeContent(final ViewedContent content) {
       this.contentContainer.setOnLongClickListener(new View.OnLongClickListener() {
           @Override
           public boolean onLongClick(View v) {
              longPressListener.onLongPress(content);
              return true;
           }
       });
    }

    /**
     * Image, video and gif take their ratio from the optimistic preview size when the preview type
     * is "optimistic". Otherwise they use the asset closest to half the screen width, or 1:1 when
     * there is none. Every other type uses 0.67. Example: a text item gets 0.67, which leaves 0.87
     * - 0.67 = 0.20 for the padding.
     */
    @Override
    public void openContent(ViewedContent content) {
        float ratio;

        Content contentItem = content.getContent();
        switch (contentItem.getType()) {
            case "image":
            case "video":
            case "gif":
                Preview preview = FestivalComponentFacade.getPreview(contentItem);

                int[] size;

                if (preview != null && isOptimisticPreview(contentItem)) {
                    size = LayoutUtils
                            .getAspectRatioForSize(preview.getOptimisticWidth(), preview.getOptimisticHeight());
                } else {
                    Asset asset = LayoutUtils
                            .findClosestWidthAsset(LayoutUtils.getScreenFraction(0.5),
                                    FestivalComponentFacade.getAssets(content));

                    if (asset == null) {
                        size = new int[]{1, 1};

                    } else {
                        size = LayoutUtils.getAspectRatioForSize(asset.getWidth(), asset.getHeight());
                    }
                }

                ratio = LayoutUtils.getAspectRatioFactor(size[0], size[1]);
                break;
            case "poll":
            case "text":
            case "link":
            default:
                ratio = 0.67f;
                break;
        }

        setWidthRatio(ratio);

        ViewCompat.setElevation(weightContainer, UiHelper.dpTwo);
    }

    /**
     * Hands back to the presenter, which fills or clears the message text through showText or
     * clearContent.
     */
    @Override
    public void showContent(ViewedContent content) {
        presenter.bindTitle(this, content);
    }

    /**
     * Scrolls the list holding this row so the row comes into view, when the row shows the given
     * content.
     */
    @Override
    public void scrollToContent(ViewedContent viewedContent) {
        int position = getAdapterPosition();
        // The match is by reference, so a different but equal ViewedContent object does not
        // scroll.
        if (viewedContent != null && viewedContent == presenter.getContent()
                && position != RecyclerView.NO_POSITION && itemView.getParent() instanceof RecyclerView) {
            ((RecyclerView) itemView.getParent()).smoothScrollToPosition(position);
        }
    }

    @Override
    public void showText(String title) {
        messageText.setVisibility(View.VISIBLE);
        messageText.setText(title);
    }

    /**
     * Links mentions inside the text already set by showText, coloring them with the themed link
     * color.
     */
    @Override
    public void trackEvent(Map<String, String> userTags) {
        MentionLinkifier.linkifyMentions(messageText, userTags, linkColor);
    }

    /**
     * GONE removes the text's space; the text is emptied too, so a recycled row shows no stale
     * message.
     */
    @Override
    public void clearContent() {
        messageText.setVisibility(View.GONE);
        messageText.setText("");
    }

    /**
     * Compares the preview type to "optimistic" ignoring case.
     */
    private boolean isOptimisticPreview(Content content) {
        return "optimistic".equalsIgnoreCase(FestivalComponentFacade.getPreviewType(content));
    }

    /**
     * The cast requires the row's context to be an AppCompatActivity; any other context throws
     * ClassCastException when tapped.
     */
    protected void bindAvatarClick(ImageView avatar, final User user) {
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProfileCard((AppCompatActivity) getItemContext(), user);
            }
        });
    }

    /**
     * The weights are for a horizontal LinearLayout with zero width, so the width is split by
     * weight alone. Example: a ratio of 0.5 gives the content 0.5 and the padding 0.37. Does
     * nothing when weightContainer is null; the padding is skipped on its own when
     * paddingContainer is null.
     */
    protected void setWidthRatio(float ratio) {
        if (weightContainer != null) {
            if (paddingContainer != null) {
                paddingContainer.setLayoutParams((
                        new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.87f - ratio)
                ));
            }
            weightContainer
                    .setLayoutParams((new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, ratio)));
            weightContainer.invalidate();
        }
    }

    public void setLongPressListener(ContentLongPressListener listener) {
        this.longPressListener = listener;
    }

    public Context getItemContext() {
        return itemView.getContext();
    }

    /**
     * Removes any card already shown under the same tag so only one is open. The transaction goes
     * on the back stack, so Back pops it.
     */
    private void showProfileCard(AppCompatActivity activity, User user) {
        final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        final Fragment prev =
                activity.getSupportFragmentManager().findFragmentByTag("profile_card_fragment_tag");

        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        ProfileCardFragment newFragment = ProfileCardFragment.newInstance(user);
        newFragment.show(ft, "profile_card_fragment_tag");
    }

    /**
     * Returns the content last bound through the presenter, which may be from before a later
     * addChat.
     */
    @Override
    public ViewedContent getCurrentContent() {
        return presenter.getContent();
    }

    /**
     * Holds the presenter weakly, so the listener left on a view does not keep the presenter
     * alive; once it is collected, a tap does nothing.
     */
    private static class ContentClickListener implements View.OnClickListener {

        private WeakReference<ChatItemPresenter> presenterRef;
        private ViewedContent content;

        private ContentClickListener(ViewedContent content, ChatItemPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
            this.content = content;
        }

        @Override
        public void onClick(View view) {
            ChatItemPresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.replyTo(content);
            }
        }
    }

    /**
     * Same weak-reference pattern as ContentClickListener, but replies to a chat.
     */
    private static class ReplyClickListener implements View.OnClickListener {

        private WeakReference<ChatItemPresenter> presenterRef;
        private ForumChat chat;

        private ReplyClickListener(ForumChat chat, ChatItemPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
            this.chat = chat;
        }

        @Override
        public void onClick(View view) {
            ChatItemPresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.replyToChat(chat);
            }
        }
    }

    /**
     * Captures the like state shown at bind time, plus the content and room ids for the vote
     * request.
     */
    private static class VoteClickListener implements View.OnClickListener {

        private final ChatItemPresenter.VoteListener listener;
        private final String contentId;
        private final String roomId;
        private boolean liked;

        private VoteClickListener(ChatItemPresenter.VoteListener listener,
                String contentId, String roomId, boolean liked) {
            this.listener = listener;
            this.contentId = contentId;
            this.roomId = roomId;
            this.liked = liked;
        }

        @Override
        public void onClick(View v) {
            // A flag stored for the content id takes precedence over the bound state, which is
            // used only as the default. Example: bound as liked with no stored flag gives false,
            // so an unlike is sent and reported to the listener.
            boolean liked = !FlagStore.getInstance().getFlag(contentId, this.liked);
            VoteContentRequest.sendVoteContentRequest(contentId, "", roomId, liked);
            listener.onLikeChanged(contentId, liked);
        }
    }

    /**
     * Receives the content when the user picks Delete in the post-failed dialog.
     */
    public interface ContentDeleteListener {
        void onDelete(ViewedContent content);
    }

    /**
     * Receives the content when the user picks Retry in the post-failed dialog.
     */
    public interface ContentRetryListener {
        void onRetry(ViewedContent content);
    }

    /**
     * Receives the content on a long press of a row that is not a sticker.
     */
    public interface ContentLongPressListener {
        void onLongPress(ViewedContent content);
    }
}
