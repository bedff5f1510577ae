package app.analytics;

/**
 * Says what a finished network request was for: type 0 is an upload of queued rows, any other
 * type a request whose answer goes to MeasurementEngine.onResponse.
 */
public final class UploadCallback {
  public final int type;
  public final MeasurementEngine engine;

  public UploadCallback(int type, MeasurementEngine engine) {
    this.type = type;
    this.engine = engine;
  }
}
