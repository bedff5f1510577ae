package app.analytics;

import android.util.Log;

/**
 * The engine's log, one channel per level. Each line is the message followed by its values.
 */
public final class Logger extends EngineComponent {
  private static final String TAG = "Measurement";

  public final Channel error = new Channel(Log.ERROR);
  public final Channel verbose = new Channel(Log.VERBOSE);

  public static final class Channel {
    private final int priority;

    Channel(int priority) {
      this.priority = priority;
    }

    public final void log(Object value, String message) {
      Log.println(priority, TAG, message + ": " + value);
    }

    public final void logPair(Object first, Object second, String message) {
      Log.println(priority, TAG, message + ": " + first + ", " + second);
    }
  }
}
