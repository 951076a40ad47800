/*
 * Process-wide publish/subscribe hub mapping int event ids to lists of listeners. Registration,
 * removal and dispatch all run under one lock, so they never interleave. dispatch calls each
 * listener synchronously on the caller's thread, in registration order, while still holding the
 * lock.
 */
package com.daltaro.utils;

import android.support.annotation.Nullable;

import com.daltaro.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class EventDispatcher {
	private Map<Integer, List<EventListener>> listeners = new HashMap<>();
	private final Object lock = new Object();

	private static class InstanceHolder {
		/**
		 * Created on the first getInstance call; class initialisation makes this thread-safe
		 * without explicit locking.
		 */
		private static final EventDispatcher INSTANCE = new EventDispatcher();
	}

	public static EventDispatcher getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public void addListener(int event, EventListener listener) {
		synchronized (lock) {
			if (listeners.containsKey(event)) {
				List<EventListener> listenerList = listeners.get(event);
				// Duplicates are not checked, so a listener added twice is called twice per
				// dispatch.
				listenerList.add(listener);
			} else {
				List<EventListener> listenerList = new ArrayList<>();
				listenerList.add(listener);
				listeners.put(event, listenerList);
			}
		}
	}

	public void removeListener(int event, EventListener listener) {
		synchronized (lock) {
			if (listeners.containsKey(event)) {
				List<EventListener> listenerList = listeners.get(event);
				if (listenerList.contains(listener)) {
					// Removes one occurrence only, and leaves an emptied list in the map.
					listenerList.remove(listener);
				}
			}
		}
	}

	public void dispatch(int event, @Nullable EventPayload eventPayload) {
		synchronized (lock) {
			List<EventListener> listenerList = listeners.get(event);
			if (!AppUtils.isEmpty(listenerList)) {
				// The list is iterated directly under the lock. A listener must not add or remove
				// listeners for the same event from onEvent, because the ArrayList iterator would
				// then throw ConcurrentModificationException.
				for (EventListener listeners : listenerList) {
					listeners.onEvent(event, eventPayload);
				}
			}
		}
	}

	/**
	 * Setters return the payload itself, so a payload can be built in one chained expression.
	 */
	public static class EventPayload {
		private String key;
		private String label;
		private String message;
		private String detail;
		private boolean selected = false;

		private boolean visible;
		private boolean enabled;

		public String getKey() {
			return key;
		}

		public EventPayload setKey(String key) {
			this.key = key;

			return this;
		}

		public String getLabel() {
			return label;
		}

		public String getMessage() {
			return message;
		}

		public EventPayload setMessage(String message) {
			this.message = message;

			return this;
		}

		public String getDetail() {
			return detail;
		}

		public EventPayload setDetail(String detail) {
			this.detail = detail;

			return this;
		}

		public boolean isSelected() {
			return selected;
		}

		public EventPayload setSelected(boolean selected) {
			this.selected = selected;

			return this;
		}

		public EventPayload setVisible(boolean visible) {
			this.visible = visible;

			return this;
		}

		public EventPayload setEnabled(boolean enabled) {
			this.enabled = enabled;

			return this;
		}
	}

	public interface EventListener {
		void onEvent(int event, @Nullable EventPayload eventPayload);
	}
}
