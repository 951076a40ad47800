package com.daltaro.chat;

import android.view.View;

import com.creator.mattsteffanina.R;
import com.daltaro.room.RoomTest;

import java.util.concurrent.Callable;

/** Opens the chat room behind its window (RoomTest), on a taller screen so more feed rows show. */
@org.robolectric.annotation.Config(qualifiers = "w400dp-h1600dp")
public abstract class ChatRoomCase extends RoomTest {
	/** Logs in as the seed user and opens the chat window's room. */
	protected com.daltaro.room.chat.ChatRoomFragment chatRoom(String userId, String token) {
		home(userId, token);
		return openWindow("Chat");
	}

	/** The feed row (a child of the feed list) that shows this text, once it is shown. */
	protected static View row(final View root, final String text) {
		final android.support.v7.widget.RecyclerView list = root.findViewById(R.id.live_events_list);
		return waitFor(new Callable<View>() {
			@Override
			public View call() {
				for (int i = 0; i < list.getChildCount(); i++) {
					if (findText(list.getChildAt(i), text) != null) {
						return list.getChildAt(i);
					}
				}
				return null;
			}
		});
	}

	/** Taps the item of the dialog list now shown (a menu or a selector) that has this text. */
	protected static void tapListItem(final String text) {
		android.widget.ListView list = waitFor(new Callable<android.widget.ListView>() {
			@Override
			public android.widget.ListView call() {
				android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
				if (d == null || !d.isShowing()) return null;
				android.widget.ListView l = findList(d.getWindow().getDecorView());
				return l != null && l.getChildCount() > 0 ? l : null;
			}
		});
		for (int i = 0; i < list.getChildCount(); i++) {
			if (findText(list.getChildAt(i), text) != null) {
				list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
				return;
			}
		}
		throw new AssertionError("no item " + text);
	}

	/** Lets the app's clock run a second at a time (feed polls, delays) until the condition holds. */
	protected static <T> T waitWhileTimePasses(final Callable<T> condition) {
		return waitFor(new Callable<T>() {
			@Override
			public T call() throws Exception {
				T value = condition.call();
				if (value == null || Boolean.FALSE.equals(value)) {
					org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
				}
				return value;
			}
		});
	}

	/** Ids of the posts the room's feed list now holds. */
	protected static java.util.List<String> feedIds(View root) {
		android.support.v7.widget.RecyclerView list = root.findViewById(R.id.live_events_list);
		java.util.List<String> ids = new java.util.ArrayList<>();
		if (list.getAdapter() instanceof ChatAdapter) {
			for (com.daltaro.model.festival.ViewedContent c : ((ChatAdapter) list.getAdapter()).getContents()) {
				ids.add(c.getContent().getId());
			}
		}
		return ids;
	}

	/** The id of the room's newest post on the backend once it is not one of the seed's. */
	protected String newPost(final String roomId, final java.util.List<String> before) {
		return waitFor(new Callable<String>() {
			@Override
			public String call() {
				java.util.List<String> ids = backend.contentIds(roomId);
				return ids.isEmpty() || before.contains(ids.get(0)) ? null : ids.get(0);
			}
		});
	}
}
