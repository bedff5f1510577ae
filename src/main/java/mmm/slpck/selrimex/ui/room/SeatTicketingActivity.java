/*
 * Loads a seat map page in a WebView for the room number passed in "room_no", and lets the page's
 * JavaScript request a seat through the SeatBridge object exposed as "mobile". A seat request
 * shows a confirm dialog; confirming shows the loading dialog and calls ApiClient.requestSetSeat,
 * whose result arrives in onResponse or onFailure for "/setSeatNew.php". Messages from the bridge
 * or the server go through showMessage, which reloads the page when closed, and the page also
 * reloads on every resume. PageClient shows its own loading dialog while each page load runs.
 */
package mmm.slpck.selrimex.ui.room;

import dialog.AlertDialogs;
import dialog.ConfirmDialog;
import dialog.DialogCallback;
import dialog.LoadingDialog;

import action.ClickAction;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import app.selrimex.ui.common.BaseActivity;
import app.room.ui.WindowInsetsAndMapperHelper;

import network.ApiClient;
import network.ResponseListener;

import app.xmlparse.XmlResponseParser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.WeakHashMap;

import app.selrimex.ui.common.ActionBarView;

import model.BaseResponse;

public class SeatTicketingActivity extends BaseActivity implements ResponseListener {
    /**
     * Loading dialog for page loads, kept apart from the BaseActivity loading dialog used for API
     * calls; created on the first page start and reused afterwards.
     */
    public LoadingDialog loadingDialog2;
    public WebView webView;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        StringBuilder builder = new StringBuilder();
        builder.append("onActivityResult requestCode : ");
        builder.append(requestCode);
        builder.append(" , resultCode : ");
        builder.append(resultCode);
        // Only an OK result from a screen started with request code 3 closes this activity,
        // passing OK up to its caller.
        if (requestCode == 3 && resultCode == -1) {
            setResult(-1);
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        String url;
        super.onCreate(savedInstanceState);
        setContentView(2131427394);
        if (Build.VERSION.SDK_INT >= 30) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }
        View root = findViewById(2131231242);
        WindowInsetsAndMapperHelper insetsListener = new WindowInsetsAndMapperHelper(8);
        ViewCompat.setOnApplyWindowInsetsListener(root, insetsListener);
        WebView webView = (WebView) findViewById(2131231443);
        this.webView = webView;
        webView.setWebChromeClient(new WebChromeClient());
        this.webView.setWebViewClient(new PageClient());
        // The page calls SeatBridge methods through the JavaScript name "mobile", so the page and
        // SeatBridge must agree on method names and arguments.
        this.webView.addJavascriptInterface(new SeatBridge(), "mobile");
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
        // Cache mode 2 is WebSettings.LOAD_NO_CACHE, so every load and reload fetches the map from
        // the network.
        this.webView.getSettings().setCacheMode(2);
        this.webView.getSettings().setDefaultTextEncodingName("UTF-8");
        Intent intent = getIntent();
        if (intent != null) {
            Bundle b = intent.getExtras();
            if (b != null) {
                String roomNo = b.getString("room_no");
                b.getString("room_gb");
                // The map address is built from the room_no extra and passed through
                // ApiClient.resolveUrl before loading.
                url = "https://library.example/mobile/PAN/xml_seat_map.php?param_room_no=" + roomNo
                        + "&deviceGB=A&val=mobile&searchGB=S";
            } else {
                url = null;
            }
        } else {
            url = null;
        }
        // Without an intent or extras there is no address, so the activity closes; the listener
        // below is still registered and onDestroy removes it.
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            this.webView.loadUrl(ApiClient.getInstance().resolveUrl(url));
        }
        Log.i("MyTag", "URL: " + url);
        ApiClient.getInstance().addListener(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ApiClient.getInstance().removeListener(this);
    }

    @Override
    public final void onResume() {
        // Reloads on every resume, including the first one that follows the load started in
        // onCreate.
        super.onResume();
        if (this.webView != null) {
            this.webView.reload();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (this.actionBar != null) {
            this.actionBar.setButtonTitle(ActionBarView.ActionBarButton.BACK_TITLE_ID, 2131689629);
        }
    }

    // Methods called from the seat map page's JavaScript
    public final class SeatBridge {
        @JavascriptInterface
        public void setSeat(String seatNo, String roomNo, String pcNo) {
            SeatTicketingActivity currentActivity = SeatTicketingActivity.this;
            String message = String.format(currentActivity.getString(2131689921), seatNo, pcNo);
            DialogCallback action = new DialogCallback() {
                @Override
                public final void onResult(int what, Object obj) {
                    // Only result 3 from the confirm dialog sends the seat request; any other
                    // result does nothing here.
                    if (what == 3) {
                        BaseActivity host = SeatTicketingActivity.this;
                        host.showLoadingDialog();
                        ApiClient.getInstance().requestSetSeat(roomNo, pcNo);
                    }
                }
            };
            // Bridge methods run on the WebView's bridge thread, so the dialog is built on the UI
            // thread. Any earlier dialog is dismissed so only one confirm dialog is shown at a time
            currentActivity.runOnUiThread(() -> {
                if (currentActivity.alertDialog != null) {
                    currentActivity.alertDialog.dismiss();
                }
                currentActivity.alertDialog = new ConfirmDialog(currentActivity, 18, null, message, 2131689781, 2131689925, action);
                currentActivity.alertDialog.show();
            });
        }

        @JavascriptInterface
        public void setSeatLearn(String value) {
            StringBuilder builder = new StringBuilder();
            builder.append("setSeatLearn() param : ");
            builder.append(value);
            SeatTicketingActivity.this.showMessage(value);
        }

        @JavascriptInterface
        public void setSeatDVD(String value) {
            StringBuilder builder = new StringBuilder();
            builder.append("setSeatDVD() param : ");
            builder.append(value);
            SeatTicketingActivity.this.showMessage(value);
        }

        @JavascriptInterface
        public void setSeatFail() {
            SeatTicketingActivity seatTicketingActivity = SeatTicketingActivity.this;
            String message = seatTicketingActivity.getString(2131689504);
            seatTicketingActivity.showMessage(message);
        }
    }

    // Shows the message on the UI thread and reloads the seat map once it is closed
    public final void showMessage(String message) {
        // The reload is posted to the WebView rather than run inside the dialog callback, so it
        // runs in a later turn of the UI message loop.
        runOnUiThread(() -> AlertDialogs.create(this, message, new DialogCallback() {
            @Override
            public final void onResult(int index, Object data) {
                View view = SeatTicketingActivity.this.webView;
                if (view != null) {
                    view.post(new WebViewReloader(SeatTicketingActivity.this));
                }
            }
        }).show());
    }

    public final class PageClient extends WebViewClient {
        @Override
        public final void onPageFinished(WebView view, String url) {
            if (SeatTicketingActivity.this.loadingDialog2 != null) {
                SeatTicketingActivity.this.loadingDialog2.dismiss();
            }
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            SeatTicketingActivity currentActivity = SeatTicketingActivity.this;
            // Created once and reused, so every load start shows the same dialog and
            // onPageFinished dismisses it.
            if (currentActivity.loadingDialog2 == null) {
                currentActivity.loadingDialog2 = new LoadingDialog(currentActivity, 20, null, false);
            }
            currentActivity.loadingDialog2.show();
        }
    }

    @Override
    public final void onResponse(String action, String response) {
        // Only "/setSeatNew.php" is handled, and only while the activity is not finishing. Code
        // "0" shows the server message with a ClickAction; any other code goes through
        // showMessage, which also reloads the map.
        if (!isFinishing() && "/setSeatNew.php".equals(action)) {
            BaseResponse base = XmlResponseParser.parseResponse(action, response, BaseResponse.class);
            dismissLoadingDialog();
            if ("0".equals(base.resultCode)) {
                AlertDialogs.create(this, base.resultMessage, new ClickAction(14, this)).show();
                return;
            }
            showMessage(valueOrDefault(base.resultMessage));
        }
    }

    @Override
    public final void onFailure(String action) {
        if (!isFinishing() && "/setSeatNew.php".equals(action)) {
            // A failed request shows a fixed error and closes the API loading dialog without
            // reloading the map.
            showAlertResId(2131689587);
            dismissLoadingDialog();
        }
    }
}
