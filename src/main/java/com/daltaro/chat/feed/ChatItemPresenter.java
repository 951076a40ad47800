/*
 * Drives one chat feed row. It takes a ViewedContent or a ForumChat, decides which ChatItemView
 * callbacks run and in what order, and turns taps into reply, vote, paygate or viewer actions.
 * Feed mode and upvote type are copied from the ChatPresenter at construction and pick branches
 * later. The view and content fields are set by bindContentItem or addChat and read by the tap
 * handlers, so a bind must come before any click method. Reply taps go back to the ChatPresenter's
 * feed state and send tracking pings, while like taps go through a VoteListener that forwards to
 * the same ChatPresenter.
 */
package com.daltaro.chat.feed;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.creator.mattsteffanina.R;
import com.daltaro.AppUtils;
import com.daltaro.application.VictoriousApp;
import com.daltaro.chat.ChatPresenter;
import com.daltaro.fragments.ForumContentRetry;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Model;
import com.daltaro.model.Reply;
import com.daltaro.model.Tracking;
import com.daltaro.model.festival.Content;
import com.daltaro.model.festival.ForumChat;
import com.daltaro.model.festival.ForumUser;
import com.daltaro.model.festival.TotalEngagements;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.model.festival.ViewerEngagements;
import com.daltaro.net.Requests;
import com.daltaro.net.TrackingBuilder;
import com.daltaro.paygate.TrackingData;
import com.daltaro.utils.FeedSource;
import com.daltaro.utils.analytics.AnalyticsTracker;
import com.daltaro.vip.VipManager;

import java.util.Map;

public class ChatItemPresenter {

    /**
     * Copied once from the presenter; mode 4 makes getSource return "favorite" and stops text
     * items from getting the tap-to-reply listener.
     */
    private int feedMode = 0;
    private ChatPresenter presenter;
    /**
     * Only the value "basic" lets showLikeState draw a like count; any other value, including
     * null, hides the like area.
     */
    private String upvoteType;
    /**
     * The row most recently bound; each bindContentItem or addChat replaces it, so one presenter
     * serves one row at a time.
     */
    @VisibleForTesting
    ChatItemView view;
    @Nullable
    private VoteListener voteListener;
    /**
     * Set only by bindContentItem; addChat leaves it as it was, so getContent can still return an
     * item bound earlier.
     */
    private ViewedContent content;

    /**
     * Feed mode and upvote type are read here only, so later changes on the ChatPresenter are not
     * seen by this instance.
     */
    public ChatItemPresenter(ChatPresenter presenter) {
        this.feedMode = presenter.getFeedMode();
        this.upvoteType = presenter.getUpvoteType();
        this.voteListener = new ChatVoteListener(presenter);
        this.presenter = presenter;
    }

    /**
     * Builds a Reply holding only the author's username and hands it to the feed state, then fires
     * the main forum's reply button-tap URLs with room id and session duration filled into their
     * macros.
     */
    public void replyTo(ViewedContent content) {
        String username = content.getAuthor().getUsername();
        Reply reply = new Reply(username);
        presenter.getFeedState().onReplyClick(reply);

        Tracking tracking = ComponentFacade.getMainForumScreen().getChatFeed().getReplyTracking();
        if (tracking != null) {
            Requests.sendTrackingPing(new TrackingBuilder()
                    .addTrackingMacro("%%ROOM_ID%%", AnalyticsTracker.getInstance().getRoomId())
                    .addTrackingMacro("%%SESSION_TIME%%", String.valueOf(VictoriousApp.getSessionDuration()))
                    .prepareTrackingUrls(tracking.getButtonTap()));
        }
    }

    /**
     * Unlike replyTo, the Reply carries the user id, username and message text, and the tracking
     * comes from the VIP forum screen's chat feed rather than the main one.
     */
    public void replyToChat(ForumChat chat) {
        ForumUser forumUser = chat.getUser();
        String userId = forumUser.getId();
        String username = forumUser.getUsername();
        String message = chat.getText();
        Reply reply = new Reply(userId, username, message);
        presenter.getFeedState().onReplyClick(reply);

        Tracking tracking = ComponentFacade.getVipForumScreen().getChatFeed().getReplyTracking();
        if (tracking != null) {
            Requests.sendTrackingPing(new TrackingBuilder()
                    .addTrackingMacro("%%ROOM_ID%%", AnalyticsTracker.getInstance().getRoomId())
                    .addTrackingMacro("%%SESSION_TIME%%", String.valueOf(VictoriousApp.getSessionDuration()))
                    .prepareTrackingUrls(tracking.getButtonTap()));
        }
    }

    @Nullable
    public VoteListener getVoteListener() {
        return voteListener;
    }

    /**
     * Order matters: the view and content are stored first because the later steps and every tap
     * handler read them. A null forumRetry hides the post-failed widgets; a non-null one shows
     * them with the retry dialog. An active VIP author takes the scrollToBottom branch, anyone
     * else the dismiss branch. After that come like state, title, text tap and long press.
     */
    public void bindContentItem(ChatItemView view, ViewedContent content, ForumContentRetry forumRetry) {
        this.view = view;
        this.content = content;

        view.updateContent(content);
        view.openContent(content);

        if (content.getAuthor().getVip().isActive()) {
            view.scrollToBottom();
        } else {
            view.dismiss();
        }

        if (forumRetry == null) {
            view.hideError();
            view.reload();
        } else {
            view.deleteContent(content);
        }

        showLikeState(content, upvoteType);
        view.showContent(content);
        bindTextClick(content);
        bindLongPress(content);
    }

    public ViewedContent getContent() {
        return content;
    }

