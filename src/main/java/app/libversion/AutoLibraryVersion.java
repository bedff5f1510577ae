/*
 * Immutable value holding a library name and a version string, serving the abstract LibraryVersion
 * getters. Equality accepts any LibraryVersion with the same two strings, so instances can sit in
 * hash sets next to other subclasses. hashCode mixes both fields with the multiplier 1000003.
 */
package app.libversion;

import javax.annotation.Nonnull;

public final class AutoLibraryVersion extends LibraryVersion {
    public final String libraryName;
    public final String version;

    public AutoLibraryVersion(String libraryName, String version) {
        this.libraryName = libraryName;
        // The version must be non-null; the name is stored without any check.
        if (version != null) {
            this.version = version;
            return;
        }
        throw new NullPointerException("Null version");
    }

    @Override
    @Nonnull
    public final String getLibraryName() {
        return this.libraryName;
    }

    @Override
    @Nonnull
    public final String getVersion() {
        return this.version;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // The comparison goes through the getters, so any LibraryVersion implementation holding
        // the same name and version counts as equal.
        if (obj instanceof LibraryVersion) {
            LibraryVersion libraryVersion = (LibraryVersion) obj;
            if (this.libraryName.equals(libraryVersion.getLibraryName()) && this.version.equals(libraryVersion.getVersion())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Example: a name hash h1 and a version hash h2 give ((h1 ^ 1000003) * 1000003) ^ h2, with
        // int overflow wrapping; equal objects get equal codes because both methods use the same
        // fields.
        return ((this.libraryName.hashCode() ^ 1000003) * 1000003) ^ this.version.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LibraryVersion{libraryName=");
        sb.append(this.libraryName);
        sb.append(", version=");
        sb.append(this.version);
        sb.append("}");
        return sb.toString();
    }
}
