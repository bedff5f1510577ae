/*
 * Shows the notice board in a WebView rather than a list of its own rows. It extends
 * PagedListActivity but leaves loadMore empty, so nothing is loaded beyond the page the WebView
 * shows. onCreate turns on JavaScript, zoom, a wide viewport and no-cache loading, then loads the
 * board address through ApiClient.resolveUrl; onStart sets the back-button title.
 */
package mmm.slpck.selrimex.ui.setting;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import app.room.ui.WindowInsetsAndMapperHelper;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.ActionBarView;
import app.selrimex.ui.common.PagedListActivity;

public class NoticeActivity extends PagedListActivity {

    public WebView webView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        if (Build.VERSION.SDK_INT >= 30) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }

        View container = findViewById(R.id.page_container);
        WindowInsetsAndMapperHelper insetsListener = new WindowInsetsAndMapperHelper(17);
        ViewCompat.setOnApplyWindowInsetsListener(container, insetsListener);

        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        // Overview mode with a wide viewport scales a page laid out for a wider screen down to fit
        // the device width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // LOAD_NO_CACHE makes each visit fetch the board again instead of showing stored copies.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // The address goes through ApiClient.resolveUrl before loading.
        webView.loadUrl(network.ApiClient.getInstance().resolveUrl("https://lib.campus.example/bbs/list/1"));
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (actionBar != null)
            actionBar.setButtonTitle(ActionBarView.ActionBarButton.BACK_TITLE_ID, R.string.notice);
    }

    @Override
    public final void loadMore() {
    }
}
