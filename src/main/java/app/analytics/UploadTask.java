/*
 * Runnable that carries the result of a network upload and applies it when run. Type 0 handles a
 * queue upload on the engine's worker thread. On 200 or 204 with no error it deletes the uploaded
 * queue rows in one transaction, then either starts the next upload or reschedules. Otherwise it
 * records failure and backoff times and marks the rows for retry. Any other type passes the raw
 * response to the engine's onResponse.
 */
package app.analytics;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.SystemClock;

import com.google.android.gms.common.internal.Preconditions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public final class UploadTask implements Runnable {
  public final Map responseHeaders;

  public final byte[] responseBody;

  public final UploadCallback uploadState;
  public final String uploadPath;
  public final int responseCode;
  public final Throwable error;

  public UploadTask(String uploadPath, UploadCallback uploadState, int responseCode, IOException error, byte[] responseBody, Map responseHeaders) {
    // uploadState must be non-null, because run() reads its type and engine.
    Preconditions.checkNotNull(uploadState);
    this.uploadState = uploadState;
    this.responseCode = responseCode;
    this.error = error;
    this.responseBody = responseBody;
    this.uploadPath = uploadPath;
    this.responseHeaders = responseHeaders;
  }

  @Override
  public final void run() {
    int type = uploadState.type;
    var responseCode = this.responseCode;
    var throwable = error;
    var body = responseBody;
    switch (type) {
      case 0:
        MeasurementEngine engine = uploadState.engine;
        // Type 0 must run on the engine's worker thread, after the engine is initialized.
        engine.scheduler().checkOnWorkerThread();
        engine.checkInitialized();
        try {
          // A missing body is treated as empty, so the size logged below is 0 rather than a
          // NullPointerException.
          if (body == null) {
            body = new byte[0];
          }
          // The pending row ids are taken and then cleared before any outcome is applied. A
          // response that arrives with no pending ids fails the non-null check.
          ArrayList ids = engine.pendingUploadIds;
          Preconditions.checkNotNull(ids);
          engine.pendingUploadIds = null;
          // Any other code, such as 206, or a 200 that came with an error, goes to the retry path.
          if ((responseCode == 200 || responseCode == 204) && throwable == null) {
            try {
              LongPreference lastUploadTime = engine.state.lastUploadTime;
              engine.clock().getClass();
              lastUploadTime.set(System.currentTimeMillis());
              LongPreference lastFailedUploadTime = engine.state.lastFailedUploadTime;
              // A successful upload resets the failure time to 0.
              lastFailedUploadTime.set(0L);
              engine.scheduleUpload();
              engine.logger().verbose.logPair(Integer.valueOf(responseCode), Integer.valueOf(body.length), "Successful upload. Got network response. code, size");
              QueueStore store = engine.store;
              MeasurementEngine.ensureInitialized(store);
              // Every delete shares one transaction. If a delete throws and the row is not
              // tolerated, setTransactionSuccessful is skipped and endTransaction rolls back all
              // deletes from this batch.
              store.beginTransaction();
              try {
                int size = ids.size();
                int i = 0;
                while (i < size) {
                  Long rowId = (Long) ids.get(i);
                  i++;
                  try {
                    store = engine.store;
                    MeasurementEngine.ensureInitialized(store);
                    long id = rowId;
                    store.checkOnWorkerThread();
                    store.checkInitialized();
                    SQLiteDatabase db = store.database();
                    String[] args = new String[]{String.valueOf(id)};
                    try {
                      // Exactly one row must go. If the row is already gone, 0 rows are deleted,
                      // and that counts as an error.
                      if (db.delete("queue", "rowid=?", args) != 1) {
                        throw new SQLiteException("Deleted fewer rows from queue than expected");
                      }
                    } catch (SQLiteException e) {
                      Logger logger = store.runtime.logger;
                      MeasurementRuntime.requireInitialized(logger);
                      logger.error.log(e, "Failed to delete a bundle in a queue table");
                      throw e;
                    }
                  } catch (SQLiteException e) {
                    // Rows listed as tolerated may fail to delete without aborting the batch.
                    ArrayList tolerated = engine.toleratedDeleteIds;
                    // A rethrown exception leaves the loop and is caught by the outer handler,
                    // which disables uploads.
                    if (tolerated == null || !tolerated.contains(rowId)) {
                      throw e;
                    }
                  }
                }
                store = engine.store;
                MeasurementEngine.ensureInitialized(store);
                store.setTransactionSuccessful();
              } finally {
                store = engine.store;
                MeasurementEngine.ensureInitialized(store);
                store.endTransaction();
              }
              // The tolerated list applies to one batch only.
              engine.toleratedDeleteIds = null;
              NetworkMonitor network = engine.network;
              MeasurementEngine.ensureInitialized(network);
              // While connected and more is queued, the next upload starts at once. Otherwise
              // nextUploadTime is reset to -1 and a new upload is scheduled.
              if (network.isConnected() && engine.hasMoreToUpload()) {
                engine.uploadNext();
              } else {
                engine.nextUploadTime = -1;
                engine.scheduleUpload();
              }
              engine.uploadDisabledAt = 0;
            } catch (SQLiteException e) {
              engine.logger().error.log(e, "Database error while trying to delete uploaded bundles");
              engine.clock().getClass();
              // The disable time uses elapsedRealtime, not wall-clock time.
              engine.uploadDisabledAt = SystemClock.elapsedRealtime();
              engine.logger().verbose.log(Long.valueOf(engine.uploadDisabledAt), "Disable upload, time");
            }
          } else {
            engine.logger().verbose.logPair(Integer.valueOf(responseCode), throwable, "Network upload failed. Will retry later. code, error");
            LongPreference lastFailedUploadTime = engine.state.lastFailedUploadTime;
            engine.clock().getClass();
            lastFailedUploadTime.set(System.currentTimeMillis());
            // 503 and 429 also record a backoff time, in addition to the failure time.
            if (responseCode == 503 || responseCode == 429) {
              LongPreference lastBackoffTime = engine.state.lastBackoffTime;
              engine.clock().getClass();
              lastBackoffTime.set(System.currentTimeMillis());
            }
            QueueStore store = engine.store;
            MeasurementEngine.ensureInitialized(store);
            // On failure the rows are kept and marked for retry instead of being deleted.
            store.markForRetry(ids);
            engine.scheduleUpload();
          }
        } finally {
          // This runs on every outcome, including exceptions, so the in-progress flag is always
          // cleared.
          engine.uploadInProgress = false;
          engine.onUploadFinished();
        }
        return;
      default:
        // The body here can still be null, because the empty-array replacement happens only for
        // type 0.
        uploadState.engine.onResponse(uploadPath, responseCode, throwable, body, responseHeaders);
    }
  }
}
