package network;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Map;

import app.prefs.JejuPrefs;

/**
 * Sends the app's requests to the library's server over Volley and hands each reply, by the
 * request's tag, to every registered listener. MyApplication sets the listener list, the queue and
 * the preferences.
 */
public final class ApiClient {

	private static final String BASE_URL = "https://mobileid.campus.example/mobile/MAN";

	public static ApiClient instance;

	public ArrayList<ResponseListener> listeners;
	public RequestQueue requestQueue;
	public JejuPrefs prefs;

	public static ApiClient getInstance() {
		if (instance == null)
			instance = new ApiClient();
		return instance;
	}

	public final void addListener(ResponseListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public final void removeListener(ResponseListener listener) {
		listeners.remove(listener);
	}

	/**
	 * The given URL, with its scheme, host and port replaced by the server base that the
	 * preference "pref_server_base" names, if any.
	 */
	public final String resolveUrl(String url) {
		String base = prefs == null ? null : prefs.preferences.getString("pref_server_base", null);
		if (TextUtils.isEmpty(base) || url == null)
			return url;
		Uri uri = Uri.parse(url);
		String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
		String query = uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery();
		return base + path + query;
	}

	/**
	 * Sends one request. method is Volley's (0 GET, 1 POST); the reply comes back to the listeners
	 * under tag.
	 */
	public final void request(int method, String url, RequestParams params, final String tag) {
		final Map<String, String> form = params == null ? new RequestParams().params : params.params;
		String target = resolveUrl(url);
		if (method == Request.Method.GET && !form.isEmpty()) {
			Uri.Builder builder = Uri.parse(target).buildUpon();
			for (Map.Entry<String, String> entry : form.entrySet())
				builder.appendQueryParameter(entry.getKey(), entry.getValue());
			target = builder.build().toString();
		}
		StringRequest request = new StringRequest(method, target,
				response -> {
					for (ResponseListener listener : new ArrayList<>(listeners))
						listener.onResponse(tag, response);
				},
				error -> {
					for (ResponseListener listener : new ArrayList<>(listeners))
						listener.onFailure(tag);
				}) {
			@Override
			protected Map<String, String> getParams() {
				return form;
			}
		};
		request.setShouldCache(false);
		requestQueue.add(request);
	}

	/**
	 * Cancels the requests still waiting in the queue; their listeners hear nothing of them.
	 */
	public final void cancelRequests() {
		requestQueue.cancelAll(request -> true);
	}

	/**
	 * Signs in (/xml_login.php) with the encoded user id and the password encrypted by the user's key.
	 */
	public final void login(String realId, String password) {
		RequestParams params = new RequestParams();
		params.put("user_id", realId);
		params.put("user_pwd", password);
		request(Request.Method.POST, BASE_URL + "/xml_login.php", params, "/xml_login.php");
	}

	/**
	 * Asks for the signed-in user's ID card data (/xml_user_info.php).
	 */
	public final void requestUserInfo() {
		RequestParams params = new RequestParams();
		params.put("userID", prefs.getUserId());
		request(Request.Method.POST, BASE_URL + "/xml_user_info.php", params, "/xml_user_info.php");
	}

	/**
	 * Asks for the signed-in user's preferred seats (/mySelSeat.php).
	 */
	public final void loadSeats() {
		RequestParams params = new RequestParams();
		params.put("userID", prefs.getUserId());
		request(Request.Method.POST, BASE_URL + "/mySelSeat.php", params, "/mySelSeat.php");
	}

	/**
	 * Takes a reading-room seat (/setSeatNew.php) for the signed-in user.
	 */
	public final void requestSetSeat(String roomNo, String seatNo) {
		requestSetSeat(roomNo, seatNo, null);
	}

	/**
	 * Takes a reading-room seat for useTime minutes; with useTime null the server sets the time.
	 */
	public final void requestSetSeat(String roomNo, String seatNo, String useTime) {
		RequestParams params = new RequestParams();
		params.put("userID", prefs.getUserId());
		params.put("roomNo", roomNo);
		params.put("seatNo", seatNo);
		params.put("useTime", useTime);
		request(Request.Method.POST, BASE_URL + "/setSeatNew.php", params, "/setSeatNew.php");
	}

	/**
	 * Asks for the signed-in user's loans of one year (/GetBookLendHistory.asp).
	 */
	public final void requestLoanHistory(String year) {
		RequestParams params = new RequestParams();
		params.put("userID", prefs.getUserId());
		params.put("year", year);
		request(Request.Method.GET, "http://203.0.113.10:8011/test/GetBookLendHistory.asp", params, "/GetBookLendHistory.asp");
	}
}
