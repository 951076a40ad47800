// Stand-in for the Sileria library class com.sileria.net.NetUtil (not served by any registry).
package com.sileria.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class NetUtil {

	private NetUtil() {
	}

	/**
	 * URL-encodes the text as UTF-8 form data; null gives an empty string.
	 */
	public static String urlEncode(String text) {
		if (text == null) return "";
		try {
			return URLEncoder.encode(text, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
