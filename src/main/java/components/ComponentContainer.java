package components;

import java.util.Set;

/**
 * Gives the components registered under a type: the one value, or the set of all the values
 * registered into that type's set.
 */
public interface ComponentContainer {

    <T> T get(Class<T> type);

    <T> Set<T> setOf(Class<T> type);
}
