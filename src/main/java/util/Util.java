package util;

import android.text.TextUtils;

/**
 * Reads back the user's id and name as the preferences keep them (Base64 by Log2.encode).
 */
public final class Util {

	/**
	 * The decoded text, or "" when nothing is stored.
	 */
	public static String orEmpty(String encoded) {
		return TextUtils.isEmpty(encoded) ? "" : Log2.decode(encoded);
	}
}
