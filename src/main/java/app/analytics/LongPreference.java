package app.analytics;

import android.content.SharedPreferences;

/**
 * One long value stored under a key in the engine's preferences; 0 until first set.
 */
public final class LongPreference {
  private final SharedPreferences prefs;
  private final String key;

  public LongPreference(SharedPreferences prefs, String key) {
    this.prefs = prefs;
    this.key = key;
  }

  public final long get() {
    return prefs.getLong(key, 0L);
  }

  public final void set(long value) {
    prefs.edit().putLong(key, value).apply();
  }
}
