package mmm.slpck.selrimex.ui.search;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The camera screen that scans the location QR code posted at a shelf. BookLocationActivity
 * starts it through IntentIntegrator, and the scanned text comes back to its onActivityResult as
 * the scan result (request code 49374).
 */
public class MyLocationActivity extends CaptureActivity {
}
