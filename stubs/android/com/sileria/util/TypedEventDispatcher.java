// Stand-in for the Sileria library class com.sileria.util.TypedEventDispatcher (not served by any registry).
// A listener list keyed by event type, kept like Swing's EventListenerList: flat (key, listener) pairs.
package com.sileria.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TypedEventDispatcher<L, E> implements Serializable {

	private static final long serialVersionUID = 1L;

	protected final ListenerList listeners = new ListenerList();
	protected final Class<L> listenerClass;

	public TypedEventDispatcher(Class<L> listenerClass) {
		this.listenerClass = listenerClass;
	}

	/**
	 * Adds the listener for each given event; with no event it hears every event (null key).
	 */
	@SafeVarargs
	public final void addListener(L listener, E... events) {
		if (listener == null) return;
		if (events == null || events.length == 0) {
			listeners.add(null, listener);
		}
		else {
			for (E evt : events) {
				listeners.add(evt, listener);
			}
		}
	}

	/**
	 * Removes the listener from each given event; with no event it is removed from all.
	 */
	@SafeVarargs
	public final void removeListener(L listener, E... events) {
		if (listener == null) return;
		if (events == null || events.length == 0) {
			listeners.removeAll(listener);
		}
		else {
			for (E evt : events) {
				listeners.remove(evt, listener);
			}
		}
	}

	/**
	 * Flat pairs: index 2n holds the event key (null for all events), 2n+1 the listener.
	 */
	public static class ListenerList implements Serializable {

		private static final long serialVersionUID = 1L;
		private static final Object[] NULL_ARRAY = new Object[0];

		private volatile Object[] list = NULL_ARRAY;

		/**
		 * The current pairs; the array is never changed after it is handed out.
		 */
		public Object[] getListenerList() {
			return list;
		}

		public synchronized void add(Object key, Object listener) {
			Object[] cur = list;
			for (int i = 0; i < cur.length; i += 2) {
				if (cur[i] == key && cur[i + 1] == listener) return;
			}
			Object[] tmp = Arrays.copyOf(cur, cur.length + 2);
			tmp[cur.length] = key;
			tmp[cur.length + 1] = listener;
			list = tmp;
		}

		public synchronized void remove(Object key, Object listener) {
			Object[] cur = list;
			for (int i = cur.length - 2; i >= 0; i -= 2) {
				if (cur[i] == key && cur[i + 1] == listener) {
					Object[] tmp = new Object[cur.length - 2];
					System.arraycopy(cur, 0, tmp, 0, i);
					System.arraycopy(cur, i + 2, tmp, i, cur.length - i - 2);
					list = tmp;
					return;
				}
			}
		}

		public synchronized void removeAll(Object listener) {
			List<Object> keep = new ArrayList<>();
			Object[] cur = list;
			for (int i = 0; i < cur.length; i += 2) {
				if (cur[i + 1] != listener) {
					keep.add(cur[i]);
					keep.add(cur[i + 1]);
				}
			}
			list = keep.isEmpty() ? NULL_ARRAY : keep.toArray();
		}
	}
}
