package network;

import java.util.HashMap;

/**
 * The form parameters of one request. A null key or value is left out.
 */
public class RequestParams {

	public final HashMap<String, String> params = new HashMap<>();

	public final void put(String key, String value) {
		if (key != null && value != null)
			params.put(key, value);
	}
}
