package beacon;

import android.bluetooth.BluetoothDevice;

import java.util.Locale;

/**
 * Reads an iBeacon frame (Apple manufacturer data 0x004C, type 0x02, length 0x15: 16-byte
 * proximity UUID, major, minor, tx power) out of a raw BLE advertisement.
 */
public final class BeaconParser {

    public static final class BeaconFrame {
        public String uuid;
        public int major;
        public int minor;
        public int rssi;
    }

    private BeaconParser() {
    }

    /**
     * The iBeacon frame in scanRecord (a list of length-type-data structures), or null when it
     * holds none. The UUID is upper-case hex with dashes.
     */
    public static BeaconFrame parse(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (scanRecord == null)
            return null;
        int pos = 0;
        while (pos < scanRecord.length) {
            int length = scanRecord[pos] & 0xff;
            if (length == 0 || pos + length >= scanRecord.length)
                break;
            int type = scanRecord[pos + 1] & 0xff;
            int data = pos + 2;
            if (type == 0xff && length >= 26
                    && (scanRecord[data] & 0xff) == 0x4c && (scanRecord[data + 1] & 0xff) == 0x00
                    && (scanRecord[data + 2] & 0xff) == 0x02 && (scanRecord[data + 3] & 0xff) == 0x15) {
                BeaconFrame frame = new BeaconFrame();
                StringBuilder hex = new StringBuilder();
                for (int i = 0; i < 16; i++) {
                    if (i == 4 || i == 6 || i == 8 || i == 10)
                        hex.append('-');
                    hex.append(String.format(Locale.US, "%02X", scanRecord[data + 4 + i] & 0xff));
                }
                frame.uuid = hex.toString();
                frame.major = ((scanRecord[data + 20] & 0xff) << 8) | (scanRecord[data + 21] & 0xff);
                frame.minor = ((scanRecord[data + 22] & 0xff) << 8) | (scanRecord[data + 23] & 0xff);
                frame.rssi = rssi;
                return frame;
            }
            pos += length + 1;
        }
        return null;
    }
}
