/*
 * Shared holder of extra library versions; readers copy the set while synchronized on the set
 * itself.
 */
package app.libversion;

import java.util.HashSet;

public final class LibraryRegistry {
    public static volatile LibraryRegistry instance = null;

    public final HashSet versions = new HashSet();
}
