/*
 * Receives either a Volley response or an exception from the work.
 */
package app.task;

import com.android.volley.Response;

public interface JobCallback {
	void onResult(Response<?> response);
	
	void onError(Exception e);
}
