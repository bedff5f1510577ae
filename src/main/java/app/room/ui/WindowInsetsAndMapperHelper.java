/*
 * Bundles two unrelated behaviors behind one kind number, plus static helpers for sums, strings
 * and maps. As an insets listener, every kind pads the given view by the insets it reads and
 * passes the same insets object on. As a mapping function, kind 26 takes a database, queries
 * transport contexts that have events, and hands the cursor to EventStore.withCursor together with
 * a new helper of kind 27, whose apply turns each row into a BackendContext. Apply on any kind
 * other than 26 expects a Cursor.
 */
package app.room.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.view.View;

import app.convert.Converter;
import androidx.core.graphics.Insets;
import app.persistence.EventStore;
import app.transport.DeliveryPriority;
import app.transport.runtime.BackendContext;
import app.transport.util.PriorityConverter;
import insets.InsetsListener;
import insets.WindowInsets;

import util.Varint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WindowInsetsAndMapperHelper implements InsetsListener, EventStore.MappingFunction {
    /**
     * Selects the behavior: it has no effect on insets handling, and in apply only 26 differs from
     * every other value.
     */
    public final int kind;

    /**
     * Returns Varint.sizeOf(i) plus both offsets. The int addition wraps silently on overflow.
     */
    public static int sumOfOffsets(int i, int sourceOffset, int destOffset) {
        return Varint.sizeOf(i) + sourceOffset + destOffset;
    }

    /**
     * StringBuilder.append of an Object uses String.valueOf, so the fragment appears by its
     * toString, or as null when it is null.
     */
    public static String joinWithFragment(String before, androidx.fragment.app.Fragment fragment, String after) {
        return new StringBuilder(before).append(fragment).append(after).toString();
    }

    /**
     * Returns a new mutable map holding just the one class-to-converter entry, so callers may add
     * more entries to it.
     */
    public static HashMap singletonMap(Class contextClass, Converter converter) {
        HashMap hashMap = new HashMap();
        hashMap.put(contextClass, converter);
        return hashMap;
    }

    /**
     * Copies the map before wrapping it, so later changes to the passed map do not show through
     * the returned view, which throws UnsupportedOperationException on any change.
     */
    public static Map unmodifiableCopy(HashMap hashMap) {
        return Collections.unmodifiableMap(new HashMap(hashMap));
    }

    public WindowInsetsAndMapperHelper(int i) {
        this.kind = i;
    }

    // every screen pads its root view by the insets of type 7
    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        // All twenty-two numbered cases and the default run the same three steps, so every kind,
        // 26 and 27 included, pads the view identically.
        switch (this.kind) {
            case 0: {
                Insets insets = windowInsets.impl.getInsets(7);
                // setPadding replaces whatever padding the view had, so any padding set in the
                // layout is lost once insets arrive.
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                // Returning the same object leaves the insets unconsumed for the caller.
                return windowInsets;
            }
            case 1: {
                Insets insets = windowInsets.impl.getInsets(7);
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsets;
            }
            case 2: {
                Insets insets = windowInsets.impl.getInsets(7);
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsets;
            }
            case 3: {
                Insets insets = windowInsets.impl.getInsets(7);
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsets;
            }
            case 4: {
                Insets insets = windowInsets.impl.getInsets(7);
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsets;
            }
            case 5: {
                Insets insets = windowInsets.impl.getInsets(7);
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsets;
            }
            case 6: {
                Insets insets = windowInsets.impl.getInsets(7);
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsets;
            }
            case 7: {
                Insets insets = windowInsets.impl.getInsets(7);
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsets;
            }
            case 8: {
                Insets insets = windowInsets.impl.getInsets(7);
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsets;
            }
            case 9: {
                Insets insets = windowInsets.impl.getInsets(7);
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsets;
            }
            case 10: {
                Insets insets = windowInsets.impl.getInsets(7);
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsets;
            }
            case 11: {
                Insets insets = windowInsets.impl.getInsets(7);
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsets;
            }
            case 12: {
                Insets insets = windowInsets.impl.getInsets(7);
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsets;
            }
            case 13: {
                Insets insets = windowInsets.impl.getInsets(7);
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsets;
            }
            case 14: {
                Insets insets = windowInsets.impl.getInsets(7);
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsets;
            }
            case 15: {
                Insets insets = windowInsets.impl.getInsets(7);
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsets;
            }
            case 16: {
                Insets insets = windowInsets.impl.getInsets(7);
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsets;
            }
            case 17: {
                Insets insets = windowInsets.impl.getInsets(7);
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsets;
            }
            case 18: {
                Insets insets = windowInsets.impl.getInsets(7);
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsets;
            }
            case 19: {
                Insets insets = windowInsets.impl.getInsets(7);
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsets;
            }
            case 20: {
                Insets insets = windowInsets.impl.getInsets(7);
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsets;
            }
            case 21: {
                Insets insets = windowInsets.impl.getInsets(7);
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsets;
            }
            default: {
                Insets insets = windowInsets.impl.getInsets(7);
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsets;
            }
        }
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 26:
                // transport contexts that still have stored events, mapped by kind 27
                return (List) EventStore.withCursor(((SQLiteDatabase) obj).rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]), new WindowInsetsAndMapperHelper(27));
            default:
                // Any kind but 26 lands here and casts its argument to Cursor, so passing a
                // database throws ClassCastException.
                Cursor cursor = (Cursor) obj;
                ArrayList arrayList = new ArrayList();
                // From a fresh cursor, moveToNext starts before the first row, so an empty result
                // yields an empty list.
                while (cursor.moveToNext()) {
                    // Columns are read by position in SELECT order: 1 is backend_name, 2 is
                    // priority and 3 is extras; column 0, the _id, is never read.
                    String backendName = cursor.getString(1);
                    if (backendName != null) {
                        DeliveryPriority priority = PriorityConverter.fromValue(cursor.getInt(2));
                        String extras = cursor.getString(3);
                        // extras is stored as Base64 text and decoded with flags 0, the DEFAULT
                        // mode; a null column stays null rather than becoming an empty array.
                        arrayList.add(new BackendContext(backendName, extras == null ? null : Base64.decode(extras, 0), priority));
                    } else {
                        // One row with a null backend_name aborts the whole mapping and discards
                        // the rows already collected.
                        throw new NullPointerException("Null backendName");
                    }
                }
                return arrayList;
        }
    }
}
