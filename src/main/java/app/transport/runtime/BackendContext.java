package app.transport.runtime;

import app.transport.DeliveryPriority;

/**
 * A transport context: the backend that events go to, its extras and their priority.
 */
public final class BackendContext {
    public final String backendName;
    public final byte[] extras;
    public final DeliveryPriority priority;

    public BackendContext(String backendName, byte[] extras, DeliveryPriority priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }
}
