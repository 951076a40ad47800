/*
 * Declares the view operations that VerticalMediaPresenter drives: the header, the asset list, the
 * visibility of the navigation buttons, the page counter and page jumps. It also declares a lookup
 * of a page's content id, which the tracking pings use.
 */
package com.daltaro.room.vertical;

import com.daltaro.model.ComponentAwareHandler;
import com.daltaro.model.festival.Content;
import com.daltaro.room.content.RoomHeader;

import java.util.List;

public interface RoomContract {
	interface View2 extends ComponentAwareHandler {
		void setRoomHeader(RoomHeader roomHeader);

		void setRoomAssets(List<Content> roomAssets);

		void setPreviousButtonVisibility(boolean visible);

		void setNextButtonVisibility(boolean visible);

		void updatePageCounter(String pageCounterText);

		void goToPage(int position);

		String getContentId(int position);
	}
}
