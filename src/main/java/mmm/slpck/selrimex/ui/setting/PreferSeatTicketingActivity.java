/*
 * Shows a room's seat map page in a WebView and lets the page register a preferred seat through a
 * JavaScript bridge named "mobile". onCreate builds the seat map URL from the "room_no" and
 * "room_gb" extras, or finishes when there are no extras, and LoadingWebViewClient shows a loading
 * dialog for each page load. When the page calls setSeat, the bridge sends "/insertMySelSeat.php";
 * a "0" result sets RESULT_OK and finishes, which the launching activity checks. A non-"0" result,
 * or the page calling setSeatLearn or setSeatFail, shows a dialog that finishes the screen when
 * dismissed.
 */
package mmm.slpck.selrimex.ui.setting;

import dialog.AlertDialogs;
import dialog.LoadingDialog;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import app.room.ui.WindowInsetsAndMapperHelper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.ActionBarView;
import app.selrimex.ui.common.BaseActivity;

import app.xmlparse.XmlResponseParser;

import model.BaseResponse;

import network.ApiClient;
import network.RequestParams;
import network.ResponseListener;

public class PreferSeatTicketingActivity extends BaseActivity implements ResponseListener {

    /**
     * Separate from the base loading dialog; created on the first page start and reused for every
     * later page load.
     */
    public LoadingDialog pageLoadingDialog;
    public WebView webView;

    @Override
    public final void onResponse(String endpoint, String xml) {
        if (isFinishing()) return;

        if ("/insertMySelSeat.php".equals(endpoint)) {
            BaseResponse result = XmlResponseParser.parseResponse(endpoint, xml, BaseResponse.class);
            // Dismissed before branching, so both outcomes close the request dialog.
            dismissLoadingDialog();
            if ("0".equals(result.resultCode)) {
                setResult(RESULT_OK);
                finish();
            } else {
                String errorMsg = valueOrDefault(result.resultMessage);
                // The server message is shown through valueOrDefault, and dismissing the dialog
                // closes the screen without setting a result.
                AlertDialogs.create(this, errorMsg, (which, result1) -> finish()).show();
            }

        }
    }

    @Override
    public final void onFailure(String endPoint) {
        if (isFinishing()) return;

        if ("/insertMySelSeat.php".equals(endPoint)) {
            showAlertResId(R.string.alert_msg_network_error);
            dismissLoadingDialog();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_prefer_seat_ticketing);
        if (Build.VERSION.SDK_INT >= 30) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }

        View container = findViewById(R.id.page_container);
        WindowInsetsAndMapperHelper insetsListener = new WindowInsetsAndMapperHelper(20);
        ViewCompat.setOnApplyWindowInsetsListener(container, insetsListener);

        webView = findViewById(R.id.seat_web_view);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new LoadingWebViewClient());

        webView.addJavascriptInterface(new SeatBridge(), "mobile");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        Intent intent = getIntent();
        String loadUrl = null;
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            String roomNo = extras.getString("room_no");
            String roomGb = extras.getString("room_gb");
            // Both extras are concatenated as they are; a missing one appears as the text "null".
            loadUrl = "https://mobileid.campus.example/mobile/PAN/xml_seat_map.php?param_room_no=" + roomNo
                    + "&deviceGB=A&val=mobile&searchGB=" + roomGb;
        }

        Log.i("JEJU", "url : " + loadUrl);

        // loadUrl is null only when there were no extras, and the screen then closes.
        if (TextUtils.isEmpty(loadUrl)) {
            finish();
        } else {
            webView.loadUrl(ApiClient.getInstance().resolveUrl(loadUrl));
        }

        // Registered after the page load starts; onDestroy removes it.
        ApiClient.getInstance().addListener(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ApiClient.getInstance().removeListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (webView != null) {
            // Runs on every resume, including the first one right after the load in onCreate, so
            // the page is fetched again each time the screen returns to the foreground.
            webView.reload();
        }

    }

    @Override
    public final void onStart() {
        super.onStart();
        if (actionBar != null) {
            actionBar.setButtonTitle(ActionBarView.ActionBarButton.BACK_TITLE_ID, R.string.select_room);
        }
    }

    public final class LoadingWebViewClient extends WebViewClient {

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (pageLoadingDialog == null) {
                // The LoadingDialog arguments are passed as they are; creation happens once, on
                // the first page start.
                pageLoadingDialog = new LoadingDialog(PreferSeatTicketingActivity.this, 20, null, false);
            }
            pageLoadingDialog.show();
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            if (pageLoadingDialog != null) {
                // Guarded because a page can finish before any start has created the dialog.
                pageLoadingDialog.dismiss();
            }
        }
    }

    public final class SeatBridge {

        // userId from the page is not used; the API client's signed-in user is sent instead
        @JavascriptInterface
        public void setSeat(String userId, String roomNo, String seatNo) {
            // Bridge methods run on the WebView's bridge thread; dialogs are shown on the UI thread.
            runOnUiThread(() -> showLoadingDialog());
            ApiClient apiClient = ApiClient.getInstance();
            RequestParams params = new RequestParams();
            // userID comes from apiClient.prefs through putUserAndValue, while roomNo is taken
            // from the page.
            RequestParams.putUserAndValue(apiClient.prefs, params, "userID", "roomNo", roomNo);
            params.put("seatNo", seatNo);
            // crud "I" is sent with every call from this bridge; the reply is handled in
            // onResponse under the same endpoint key.
            params.put("crud", "I");
            apiClient.request(1, "https://mobileid.campus.example/mobile/MAN".concat("/insertMySelSeat.php"), params,
                    "/insertMySelSeat.php");
        }

        @JavascriptInterface
        public void setSeatLearn(String msg) {
            // Shows the page's message; dismissing it finishes the screen without setting a
            // result.
            runOnUiThread(() -> AlertDialogs.create(PreferSeatTicketingActivity.this, msg,(dialog, which) -> finish()).show());
        }

        @JavascriptInterface
        public void setSeatFail() {
            // The string is read on the bridge thread, and only the dialog is moved onto the UI
            // thread.
            String alertMsg = getString(R.string.alert_msg_seat_fail);
            runOnUiThread(() -> AlertDialogs.create(PreferSeatTicketingActivity.this, alertMsg,(dialog, which) -> finish()).show());
        }

    }
}
