/*
 * Shows a list of help topics fetched from the server and opens a detail screen for the one
 * tapped. onCreate attaches an empty adapter to the list, registers with the shared ApiClient and
 * sends one help request while a loading dialog shows. onResponse fills the adapter from the
 * parsed XML, or shows a network-error alert when the result code is not "0" or the list is empty.
 * Tapping a row passes its name and image URL to HelpDetailActivity, and onDestroy removes the
 * activity from ApiClient's listeners.
 */
package mmm.slpck.selrimex.ui.setting;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import app.room.ui.WindowInsetsAndMapperHelper;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.ActionBarView;
import app.selrimex.ui.common.BaseActivity;

import adapters.HelpAdapter;

import app.xmlparse.XmlResponseParser;

import model.HelpResult;

import network.ApiClient;
import network.RequestParams;
import network.ResponseListener;

public class HelpActivity extends BaseActivity implements ResponseListener, AdapterView.OnItemClickListener {

    /**
     * Created in onCreate before the request is sent; onResponse replaces its contents and
     * onItemClick reads rows back from adapter.items by position.
     */
    public HelpAdapter adapter;

    // 도움말 List
    @Override
    public final void onResponse(String endpoint, String xml) {

        // A reply can come in after finish() was called, so dialogs and the adapter are left alone
        // then.
        if (isFinishing()) return;

        // Replies are told apart by the endpoint key passed as the last argument of request(), so
        // only the help key is handled here.
        if ("/help.php".equals(endpoint)) {
            HelpResult result = XmlResponseParser.parseResponse(endpoint, xml, HelpResult.class);
            // Only the exact string "0" counts as success; a null or any other code takes the
            // error branch.
            if ("0".equals(result.resultCode)) {
                ArrayList<HelpResult.HelpItem> helpItemList = result.items;
                // An empty list on a successful call gets the same alert as a failed call.
                if (helpItemList.isEmpty()) {
                    dismissLoadingDialog();
                    showAlertResId(R.string.alert_msg_network_error);
                } else {
                    // Clearing first means a repeated reply replaces the rows instead of appending
                    // a second copy.
                    adapter.clear();
                    adapter.addItems(helpItemList);
                    dismissLoadingDialog();
                }
            } else {
                dismissLoadingDialog();
                showAlertResId(R.string.alert_msg_network_error);
            }
        }
        // This dismiss runs for any endpoint once the finishing check has passed.
        dismissLoadingDialog();
    }

    @Override
    public final void onFailure(String endPoint) {

        if (isFinishing()) return;

        // A failed help call only closes the dialog; no alert is shown and the list stays empty.
        if ("/help.php".equals(endPoint)) {
            dismissLoadingDialog();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        if (Build.VERSION.SDK_INT >= 30) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }

        View container = findViewById(R.id.page_container);
        WindowInsetsAndMapperHelper insetsListener = new WindowInsetsAndMapperHelper(15);
        ViewCompat.setOnApplyWindowInsetsListener(container, insetsListener);

        ListView lv = findViewById(R.id.list_view);
        adapter = new HelpAdapter(this, new ArrayList<>());
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);

        // Registration comes before the request is sent, so this activity is already a listener
        // when the reply is delivered.
        ApiClient.getInstance().addListener(this);

        showLoadingDialog();
        ApiClient apiClient = ApiClient.getInstance();
        RequestParams params = new RequestParams();
        params.put("helpGB", String.valueOf(1));
        // The last argument is the endpoint key that onResponse and onFailure compare against.
        apiClient.request(1, "https://mobileid.campus.example/mobile/MAN".concat("/help.php"), params, "/help.php");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ApiClient.getInstance().removeListener(this);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object o = parent.getItemAtPosition(position);
        // Rows with no item, or an item of another type, do nothing.
        if (o == null || !(o instanceof HelpResult.HelpItem)) {
            return;
        }

        Bundle b = new Bundle();
        // The item is read again from adapter.items at the same position rather than from o, which
        // relies on the adapter list and the ListView positions matching.
        b.putString("helpTitle", ((HelpResult.HelpItem) adapter.items.get(position)).helpName);
        b.putString("imgUrl", ((HelpResult.HelpItem) adapter.items.get(position)).imageUrl);

        startActivityWithFlags(HelpDetailActivity.class, b, -1);
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (actionBar != null) {
            // Set in onStart so the back-button title is applied every time the screen becomes
            // visible.
            actionBar.setButtonTitle(ActionBarView.ActionBarButton.BACK_TITLE_ID, R.string.help);
        }
    }
}
