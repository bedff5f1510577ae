package network;

/**
 * Receives the replies of ApiClient's requests, by the tag that each request was sent with.
 */
public interface ResponseListener {

	default void onResponse(String tag, String response) {
	}

	default void onFailure(String tag) {
	}
}
