// Stand-in for the Sileria library class com.sileria.util.IO (not served by any registry).
package com.sileria.util;

import java.io.Closeable;
import java.io.IOException;

public final class IO {

	private IO() {
	}

	/**
	 * Closes quietly; null is allowed and an IOException is ignored.
	 */
	public static void close(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		}
		catch (IOException e) {
			// ignored
		}
	}
}
