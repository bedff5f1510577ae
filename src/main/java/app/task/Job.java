/*
 * Lifecycle contract for a task that can start, pause, cancel and report state.
 */
package app.task;

public interface Job {
	void start();
	
	void cancel();
	
	void clear();
	
	void pause();
	
	boolean isDone();
	
	boolean isCancelled();
	
	boolean isRunning();
}
