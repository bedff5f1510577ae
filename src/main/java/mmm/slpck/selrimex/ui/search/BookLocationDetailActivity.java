/*
 * Shows the book location map full screen for one copy, using the barcodeNO and myLocationQR
 * extras that the detail button in BookLocationActivity supplies. It loads the same location page
 * into a WebView, adding myLocationQR only when that value is non-empty, just as loadLocationPage
 * does. It makes no API requests and registers no listener, and the back button only finishes the
 * activity.
 */
package mmm.slpck.selrimex.ui.search;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import app.room.ui.WindowInsetsAndMapperHelper;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.BaseActivity;

import network.ApiClient;

public class BookLocationDetailActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Both fields stay null when the activity starts without extras.
     */
    public String barcodeNo;
    public String myLocationQr;
    public WebView webView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.book_location_detail);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }

        View root = findViewById(R.id.main_id);
        ViewCompat.setOnApplyWindowInsetsListener(root, new WindowInsetsAndMapperHelper(11));

        Intent intent = getIntent();

        if( intent != null ) {
            Bundle extras = intent.getExtras();
            if(extras != null ) {
                barcodeNo = extras.getString("barcodeNO");
                myLocationQr =  extras.getString("myLocationQR");
            }
        }

        ((ImageView) findViewById(R.id.back_btn_id)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.map_webview_id);
        // These settings match the map WebView in BookLocationActivity: JavaScript on, zoom and
        // wide viewport enabled, and no cache.
        webView.getSettings().setJavaScriptEnabled(true);

        //자동 확대 맞춤
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        //캐시 사용 X
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        // A null or empty myLocationQr loads the map for the barcode alone.
        if( myLocationQr != null && myLocationQr.length() > 0 )
            webView.loadUrl(ApiClient.getInstance().resolveUrl("https://mobile.library.example/mobile/MAN".concat("/bookLocationInfoMobile.php") + "?barcodeNO=" + barcodeNo + "&myLocationQR=" + myLocationQr));
        else
            webView.loadUrl(ApiClient.getInstance().resolveUrl("https://mobile.library.example/mobile/MAN".concat("/bookLocationInfoMobile.php") + "?barcodeNO=" + barcodeNo));
    }
}
