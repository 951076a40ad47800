// Stand-in for the Sileria library class com.sileria.util.Utils (not served by any registry).
// Holds only the members this app calls.
package com.sileria.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Map;

public class Utils {

	protected Utils() {
	}

	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	public static boolean isEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	/**
	 * Parses a decimal long, giving the default for null, empty or malformed text.
	 */
	public static long parseLong(String text, long def) {
		if (isEmpty(text)) return def;
		try {
			return Long.parseLong(text.trim());
		}
		catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * The full stack trace of the throwable as text; empty for null.
	 */
	public static String getStackTrace(Throwable t) {
		if (t == null) return "";
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}
}
