package app.analytics;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.SystemClock;

import com.google.android.gms.common.util.Clock;
import com.google.android.gms.common.util.DefaultClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

/**
 * Sends the queued rows to uploadUrl in batches on the worker thread, one upload at a time. Each
 * finished upload comes back as an UploadTask of type 0, which settles the batch.
 */
public final class MeasurementEngine extends EngineComponent {
  private static final int BATCH_SIZE = 100;
  private static final long UPLOAD_INTERVAL = 60 * 60 * 1000L;
  private static final long BACKOFF_INTERVAL = 6 * UPLOAD_INTERVAL;
  private static final long DISABLE_PERIOD = 60 * 60 * 1000L;

  public final MeasurementRuntime runtime;
  public final EngineState state;
  public final QueueStore store;
  public final NetworkMonitor network;
  public final String uploadUrl;

  /** Row ids of the batch being uploaded; null while none is. */
  public ArrayList pendingUploadIds;
  /** Row ids whose delete may fail without aborting a batch. */
  public ArrayList toleratedDeleteIds;
  /** Wall-clock time of the next planned upload, or -1 when none is planned. */
  public long nextUploadTime = -1;
  /** Elapsed-realtime point from which uploads are disabled, or 0. */
  public long uploadDisabledAt;
  public boolean uploadInProgress;
  private boolean uploadRequested;

  private final Runnable uploadRunnable = new Runnable() {
    @Override
    public void run() {
      uploadNext();
    }
  };

  public MeasurementEngine(Context context, String uploadUrl) {
    this.uploadUrl = uploadUrl;
    runtime = new MeasurementRuntime();
    state = new EngineState(context);
    store = new QueueStore(context, runtime);
    store.markInitialized();
    network = new NetworkMonitor(context);
    network.markInitialized();
    markInitialized();
  }

  public static void ensureInitialized(EngineComponent component) {
    MeasurementRuntime.requireInitialized(component);
  }

  public final Scheduler scheduler() {
    return runtime.scheduler;
  }

  public final Logger logger() {
    return runtime.logger;
  }

  public final Clock clock() {
    return DefaultClock.getInstance();
  }

  public final boolean hasMoreToUpload() {
    ensureInitialized(store);
    return DatabaseUtils.queryNumEntries(store.database(), "queue") > 0;
  }

  /**
   * Plans the next upload while rows wait: after the regular interval, or after the longer
   * backoff interval while a rate-limit answer is recent. A plan still ahead is kept.
   */
  public final void scheduleUpload() {
    Scheduler scheduler = scheduler();
    scheduler.checkOnWorkerThread();
    scheduler.cancel(uploadRunnable);
    if (!hasMoreToUpload()) {
      return;
    }
    long now = clock().currentTimeMillis();
    if (nextUploadTime <= now) {
      boolean backingOff = now - state.lastBackoffTime.get() < BACKOFF_INTERVAL;
      nextUploadTime = now + (backingOff ? BACKOFF_INTERVAL : UPLOAD_INTERVAL);
    }
    scheduler.postDelayed(uploadRunnable, nextUploadTime - now);
  }

  /**
   * Starts uploading the oldest batch. While an upload runs, the request waits for
   * onUploadFinished.
   */
  public final void uploadNext() {
    scheduler().checkOnWorkerThread();
    checkInitialized();
    if (uploadInProgress) {
      uploadRequested = true;
      return;
    }
    if (uploadDisabledAt != 0 && SystemClock.elapsedRealtime() - uploadDisabledAt < DISABLE_PERIOD) {
      logger().verbose.log(Long.valueOf(uploadDisabledAt), "Upload disabled, time");
      return;
    }
    if (!network.isConnected()) {
      scheduleUpload();
      return;
    }
    ArrayList ids = new ArrayList();
    ByteArrayOutputStream payload = new ByteArrayOutputStream();
    Cursor cursor = store.database().query("queue", new String[]{"rowid", "data"}, null, null, null, null, "rowid", String.valueOf(BATCH_SIZE));
    try {
      while (cursor.moveToNext()) {
        ids.add(Long.valueOf(cursor.getLong(0)));
        byte[] data = cursor.getBlob(1);
        payload.write(data, 0, data.length);
      }
    } finally {
      cursor.close();
    }
    if (ids.isEmpty()) {
      nextUploadTime = -1;
      return;
    }
    pendingUploadIds = ids;
    uploadInProgress = true;
    final byte[] body = payload.toByteArray();
    new Thread(new Runnable() {
      @Override
      public void run() {
        send(body);
      }
    }, "measurement-upload").start();
  }

  /** Runs an upload that was asked for while the last one was still running. */
  public final void onUploadFinished() {
    if (uploadRequested) {
      uploadRequested = false;
      uploadNext();
    }
  }

  /** Answer to a request that is not a queue upload. */
  public final void onResponse(String path, int responseCode, Throwable error, byte[] body, Map headers) {
    scheduler().checkOnWorkerThread();
    if ((responseCode == 200 || responseCode == 204 || responseCode == 304) && error == null) {
      logger().verbose.logPair(path, Integer.valueOf(body == null ? 0 : body.length), "Network response. path, size");
    } else {
      logger().error.logPair(Integer.valueOf(responseCode), error, "Network request failed. code, error");
    }
  }

  /** POSTs one batch off the worker thread and hands the outcome back to it. */
  private void send(byte[] body) {
    int code = 0;
    IOException error = null;
    byte[] response = null;
    Map headers = null;
    try {
      HttpURLConnection connection = (HttpURLConnection) new URL(uploadUrl).openConnection();
      try {
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setFixedLengthStreamingMode(body.length);
        OutputStream out = connection.getOutputStream();
        out.write(body);
        out.close();
        code = connection.getResponseCode();
        headers = connection.getHeaderFields();
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        response = in == null ? null : readAll(in);
      } finally {
        connection.disconnect();
      }
    } catch (IOException e) {
      error = e;
    }
    scheduler().post(new UploadTask(uploadUrl, new UploadCallback(0, this), code, error, response, headers));
  }

  private static byte[] readAll(InputStream in) throws IOException {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int n;
      while ((n = in.read(buffer)) != -1) {
        out.write(buffer, 0, n);
      }
      return out.toByteArray();
    } finally {
      in.close();
    }
  }
}
