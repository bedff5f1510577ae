package util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import mmm.slpck.selrimex.R;

/**
 * Logging, the encoding of user ids and names as the server and the preferences keep them, the
 * encryption of a password by the key the server gives, and the study-time text.
 */
public final class Log2 {

	private static final String TAG = "Log2";

	public static void e(String message) {
		Log.e(TAG, String.valueOf(message));
	}

	/**
	 * Base64 of the text's UTF-8 bytes.
	 */
	public static String encode(String text) {
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String decode(String text) {
		return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
	}

	/**
	 * AES (ECB, PKCS5 padding) of the text under the key's first 16 UTF-8 bytes, zero-padded,
	 * in Base64.
	 */
	public static String encrypt(String text, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"));
			return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * "hh:mm" split into hours and minutes; three empty parts for no time.
	 */
	public static String[] splitTime(String time) {
		return TextUtils.isEmpty(time) ? new String[3] : time.split(":");
	}

	/**
	 * The study time text of hours and minutes; a missing part counts as 0.
	 */
	public static String formatTime(Context context, String hours, String minutes) {
		return context.getString(R.string.study_time_format, TextUtils.isEmpty(hours) ? "0" : hours, TextUtils.isEmpty(minutes) ? "0" : minutes);
	}
}
