package network;

import java.util.HashMap;

import app.prefs.JejuPrefs;

/**
 * The form parameters of one request. A null key or value is left out.
 */
public class RequestParams {

	public final HashMap<String, String> params = new HashMap<>();

	public final void put(String key, String value) {
		if (key != null && value != null)
			params.put(key, value);
	}

	/**
	 * Puts the signed-in user's id under userKey, then value under key.
	 */
	public static void putUserAndValue(JejuPrefs prefs, RequestParams params, String userKey, String key, String value) {
		params.put(userKey, prefs.getUserId());
		params.put(key, value);
	}
}
