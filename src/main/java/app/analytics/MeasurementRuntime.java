package app.analytics;

/**
 * What every engine component shares: the log and the worker thread.
 */
public final class MeasurementRuntime {
  public final Logger logger;
  public final Scheduler scheduler;

  public MeasurementRuntime() {
    logger = new Logger();
    logger.markInitialized();
    scheduler = new Scheduler();
  }

  /** Fails unless the component exists and has been set up. */
  public static void requireInitialized(EngineComponent component) {
    if (component == null) {
      throw new IllegalStateException("Component not created");
    }
    if (!component.isInitialized()) {
      throw new IllegalStateException("Component not initialized: " + component.getClass().getName());
    }
  }
}
