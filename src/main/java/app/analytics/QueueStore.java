/*
 * Owns the SQLite file measurement.db that holds the upload queue. It hands out the writable
 * handle, wraps transactions behind an initialization check, and bumps retry counts for the rows
 * of a failed batch on the worker thread.
 */
package app.analytics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * The upload queue: one row per bundle waiting to be sent, in the table "queue".
 */
public final class QueueStore extends EngineComponent {
  public final MeasurementRuntime runtime;
  private final SQLiteOpenHelper helper;

  public QueueStore(Context context, MeasurementRuntime runtime) {
    this.runtime = runtime;
    helper = new SQLiteOpenHelper(context, "measurement.db", null, 1) {
      @Override
      public void onCreate(SQLiteDatabase db) {
        // Rows are addressed by SQLite's implicit rowid, which MeasurementEngine.uploadNext orders
        // and batches by; retry_count starts at 0.
        db.execSQL("CREATE TABLE queue (data BLOB NOT NULL, retry_count INTEGER NOT NULL DEFAULT 0)");
      }

      @Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      }
    };
  }

  public final SQLiteDatabase database() {
    return helper.getWritableDatabase();
  }

  public final void checkOnWorkerThread() {
    runtime.scheduler.checkOnWorkerThread();
  }

  public final void beginTransaction() {
    checkInitialized();
    database().beginTransaction();
  }

  public final void setTransactionSuccessful() {
    checkInitialized();
    database().setTransactionSuccessful();
  }

  public final void endTransaction() {
    checkInitialized();
    database().endTransaction();
  }

  /** Keeps the rows of a failed upload and counts the failed attempt on each. */
  public final void markForRetry(List rowIds) {
    checkOnWorkerThread();
    checkInitialized();
    SQLiteDatabase db = database();
    for (Object rowId : rowIds) {
      // Runs one UPDATE per id; an id no longer in the table matches no row and changes nothing.
      db.execSQL("UPDATE queue SET retry_count = retry_count + 1 WHERE rowid = ?", new Object[]{rowId});
    }
  }
}
