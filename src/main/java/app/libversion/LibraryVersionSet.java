/*
 * Describes a set of library versions as text. The set passed at construction is joined once into
 * a fixed string. Each getDescription call then appends whatever the shared registry holds at that
 * moment. Registry reads copy the set under its lock, so the join iterates over a private copy.
 */
package app.libversion;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class LibraryVersionSet implements VersionInfo {

    public final String baseVersions;

    public final LibraryRegistry registry;

    public LibraryVersionSet(Set<LibraryVersion> set, LibraryRegistry libraryRegistry) {
        this.baseVersions = joinVersions(set);
        this.registry = libraryRegistry;
    }

    /* Joins the versions as "name/version" entries separated by spaces. */
    public static String joinVersions(Set<LibraryVersion> set) {
        StringBuilder sb = new StringBuilder();
        // Example: entries a/1 and b/2 give "a/1 b/2". The order follows the set's iterator, and
        // an empty set gives an empty string.
        Iterator it = set.iterator();
        while (it.hasNext()) {
            LibraryVersion libraryVersion = (LibraryVersion) it.next();
            sb.append(libraryVersion.getLibraryName());
            sb.append('/');
            sb.append(libraryVersion.getVersion());
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override
    public final String getDescription() {
        String str = this.baseVersions;
        LibraryRegistry libraryRegistry = this.registry;
        Set<LibraryVersion> registered;
        // Copies the registry's own set under its lock, so writers must synchronize on that same
        // object.
        synchronized (libraryRegistry.versions) {
            registered = Collections.unmodifiableSet(new HashSet<LibraryVersion>(libraryRegistry.versions));
        }
        // With nothing registered, the base string is returned unchanged and no trailing space is
        // added.
        if (registered.isEmpty()) {
            return str;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(str);
        sb.append(' ');
        Set<LibraryVersion> registeredAgain;
        synchronized (libraryRegistry.versions) {
            registeredAgain = Collections.unmodifiableSet(new HashSet<LibraryVersion>(libraryRegistry.versions));
        }
        sb.append(joinVersions(registeredAgain));
        return sb.toString();
    }
}
