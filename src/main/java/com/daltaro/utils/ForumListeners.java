/*
 * Groups the callback interfaces used by the forum screens for chat selection, posting and refresh
 * results, user actions, status changes and content updates.
 */
package com.daltaro.utils;

import com.daltaro.model.festival.ForumAnswer;
import com.daltaro.model.festival.ForumChat;
import com.daltaro.model.festival.ForumRefresh;
import com.daltaro.model.festival.ViewedContent;

public class ForumListeners {

	public interface ForumChatListener {
		void onChatSelected(ForumChat chat);
	}

	public interface ForumAnswerListener {
		void onAnswerPosted(ForumAnswer answer, long traceId);

		void onChatPosted(ForumChat chat);

		void onRefreshed(ForumRefresh refresh, long traceId);

		void onAllLoaded();
	}

	public interface ForumActionListener {
		void onStart();

		void onStop();

		void onSubmit(String message, String messageId, String emote);
	}

	public interface ForumStatusListener {
		void onStatusChanged(int state, String message);
	}

	public interface ForumContentListener {
		void onContentViewed(ViewedContent viewedContent, boolean isPromo);

		void onChatReceived(ForumChat chat);

		/**
		 * The varargs form lets one call report any number of changed positions, including none.
		 */
		void onItemsUpdated(int... positions);

		void onItemRemoved(int position);
	}
}
