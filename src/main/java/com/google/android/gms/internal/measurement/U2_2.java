package com.google.android.gms.internal.measurement;

import android.view.View;

import androidx.core.graphics.Insets;

import app.prefs.JejuPrefs;
import insets.InsetsListener;
import insets.WindowInsets;
import network.RequestParams;

/**
 * The app's own string and request-parameter helpers, and an insets listener that pads a screen's
 * root view by the system bars.
 */
public final class U2_2 implements InsetsListener {

	public final int mode;

	public U2_2(int mode) {
		this.mode = mode;
	}

	@Override
	public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
		Insets bars = insets.impl.getInsets(7);
		view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
		return insets;
	}

	public static String h(String text, String tail) {
		return text + tail;
	}

	public static String m(String text, String tail) {
		return text + tail;
	}

	public static StringBuilder k(String text) {
		return new StringBuilder(text);
	}

	public static String j(StringBuilder builder, String text, String tail) {
		return builder.append(text).append(tail).toString();
	}

	/**
	 * Puts the signed-in user's id under userKey, then value under key.
	 */
	public static void l(JejuPrefs prefs, RequestParams params, String userKey, String key, String value) {
		params.put(userKey, prefs.getUserId());
		params.put(key, value);
	}
}
