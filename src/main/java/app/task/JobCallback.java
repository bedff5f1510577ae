package app.task;

import i0.Response;

public interface JobCallback {
	/**
	 * Delivers a job's outcome: a response, or the exception raised.
	 */
	void onResult(Response<?> response);
	
	void onError(Exception e);
}
