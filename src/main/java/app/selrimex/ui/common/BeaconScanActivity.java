/*
 * Runs a timed Bluetooth LE beacon scan and sends what it found to a server. Each attempt is a
 * StartScanTask posted on the activity's handler one second after location permission is granted
 * or request 1 returns OK. The task checks scan permission, GPS and Bluetooth, clears the stored
 * beacon list, and starts a filtered low-power scan whose results go by broadcast to a receiver. A
 * StopScanTask posted after the configured period stops that scan and reads the list the receiver
 * stored in the "preferences" file. It then joins that list into one string and sends it with the
 * user id, or shows a failure alert when nothing usable was found.
 */
package app.selrimex.ui.common;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.Priority;
import com.google.android.gms.location.SettingsClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import network.ApiClient;
import network.RequestParams;
import beacon.BeaconParser;
import dialog.AlertDialogs;
import com.google.gson.Gson;
import model.BeaconInfo;
import androidx.core.content.ContextCompat;
import app.selrimex.ui.myseat.MySeatActivity;
import mmm.slpck.selrimex.ui.room.confirm.MyBeaconScanResultsReceiver;

public class BeaconScanActivity extends BaseActivity{
    private LocationManager locationManager;
    public BluetoothAdapter bluetoothAdapter;
    private Handler handler;
    /**
     * Set to this in onCreate; the scan tasks use it as the context for their permission checks.
     */
    public BeaconScanActivity activity;
    public MySeatActivity seatActivity;
    /**
     * Joined beacon string built by StopScanTask; an empty value takes the failure path.
     */
    private String beaconSummary;
    /**
     * Replaced by an empty list at each scan start and again by the stored list when the scan
     * stops.
     */
    public ArrayList<BeaconInfo> beacons;

    private final BluetoothAdapter.LeScanCallback leScanCallback = (bluetoothDevice, rssi, scanRecord) -> {
        String temp = "ScanRecord:";
        for (byte b : scanRecord)
            temp = temp + String.format("%02x ", b);
        BeaconParser.BeaconFrame beacon = BeaconParser.parse(bluetoothDevice, rssi, scanRecord);
        if (beacon == null) {
            return;
        }
        if (beacons.size() > 0) {
            boolean flag = false;
            for (int i = 0; i < beacons.size(); i++) {
                if (beacons.get(i).uuid.equals(beacon.uuid) && beacons.get(i).major == beacon.major && beacons.get(i).minor == beacon.minor) {
                    if(beacon.rssi != 127){
                        beacons.get(i).rssi = beacon.rssi;
                    }

                    flag = true;

                    Log.i("MIN", "A.1.1");
                }
            }
            if (!flag) {
                BeaconInfo beaconTmp = new BeaconInfo();
                beaconTmp.rssi = beacon.rssi;
                beaconTmp.uuid = beacon.uuid;
                beaconTmp.major = beacon.major;
                beaconTmp.minor = beacon.minor;
                if(beacon.rssi != 127){
                    beacons.add(beaconTmp);
                }
            }
        } else {
            BeaconInfo beaconTmp = new BeaconInfo();
            beaconTmp.rssi = beacon.rssi;
            beaconTmp.uuid = beacon.uuid;
            beaconTmp.major = beacon.major;
            beaconTmp.minor = beacon.minor;
            if(beacon.rssi != 127){
                beacons.add(beaconTmp);
            }
        }
    };

    /**
     * One shared instance that both the permission result and request 1 schedule.
     */
    public final StartScanTask startScanTask = new StartScanTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

