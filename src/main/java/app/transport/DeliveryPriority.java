package app.transport;

/**
 * How urgently the events of a transport context are delivered.
 */
public enum DeliveryPriority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
