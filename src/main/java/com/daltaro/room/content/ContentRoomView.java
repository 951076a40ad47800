/*
 * Operations the presenter calls on its screen: header, page data, loading footer, pay gate,
 * full-screen playback and current item count; the fragment implements them.
 */
package com.daltaro.room.content;

import com.daltaro.model.ComponentAwareHandler;
import com.daltaro.model.festival.ViewedContent;

import java.util.List;

public interface ContentRoomView extends ComponentAwareHandler
{
	void setRoomHeader(RoomHeader header);
	void updateData(List<ViewedContent> viewedContents, boolean firstPage, boolean descriptionsEnabled);
	void addSpinner();
	void launchPayGate(int type);
	void startFullScreenPlaying(int index, ViewedContent[] playable);
	int getItemCount();
}
