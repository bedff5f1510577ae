/*
 * Immutable snapshot of an analytics event that converts to and from Event. The parameters are
 * held as a Bundle instead of EventParams.
 */
package app.analytics;

import android.os.Bundle;

public final class RawEvent {
  public final String name;
  public final Bundle params;
  public final String origin;
  public final long timestamp;

  public static RawEvent fromEvent(Event event) {
    String name = event.name;
    String origin = event.origin;
    Bundle params = event.params.toBundle();
    return new RawEvent(event.timestamp, params, name, origin);
  }

  /**
   * Arguments come in a different order from the fields: timestamp first, then params, name and
   * origin.
   */
  public RawEvent(long ts, Bundle params, String name, String origin) {
    this.name = name;
    this.origin = origin;
    this.params = params;
    timestamp = ts;
  }

  public final Event toEvent() {
    // The bundle is copied, so changes made through the returned Event's parameters do not reach
    // this snapshot.
    return new Event(name, new EventParams(new Bundle(params)), origin, timestamp);
  }

  /**
   * The timestamp is left out of the text.
   */
  @Override
  public final String toString() {
    String p = params.toString();
    String s = "origin=" + origin + ",name=" + name + ",params=" + p;
    return s;
  }
}
