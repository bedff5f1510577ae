package app.persistence;

import android.database.Cursor;

/**
 * Runs mapping functions over the rows of the stored events.
 */
public final class EventStore {

    /**
     * Maps a database or a cursor to a result.
     */
    public interface MappingFunction {
        Object apply(Object obj);
    }

    /**
     * Applies the function to the cursor and closes the cursor afterwards, also when the function
     * throws.
     */
    public static Object withCursor(Cursor cursor, MappingFunction function) {
        try {
            return function.apply(cursor);
        } finally {
            cursor.close();
        }
    }
}
