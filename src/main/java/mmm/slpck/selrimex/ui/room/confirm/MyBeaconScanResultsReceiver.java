/*
 * Merges each batch of scan results into a stored beacon list: it reads the JSON list, parses
 * every result's advertisement bytes into an iBeacon frame, updates or appends the matching entry,
 * and writes the whole list back once at the end. Entries are never removed here, so the list only
 * grows or has its rssi values refreshed.
 */
package mmm.slpck.selrimex.ui.room.confirm;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import beacon.BeaconParser;
import model.BeaconInfo;

/**
 * Receives the results of the Bluetooth LE scan that BeaconScanActivity starts with a
 * PendingIntent, and adds each iBeacon seen to the JSON list "beaconList" in the "preferences"
 * preferences: one entry per uuid/major/minor, a repeat sighting only refreshes rssi, and a
 * reading with rssi 127 is left out.
 */
public class MyBeaconScanResultsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing or empty batch returns before the preferences are touched, so the stored list
        // stays as it was.
        ArrayList<ScanResult> results = intent.getParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT);
        if (results == null || results.isEmpty())
            return;

        SharedPreferences prefs = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String stored = prefs.getString("beaconList", "");
        ArrayList<BeaconInfo> beacons = null;
        if (!TextUtils.isEmpty(stored))
            beacons = gson.fromJson(stored, new TypeToken<ArrayList<BeaconInfo>>() {
            }.getType());
        // Covers both an absent stored value and a parse that gives null, so the loop below always
        // has a list to add to.
        if (beacons == null)
            beacons = new ArrayList<>();

        for (ScanResult result : results) {
            ScanRecord record = result.getScanRecord();
            // A result without a scan record passes null, which parse answers with null, so that
            // device is skipped.
            BeaconParser.BeaconFrame frame = BeaconParser.parse(result.getDevice(), result.getRssi(), record == null ? null : record.getBytes());
            if (frame == null || frame.rssi == 127)
                continue;
            BeaconInfo known = null;
            // The loop does not stop at the first match; if duplicates were ever stored, the last
            // of them is the one updated.
            for (BeaconInfo beacon : beacons) {
                if (frame.uuid.equals(beacon.uuid) && beacon.major == frame.major && beacon.minor == frame.minor)
                    known = beacon;
            }
            if (known == null) {
                known = new BeaconInfo();
                known.uuid = frame.uuid;
                known.major = frame.major;
                known.minor = frame.minor;
                beacons.add(known);
            }
            known.rssi = frame.rssi;
        }

        // The whole list replaces the stored value; apply writes it without blocking the receiver.
        prefs.edit().putString("beaconList", gson.toJson(beacons)).apply();
    }
}
