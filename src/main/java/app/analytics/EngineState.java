/*
 * Wraps three long timestamps kept in the private "measurement" preferences file, so the engine
 * can read and update its last upload, failed upload and backoff times across restarts.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Upload times the engine keeps across runs, in wall-clock milliseconds.
 */
public final class EngineState {
  public final LongPreference lastUploadTime;
  public final LongPreference lastFailedUploadTime;
  public final LongPreference lastBackoffTime;

  public EngineState(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("measurement", Context.MODE_PRIVATE);
    lastUploadTime = new LongPreference(prefs, "last_upload");
    lastFailedUploadTime = new LongPreference(prefs, "last_failed_upload");
    lastBackoffTime = new LongPreference(prefs, "last_backoff");
  }
}
