package app.transport.util;

import app.transport.DeliveryPriority;

/**
 * Turns the priority value stored in the database back into its DeliveryPriority.
 */
public final class PriorityConverter {

    /**
     * 0 is DEFAULT, 1 VERY_LOW and 2 HIGHEST; any other value throws IllegalArgumentException.
     */
    public static DeliveryPriority fromValue(int value) {
        DeliveryPriority[] priorities = DeliveryPriority.values();
        if (value < 0 || value >= priorities.length) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return priorities[value];
    }
}
