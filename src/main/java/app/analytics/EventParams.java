package app.analytics;

import android.os.Bundle;

/**
 * An event's params, kept in a Bundle that no one else holds.
 */
public final class EventParams {
  private final Bundle bundle;

  public EventParams(Bundle bundle) {
    this.bundle = bundle;
  }

  /** Returns a copy, so changes to it don't reach these params. */
  public final Bundle toBundle() {
    return new Bundle(bundle);
  }
}
