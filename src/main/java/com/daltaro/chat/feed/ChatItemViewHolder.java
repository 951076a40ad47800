/*
 * Holds the username and time-ago text views of one chat feed row and styles them once, at
 * construction, from the chat feed screen settings. After that, either bind method fills the same
 * two views, one from a forum chat and one from viewed content. Each bind stores the source time
 * in timeStamp and renders it as relative text through AppUtils.timeAgo.
 */
package com.daltaro.chat.feed;

import android.view.View;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.daltaro.AppUtils;
import com.daltaro.UiHelper;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Screen;
import com.daltaro.model.festival.ForumChat;
import com.daltaro.model.festival.ViewedContent;

public class ChatItemViewHolder {

    private TextView usernameView;
    private TextView timeView;
    private long timeStamp;

    public TextView getTimeView() {
        return timeView;
    }

    public TextView getUsernameView() {
        return usernameView;
    }

    /**
     * The chat feed screen settings are read from ComponentFacade on every construction. Because
     * fonts and colors are set here, the bind methods only have to set text.
     */
    public ChatItemViewHolder(View itemView) {
        Screen.ChatFeedScreen chatFeedScreen = ComponentFacade.getMainForumScreen().getChatFeed();

        usernameView = (TextView) itemView.findViewById(R.id.eventcreator_username);
        UiHelper.applyFontAndColor(usernameView, chatFeedScreen.getFontUsername(), chatFeedScreen.getColorUsernameText());

        timeView = (TextView) itemView.findViewById(R.id.event_time);
        UiHelper.applyFontAndColor(timeView, chatFeedScreen.getFontTimeStamp(), chatFeedScreen.getColorTimestampText());
    }

    public void bindForumChat(ForumChat forumChat) {
        // Forum chat names go through truncateUsername; bindViewedContent sets the author's name
        // as given.
        setUsername(truncateUsername(forumChat.getUser().getUsername()));
        timeStamp = forumChat.getTimeStamp();
        timeView.setText(AppUtils.timeAgo(timeStamp));
    }

    public void bindViewedContent(ViewedContent viewedContent, ChatItemPresenter chatItemPresenter) {
        setUsername(viewedContent.getAuthor().getUsername());
        // The shown time is the content's release time, not a time taken from the author.
        timeStamp = viewedContent.getContent().getReleasedAt();
        timeView.setText(AppUtils.timeAgo(timeStamp));
    }

    private void setUsername(String username) {
        usernameView.setText(username);
    }

    /**
     * Names longer than 26 characters keep their first 26 and gain a single ellipsis character, so
     * a 30-character name becomes 27 characters. Null and shorter names are returned unchanged.
     */
    private static String truncateUsername(String username) {
        if (username != null && username.length() > 26) {
            username = username.substring(0, 26) + "\u2026";
        }
        return username;
    }
}
