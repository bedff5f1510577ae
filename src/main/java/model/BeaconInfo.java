package model;

/**
 * One beacon seen in a scan; lists of them are kept as JSON in the preferences.
 */
public class BeaconInfo {
    public String uuid;
    public int major;
    public int minor;
    public int rssi;
}