        // Read once here; both tasks use this adapter for the enabled check and to start and stop
        // the scan.
        bluetoothAdapter = bluetoothManager.getAdapter();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Created in onCreate, so it runs on the main thread's looper; every start, retry and stop
        // is posted here and runs in order on that thread.
        handler = new Handler();
        activity = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Scan attempts still waiting go with the screen.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled. An OK result also sets this activity's own result to OK
        // and schedules a new attempt. Any other result ends here with no retry.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    Log.i("MyTag", "REQUEST_CHECK_SETTINGS");
                    scheduleScan(startScanTask);
                }
                break;
        }
    }
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. A grant schedules a scan; a denial shows an
        // alert pointing to the app's location permission setting.
        if(requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                scheduleScan(startScanTask);
            }else{
                showAlert("설정 > 애플리케이션 > 권한의 '위치' 활성화시켜주십시오.");
                return;
            }
        }
    }
    /**
     * Fixed one-second delay. onDestroy drops every pending attempt and stop.
     */
    public void scheduleScan(final StartScanTask startTask){
        handler.postDelayed(startTask, 1000);
    }

    /**
     * One scan attempt run on the handler. The checks go in order: scan permission on Android 12
     * and above, then the GPS provider, then Bluetooth. A scan starts only when all three pass.
     */
    public final class StartScanTask implements Runnable {
        private final BeaconScanActivity activity;

        private StartScanTask(BeaconScanActivity activity) {
            this.activity = activity;
        }
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public final void run() {
            // Without BLUETOOTH_SCAN on Android 12 (S) and above, the attempt ends before any
            // loading dialog appears, and nothing reschedules it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(activity.activity , Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                    Log.i("MIN", "66666");
                    return;
                }
            }
            // Each branch that does not start a scan closes this dialog again. A started scan
            // leaves it open, and StopScanTask closes it when no beacon was found.
            showLoadingDialog();
            // With GPS off, the Play services settings client is asked to check a high-accuracy
            // request. setAlwaysShow(true) asks it to show the enable prompt. ResultCallback and
            // FailureListener receive the outcome, and this branch schedules no retry itself.
            if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                dismissLoadingDialog();
                final long UPDATE_INTERVAL = 1 * 1000;
                /* 갱신 간격 밀리세컨드*/
                final long FASTEST_INTERVAL = 500;
                /* 가장 빠른 갱신 간격 밀리세컨드 */
                LocationRequest REQUEST =
                        new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, UPDATE_INTERVAL)
                                .setMinUpdateIntervalMillis(FASTEST_INTERVAL)
                                .setMaxUpdateDelayMillis(UPDATE_INTERVAL)
                                .build();
                List<LocationRequest> requestList = new ArrayList<>();
                requestList.add(REQUEST);
                SettingsClient client = LocationServices.getSettingsClient(activity);
                LocationSettingsRequest.Builder locationBuilder = new LocationSettingsRequest.Builder()
                        .addAllLocationRequests(requestList)
                        .setAlwaysShow(true);
                com.google.android.gms.tasks.Task<LocationSettingsResponse> result =
                        client.checkLocationSettings(locationBuilder.build());
                result.addOnSuccessListener(activity, new ResultCallback(activity));
                result.addOnFailureListener(activity, new FailureListener(activity));
                Log.i("MIN","GPS OFF");
            }else {
                if (bluetoothAdapter.isEnabled()) {
                    SharedPreferences pref = getSharedPreferences("preferences", MODE_PRIVATE);
                    // The scan length is the stored beaconScanTm in seconds, default 3, so by
                    // default the stop runs 3 × 1000 = 3000 ms after the start.
                    final int SCAN_PERIOD = pref.getInt("beaconScanTm", 3) * 1000;
                    beacons = new ArrayList<>();
                    // Clearing the stored beaconList first means StopScanTask reads only what the
                    // receiver writes during this scan.
                    SharedPreferences.Editor mEditor = getSharedPreferences("preferences", Activity.MODE_PRIVATE).edit();
                    mEditor.putString("beaconList", "");
                    mEditor.apply();

                    final ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_POWER).build();

                    // 76 (0x004C) is Apple's manufacturer id, used by iBeacon advertisements
                    final ScanFilter iBeacon = new ScanFilter.Builder().setManufacturerData(76, new byte[]{}).build();

                    // The empty data array puts no constraint on the payload, so any advertisement
                    // with that manufacturer id passes the filter.
                    List<ScanFilter> scanFilters = new ArrayList<>();
                    scanFilters.add(iBeacon);
                    // From Android 12 a PendingIntent must state its mutability. It has to be
                    // mutable here because the system adds the scan results to the intent.
                    final int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
                    Intent scanIntent = new Intent(activity, MyBeaconScanResultsReceiver.class);
                    scanIntent.putExtra("o-scan", true);
                    // The receiver class and request code 0 identify this PendingIntent. Extras
                    // play no part in PendingIntent matching, so the stop intent built without
                    // "o-scan" still targets this scan.
                    PendingIntent pi = PendingIntent.getBroadcast(activity, 0, scanIntent, flag);
                    bluetoothAdapter.getBluetoothLeScanner().startScan(scanFilters, settings, pi);

                    // The stop runs SCAN_PERIOD ms later on the same handler and reaches the
                    // activity through this task.
                    handler.postDelayed(new StopScanTask(this), SCAN_PERIOD);
                } else {
                    //블루투스 비활성 상태

                    Toast.makeText(activity,
                            "블루투스 비활성화되어 있습니다. 스캔 다시 시작합니다...",
                            Toast.LENGTH_LONG).show();
                    // Asks the adapter to turn on and, when it agrees, retries the whole attempt one
                    // second later. The loading dialog is closed until then.
                    dismissLoadingDialog();
                    if (bluetoothAdapter.enable()) {
                        scheduleScan(this);
                    }
                }
            }
        }
        /**
         * Ends the scan its StartScanTask began, then builds and sends the beacon summary.
         */
        private final class StopScanTask implements Runnable{
            private final StartScanTask startTask;

            private StopScanTask(StartScanTask startTask) {
                this.startTask = startTask;
            }
            @Override
            public final void run() {
                BeaconScanActivity activity = startTask.activity;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Without BLUETOOTH_SCAN on Android 12 and above, this returns before stopping
                    // the scan or touching the loading dialog.
                    if (ContextCompat.checkSelfPermission(activity.activity , Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                        Log.i("MIN", "66666");
                        return;
                    }
                }
                Log.i("MIN", "000");
                final BluetoothLeScanner bluetoothLeScanner =
                        bluetoothAdapter.getBluetoothLeScanner();
                final int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
                Intent scanIntent = new Intent( BeaconScanActivity.this, MyBeaconScanResultsReceiver.class);
                PendingIntent pi = PendingIntent.getBroadcast( BeaconScanActivity.this, 0, scanIntent, flag);
                bluetoothLeScanner.stopScan(pi);
                Log.i("MIN", "1111");

                Log.i("MIN", "##===========================================");
                // Logs the in-memory list as it stands just before it is replaced by the stored
                // one below.
                for (int i = 0; i < beacons.size(); i++) {
                    Log.i("MIN", "rssi:" + beacons.get(i).rssi);
                    Log.i("MIN", "uuid:" + beacons.get(i).uuid);
                    Log.i("MIN", "major:" + beacons.get(i).major);
                    Log.i("MIN", "minor:" + beacons.get(i).minor);
                }

                Log.i("MIN", "##===========================================");
                Log.i("MIN", "22222");
                // scan results are stored in the preferences by the broadcast receiver
                String beaconListStr = getSharedPreferences("preferences", Activity.MODE_PRIVATE).getString("beaconList", "");
                final Type type = new BeaconListType().getType();

                ArrayList<BeaconInfo> oldBeaconList = new ArrayList<>();
                // A missing or empty stored list leaves beacons empty. The summary is then empty
                // and the failure alert is shown.
                if (!TextUtils.isEmpty(beaconListStr)) {
                    Gson json = new Gson();
                    oldBeaconList = (ArrayList<BeaconInfo>) json.fromJson(beaconListStr, type);
                }
                beacons = oldBeaconList;
                if (beacons.size() <= 0) {
                    Log.i("MIN", "beaconList: empty");
                }
                String ret = "";
                for (int i = 0; i < beacons.size(); i++) {
                    String temp = "";
                    if (!TextUtils.isEmpty(beacons.get(i).uuid)) {
                        // Each entry becomes its uuid followed by major and minor, leaving out a
                        // zero major or minor. Entries are joined with "|". For uuid "A", major 3,
                        // minor 0 and uuid "B", major 1, minor 2, the result is "A3|B12". Entries
                        // with an empty uuid add nothing, not even a separator.
                        temp += beacons.get(i).uuid + (beacons.get(i).major == 0 ? "" : beacons.get(i).major) + (beacons.get(i).minor == 0 ? "" : beacons.get(i).minor);
                        ret += (ret.isEmpty() ? temp : ("|" + temp));
                    }
                }
                beaconSummary = ret;

                // A non-empty summary is sent with the user id as request 1, and the loading
                // dialog stays open here. Otherwise the dialog closes and a failure alert appears
                // with a ResultCallback attached.
                if(!TextUtils.isEmpty(beaconSummary)) {
                    ApiClient apiClient = ApiClient.getInstance();
                    RequestParams params = new RequestParams();
                    params.put("beacon_id", beaconSummary);
                    params.put("userID", apiClient.prefs.getUserId());
                    apiClient.request(1, "https://mobileid.campus.example/mobile/MAN".concat("/chkBeacon.php"), params, "/chkBeacon.php");
                }else{
                    dismissLoadingDialog();
                    AlertDialogs.create(BeaconScanActivity.this, "비콘 연결 실패", new ResultCallback(BeaconScanActivity.this)).show();
                }

            }
        }
    }

}
