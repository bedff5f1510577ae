package app.analytics;

/**
 * One logged event: its name, its params, where it came from and when it was logged.
 */
public final class Event {
  public final String name;
  public final EventParams params;
  public final String origin;
  public final long timestamp;

  public Event(String name, EventParams params, String origin, long timestamp) {
    this.name = name;
    this.params = params;
    this.origin = origin;
    this.timestamp = timestamp;
  }
}
