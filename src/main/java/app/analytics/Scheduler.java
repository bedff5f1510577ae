/*
 * Runs engine tasks on a single HandlerThread started at construction. Posting, delaying and
 * cancelling all go through its Handler, and checkOnWorkerThread guards code that must run there.
 */
package app.analytics;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The engine's one worker thread. Queue and upload state are touched only there.
 */
public final class Scheduler {
  private final HandlerThread thread;
  private final Handler handler;

  public Scheduler() {
    thread = new HandlerThread("measurement-worker");
    thread.start();
    handler = new Handler(thread.getLooper());
  }

  public final void post(Runnable task) {
    handler.post(task);
  }

  public final void postDelayed(Runnable task, long delayMillis) {
    handler.postDelayed(task, delayMillis);
  }

  public final void cancel(Runnable task) {
    handler.removeCallbacks(task);
  }

  public final void checkOnWorkerThread() {
    // Compares loopers, so a call from any other thread, including the main one, throws
    // IllegalStateException.
    if (Looper.myLooper() != thread.getLooper()) {
      throw new IllegalStateException("Call expected from worker thread");
    }
  }
}
