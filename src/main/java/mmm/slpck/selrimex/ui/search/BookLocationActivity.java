/*
 * Shows where one copy of a book is shelved. The copy's details come from intent extras, and
 * onCreate at once requests /bookLocationInfo.php for that copy's barcode. The first location in
 * the reply sets the shelf label and decides whether a column view can be toggled on, and a map
 * page is then loaded into the WebView. Scanning a location QR code sends
 * /bookMyLocationCheck.php, and a successful check reloads the map with the scanned code added.
 * The detail button passes the barcode and the scanned code on to BookLocationDetailActivity.
 */
package mmm.slpck.selrimex.ui.search;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import app.room.ui.WindowInsetsAndMapperHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.CaptureActivity;

import java.util.Map;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.ActionBarView;
import app.selrimex.ui.common.BaseActivity;
import app.selrimex.ui.common.LibraryColumnView;

import network.ApiClient;
import network.RequestParams;
import network.ResponseListener;

import model.BaseResponse;
import model.BookLocationResponse;

import app.xmlparse.XmlResponseParser;

public class BookLocationActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
    public static final int DEFAULT_VALUE = 0;
    public ImageButton detailBtn;
    public Button scanBtn;
    public Button toggleBtn;
    /**
     * False shows the map WebView and the detail button, and true shows the column view instead;
     * only the toggle button flips it.
     */
    public boolean columnMode = false;
    public TextView barcodeTv;
    public TextView locationTv;
    public TextView callNoTv;
    public TextView stateTv;
    public TextView dueDateTv;
    public View dueLayout;
    public TextView preservationNoTv;
    public View preservationLayout;
    /**
     * Holds the last scanned location code, and an empty value means no position is known, so
     * loadLocationPage and the detail screen leave out myLocationQR; it is reset to empty when the
     * server rejects a code.
     */
    public String myLocationQr = "";
    public TextView mapNameTv;
    public LinearLayout mapLayout;
    public LinearLayout emptyLayout;
    public TextView messageTv;

    public LibraryColumnView columnView;
    public WebView mapWebView;

    /**
     * Copied from the first location item and sent with the QR check, so a scan made before the
     * location reply arrives sends an empty map name.
     */
    public String mapName = "";
    public String preservationNo = "";

    /**
     * The last parsed location reply; it stays null until /bookLocationInfo.php answers.
     */
    public BookLocationResponse bookLocation = null;

    @Override
    public final void onStart() {
        super.onStart();

        if( actionBar != null ) {
            actionBar.setButtonTitle(ActionBarView.ActionBarButton.BACK_TITLE_ID, R.string.book_card);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        ApiClient.getInstance().removeListener(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.book_location_activity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }

        View root = findViewById(R.id.main_id);
        ViewCompat.setOnApplyWindowInsetsListener(root, new WindowInsetsAndMapperHelper(10));

        TextView title = (TextView) findViewById(R.id.book_title_id);

        // Kept in fields because onResponse and onClick update these views after the requests
        // return.
        barcodeTv = (TextView) findViewById(R.id.book_barcode_id);
        locationTv = (TextView) findViewById(R.id.book_location_id);
        callNoTv = (TextView) findViewById(R.id.book_call_id);

        stateTv = (TextView) findViewById(R.id.state_tv_id);
        dueDateTv = (TextView) findViewById(R.id.due_date_tv_id);
        dueLayout = findViewById(R.id.due_layout_id);

        preservationNoTv = (TextView) findViewById(R.id.preservation_no_id);
        preservationLayout = findViewById(R.id.preservation_layout_id);

        mapNameTv = (TextView) findViewById(R.id.map_name_id);
        mapLayout = (LinearLayout) findViewById(R.id.book_map_ll_id);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout_id);
        messageTv = (TextView) findViewById(R.id.empty_tv_id);

        columnView = (LibraryColumnView) findViewById(R.id.library_column_id);

        detailBtn = (ImageButton) findViewById(R.id.detail_btn_id);
        scanBtn = (Button) findViewById(R.id.scan_btn_id);
        toggleBtn = (Button) findViewById(R.id.toggle_btn_id);

        Intent intent = getIntent();

        if( intent != null ) {

            Bundle extras = intent.getExtras();
            if( extras != null ) {

                title.setText(extras.getString("bookTitle"));
                // The barcode is later read back from this TextView to build the location request,
                // the map URLs and the detail-screen extras.
                barcodeTv.setText(extras.getString("barcode"));
                locationTv.setText(extras.getString("location"));
                callNoTv.setText(extras.getString("callNo"));

                preservationNo = extras.getString("preservationNo");
                // The preservation row is shown only for a non-empty number; both null and "" hide
                // it.
                if( preservationNo != null && !preservationNo.equals("")) {
                    preservationLayout.setVisibility(View.VISIBLE);
                    preservationNoTv.setText(preservationNo);
                } else {
                    preservationLayout.setVisibility(View.GONE);
                }

                String state = extras.getString("circulationState");

                stateTv.setText(state);

                dueDateTv.setText(extras.getString("dueDate"));

                // Three cases: with no circulation state the due-date row is hidden and a
                // non-empty itemState is shown in the info colour; the one literal compared below
                // gets the available colour with no due date; any other state shows the due-date
                // row in the info colour.
                if( TextUtils.isEmpty(state) ) {
                    dueLayout.setVisibility(View.GONE);
                    String itemState = extras.getString("itemState");
                    if( itemState != null && !itemState.equals("") ) {
                        stateTv.setText(itemState);

                        stateTv.setTextColor(stateTv.getContext().getColor(R.color.card_info));
                    }
                } else {
                    if( "대출가능".equals(state) ) {
                        dueLayout.setVisibility(View.GONE);
                        stateTv.setTextColor(stateTv.getContext().getColor(R.color.card_available));
                    } else {
                        dueLayout.setVisibility(View.VISIBLE);
                        stateTv.setTextColor(stateTv.getContext().getColor(R.color.card_info));
                    }
                }
            }
        }

        detailBtn.setOnClickListener(this);
        scanBtn.setOnClickListener(this);
        toggleBtn.setOnClickListener(this);

        ApiClient.getInstance().addListener(this);

        mapWebView = (WebView) findViewById(R.id.map_webview_id);
        // JavaScript is turned on for the map page that loadLocationPage loads later.
        mapWebView.getSettings().setJavaScriptEnabled(true);

        // 자동 확대 맞춤
        mapWebView.getSettings().setBuiltInZoomControls(true);
        mapWebView.getSettings().setSupportZoom(true);
        mapWebView.getSettings().setLoadWithOverviewMode(true);
        // A wide viewport with overview mode lays the page out at its own width and starts it
        // zoomed out to fit the view.
        mapWebView.getSettings().setUseWideViewPort(true);

        //캐시 사용 X
        mapWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        mapWebView.getSettings().setDefaultTextEncodingName("UTF-8");

        // This dialog is closed at the top of onResponse, whichever action arrives first.
        showLoadingDialog();

        ApiClient apiClient = ApiClient.getInstance();
        String barcode = barcodeTv.getText().toString();
        RequestParams params = new RequestParams();
        params.put("barcodeNO", barcode);
        params.put("deviceGB", "M");
        // The action string passed last must match the one that onResponse checks.
        apiClient.request(1, "https://mobile.library.example/mobile/MAN".concat("/bookLocationInfo.php"), params, "/bookLocationInfo.php");
    }

    /**
     * Builds the map page address from the base address and the current barcode text and passes it
     * through ApiClient.resolveUrl before loading it. For barcode B and code Q the query is
     * ?barcodeNO=B&myLocationQR=Q; with no scanned code it is ?barcodeNO=B. It is called after the
     * location reply and after a successful QR check.
     */
    public final void loadLocationPage() {

        if( myLocationQr != null && myLocationQr.length() > 0 ) {
            mapWebView.loadUrl(ApiClient.getInstance().resolveUrl("https://mobile.library.example/mobile/MAN".concat("/bookLocationInfoMobile.php") + "?barcodeNO=" + barcodeTv.getText().toString() + "&myLocationQR=" + myLocationQr));
        } else {
            mapWebView.loadUrl(ApiClient.getInstance().resolveUrl("https://mobile.library.example/mobile/MAN".concat("/bookLocationInfoMobile.php") + "?barcodeNO=" + barcodeTv.getText().toString()));
        }
    }

    @Override
    public final void onResponse(String action, String response) {

        // Dismissed before the finishing check and before the action filter, so any reply
        // delivered here closes the dialog.
        dismissLoadingDialog();

        if( isFinishing() ) return;

        if ("/bookLocationInfo.php".equals(action)) {

            bookLocation = (BookLocationResponse) XmlResponseParser.parseResponse(action, response, BookLocationResponse.class);

            if ("0".equals(bookLocation.resultCode)) {

                // Only the first location is used; an empty list shows the empty layout with its
                // message left unset.
                if( bookLocation.locations.size() > 0 ) {

                    mapLayout.setVisibility(View.VISIBLE);

                    BookLocationResponse.BookLocationItem item = bookLocation.locations.get(0);

                    mapName = item.mapName;

                    mapNameTv.setText(item.shelfInfo);

                    // With columnUseYn "Y", the toggle is shown and the column view gets the total
                    // column count and a zero-based index: bookColumnNo 3 of totalColumnCount 5
                    // gives pageCount 5 and selectedIndex 2. Otherwise the toggle is made
                    // invisible but keeps its space.
                    if( "Y".equals(item.columnUseYn)) {
                        toggleBtn.setVisibility(View.VISIBLE);
                        int column = Integer.parseInt(item.totalColumnCount);
                        int row = Integer.parseInt(item.bookColumnNo) - 1;
                        columnView.pageCount = column;
                        columnView.selectedIndex = row;
                    } else {
                        toggleBtn.setVisibility(View.INVISIBLE);
                    }

                    mapWebView.setVisibility(View.VISIBLE);

                    loadLocationPage();

                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }

            } else {
                // A non-zero result code shows the server's resultMessage inside the empty layout.
                emptyLayout.setVisibility(View.VISIBLE);
                messageTv.setText(bookLocation.resultMessage);
            }

        } else if( "/bookMyLocationCheck.php".equals(action) ) {

            // This is the reply to a scanned code: success reloads the map with myLocationQr
            // included, and failure clears the code so later map loads and the detail screen go
            // without it.
            BaseResponse res = XmlResponseParser.parseResponse(action, response, BaseResponse.class);

            if ("0".equals(res.resultCode)) {

                loadLocationPage();

            } else {
                myLocationQr = "";

                showAlert(res.resultMessage);
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Read the barcode scanner result
        IntentResult result = null;
        // This is the same request code passed to startActivityForResult in onClick, and both
        // branches pass the result to IntentIntegrator.parseActivityResult.
        if (requestCode == 49374) {
            if (resultCode == Activity.RESULT_OK) {
                String contents = data.getStringExtra("SCAN_RESULT");
                String formatName = data.getStringExtra("SCAN_RESULT_FORMAT");
                byte[] rawBytes = data.getByteArrayExtra("SCAN_RESULT_BYTES");
                int orientationExtra = data.getIntExtra("SCAN_RESULT_ORIENTATION", Integer.MIN_VALUE);
                Integer orientation = orientationExtra != Integer.MIN_VALUE ? Integer.valueOf(orientationExtra) : null;
                String errorCorrectionLevel = data.getStringExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL");
                String imagePath = data.getStringExtra("SCAN_RESULT_IMAGE_PATH");
                result = IntentIntegrator.parseActivityResult(resultCode, data);
            } else {
                result = IntentIntegrator.parseActivityResult(resultCode, data);
            }
        }

        Log.e("QR", "result.getContents() : " + result.getContents());

        // The scanned text replaces myLocationQr even when the scan yields nothing, but only a
        // non-empty value triggers the check request below.
        myLocationQr = result.getContents();

        if( !TextUtils.isEmpty(myLocationQr)) {

            // The check sends the code together with mapName from the last location reply, and
            // onResponse handles the answer under /bookMyLocationCheck.php.
            showLoadingDialog();

            ApiClient apiClient = ApiClient.getInstance();
            String qr = myLocationQr;
            String map = mapName;
            RequestParams params = new RequestParams();
            params.put("myLocationQR", qr);
            params.put("mapName", map);
            apiClient.request(1, "https://mobile.library.example/mobile/MAN".concat("/bookMyLocationCheck.php"), params,
                    "/bookMyLocationCheck.php");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_btn_id:

                // Passes the current barcode and the scanned code, which may be empty, to the
                // detail screen; that screen builds the same map address as loadLocationPage.
                Bundle bundle = new Bundle();
                bundle.putString("barcodeNO", barcodeTv.getText().toString());
                bundle.putString("myLocationQR", myLocationQr);

                startActivityWithFlags(BookLocationDetailActivity.class, bundle, -1);

                break;
            case R.id.scan_btn_id:

                // The scan intent is assembled here: MyLocationActivity is set as the capture
                // screen, orientation locking is added to the extras map, and each map entry is
                // then copied into the intent.
                IntentIntegrator integrator = new IntentIntegrator(this);

                integrator.setCaptureActivity(MyLocationActivity.class);

                Map<String, Object> moreExtras = (Map<String, Object>) integrator.getMoreExtras();
                moreExtras.put("SCAN_ORIENTATION_LOCKED", Boolean.TRUE);

                // The library's CaptureActivity is used only if no capture class has been set.
                if (integrator.getCaptureActivity() == null) {
                    integrator.setCaptureActivity(CaptureActivity.class);
                }
                Class<?> captureActivity = integrator.getCaptureActivity();
                Activity activity = this;

                Intent scanIntent = new Intent(activity, captureActivity);
                scanIntent.setAction("com.google.zxing.client.android.SCAN");
                scanIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                scanIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                // Integer, Long, Boolean, Double, Float and Bundle values keep their types through
                // the matching putExtra overload, and any other value is stored as its toString
                // text.
                for (Map.Entry<String, Object> entry : moreExtras.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (value instanceof Integer) {
                        scanIntent.putExtra(key, (Integer) value);
                        continue;
                    }
                    if (value instanceof Long) {
                        scanIntent.putExtra(key, (Long) value);
                        continue;
                    }
                    if (value instanceof Boolean) {
                        scanIntent.putExtra(key, (Boolean) value);
                        continue;
                    }
                    if (value instanceof Double) {
                        scanIntent.putExtra(key, (Double) value);
                        continue;
                    }
                    if (value instanceof Float) {
                        scanIntent.putExtra(key, (Float) value);
                        continue;
                    }
                    if (value instanceof Bundle) {
                        scanIntent.putExtra(key, (Bundle) value);
                        continue;
                    }
                    scanIntent.putExtra(key, value.toString());
                }

                // 스캔 시작
                activity.startActivityForResult(scanIntent, 49374);
                break;
            case R.id.toggle_btn_id:

                // Each press flips columnMode and switches the button between its two fixed
                // labels: in column mode the map WebView and detail button are gone and the column
                // view is shown, and pressing again reverses this.
                columnMode = !columnMode;

                toggleBtn.setText(columnMode ? "서가보기" : "상세보기");

                mapWebView.setVisibility(columnMode ? View.GONE : View.VISIBLE);
                detailBtn.setVisibility(columnMode ? View.GONE : View.VISIBLE);

                columnView.setVisibility(columnMode ? View.VISIBLE : View.GONE);
                break;
        }
    }
}
