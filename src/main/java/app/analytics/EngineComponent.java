package app.analytics;

/**
 * A part of the measurement engine that must be set up before it is used.
 */
public abstract class EngineComponent {
  private boolean initialized;

  public final void markInitialized() {
    initialized = true;
  }

  public final boolean isInitialized() {
    return initialized;
  }

  public final void checkInitialized() {
    if (!initialized) {
      throw new IllegalStateException("Not initialized");
    }
  }
}