    /**
     * Passes null to showLikeState, so chat rows always hide the like area; the tap-to-reply
     * listener is attached only for API_OWNER users, by bindAdminClick.
     */
    public void addChat(final ChatItemView view, final ForumChat chat) {
        this.view = view;
        view.updateChat(chat);
        view.removeChat(chat);
        showLikeState(null, upvoteType);
        bindAdminClick(chat);
        view.showChat(chat);
    }

    /**
     * Any type but "sticker" (case-insensitive) gets a long-press listener through removeContent;
     * stickers go through refresh, which clears any listener left from a recycled row.
     */
    public void bindLongPress(ViewedContent content) {
        if (!"sticker".equalsIgnoreCase(content.getContent().getType())) {
            view.removeContent(content);
        } else {
            view.refresh();
        }
    }

    /**
     * The match on "text" is case-sensitive, unlike the sticker check; in feed mode 4 no row tap
     * is attached, so text items there do nothing when tapped.
     */
    @VisibleForTesting
    void bindTextClick(ViewedContent content) {
        if (feedMode != 4 &&
                "text".equals(content.getContent().getType())) {
            view.showRetry(content);
        }
    }

    /**
     * Compares the login's access level to "API_OWNER" ignoring case; for every other user, chat
     * rows get no tap-to-reply listener.
     */
    @VisibleForTesting
    void bindAdminClick(ForumChat chat) {
        if ("API_OWNER".equalsIgnoreCase(Model.getInstance().getUserLogin().getAccessLevel())) {
            view.deleteChat(chat);
        }
    }

    /**
     * An empty title per AppUtils.isEmpty clears and hides the text. Otherwise the text is set
     * before trackEvent, because the mention linkifier works on the text already in the view.
     */
    public void bindTitle(ChatItemView view, ViewedContent content) {
        Content c = content.getContent();

        String title = c.getTitle();
        if (AppUtils.isEmpty(title)) {
            view.clearContent();
        } else {
            Map<String, String> usertags = c.getUserTags();
            view.showText(title);
            view.selectContent(content);
            view.trackEvent(usertags);
        }
    }

    /**
     * The cell-click ping goes out before the branch, so it fires even for content still being
     * processed. Optimistic content shows a toast. Paygated content records the "tile" trigger
     * with the content id, then opens the paygate. Anything else sets the current feed source from
     * getSource and opens with feed type "main_feed".
     */
    public void onContentClick(ViewedContent content) {
        Content contentItem = content.getContent();
        sendCellClickTracking(content.getContent().getTracking());

        if (contentItem.isOptimistic()) {
            view.showError(R.string.msg_content_being_processed);
        } else if (VipManager.isPaygatedContent(content)) {
            TrackingData.getInstance().setTriggerAndContentId("tile", contentItem.getId());
            view.showReference(contentItem);
        } else {
            FeedSource.setCurrentFeed(getSource());
            view.showContentMessage(content, "main_feed");
        }
    }

    /**
     * Uses the upvoteType argument, not the field. A null content, or any of the three engagement
     * parts missing, hides the like area. Example: upvoteType "basic", 0 likes, viewer liking
     * leads to showMessage, which the view holder displays as a count of at least 1.
     */
    @VisibleForTesting
    public void showLikeState(ViewedContent content, String upvoteType) {
        if (content == null) {
            view.hideLoading();
        } else {
            TotalEngagements totalEngagements = content.getTotalEngagements();
            ViewerEngagements viewerEngagements = content.getViewerEngagements();
            Content contentItem = content.getContent();

            if ("basic".equals(upvoteType) && totalEngagements != null
                    && viewerEngagements != null && contentItem != null) {
                int likes = totalEngagements.getLikes();
                if (viewerEngagements.isLiking()) {
                    view.showMessage(likes, contentItem.getId(), contentItem.getRoomId());
                } else {
                    view.showAlert(likes, contentItem.getId(), contentItem.getRoomId());
                }
            } else {
                view.hideLoading();
            }
        }
    }

    /**
     * Fills only the room id macro, not the session time used by the reply pings; a null tracking
     * sends nothing, and sendViewStopTracking below does the same with the view-stop URLs.
     */
    public void sendCellClickTracking(Tracking tracking) {
        if (tracking != null) {
            Requests.sendTrackingPing(new TrackingBuilder().addTrackingMacro("%%ROOM_ID%%",
                            AnalyticsTracker.getInstance().getRoomId())
                    .prepareTrackingUrls(tracking.getCellClick()));
        }
    }

    public void sendViewStopTracking(Tracking tracking) {
        if (tracking != null) {
            Requests.sendTrackingPing(new TrackingBuilder().addTrackingMacro("%%ROOM_ID%%",
                            AnalyticsTracker.getInstance().getRoomId())
                    .prepareTrackingUrls(tracking.getViewStop()));
        }
    }

    /**
     * Feed mode 4 gives "favorite"; every other value, including the default 0, gives "main_feed".
     */
    @SuppressLint("SwitchIntDef")
    public String getSource() {
        switch (feedMode) {
            case 4:
                return "favorite";
            default:
                return "main_feed";
        }
    }

    /**
     * Holds the ChatPresenter strongly and forwards each like change to it unchanged.
     */
    @VisibleForTesting
    static class ChatVoteListener implements VoteListener {
        private ChatPresenter presenter;

        @VisibleForTesting
        ChatVoteListener(ChatPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onLikeChanged(String contentId, boolean liking) {
            presenter.onLikeChanged(contentId, liking);
        }
    }

    public interface VoteListener {
        void onLikeChanged(String contentId, boolean liking);
    }
}
