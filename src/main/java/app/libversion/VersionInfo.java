package app.libversion;

/**
 * Describes the libraries in use as "name/version" entries.
 */
public interface VersionInfo {

    String getDescription();
}
