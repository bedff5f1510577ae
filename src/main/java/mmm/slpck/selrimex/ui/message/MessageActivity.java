/*
 * Shows a paged list of push messages filtered by one of five categories, with a dialog for
 * switching category. onCreate fills the category names, registers with the shared ApiClient and
 * requests the first page. loadMore sends the selected category code and currentPage, and
 * onResponse or onFailure, keyed by the "/pushList.php" tag, fills the adapter and advances the
 * page. Choosing a category resets currentPage to 1 and reloads, so the first reply replaces the
 * old list.
 */
package mmm.slpck.selrimex.ui.message;

import dialog.DialogCallback;
import dialog.SeatPickDialogBuilder;

import app.ui.dispatch.RoleDispatcher;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import adapters.MessageAdapter;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.ActionBarView;
import app.selrimex.ui.common.PagedListActivity;

import java.util.ArrayList;

import model.PushListResult;

import network.ApiClient;
import network.RequestParams;
import network.ResponseListener;

import app.xmlparse.XmlResponseParser;

public class MessageActivity extends PagedListActivity implements ResponseListener, View.OnClickListener {

    public TextView titleView;
    /**
     * Indexes both category arrays, so it must stay within 0 to 4; it starts at 0, so the first
     * load uses the first category.
     */
    public int selectedIndex;
    /**
     * Static and rewritten on every onCreate from string resources, in the same order as
     * categoryCodes, so one index picks a name and its code.
     */
    public static final String[] categoryNames = new String[5];

    public static final String[] categoryCodes = {
            "A", "S", "C", "G", "N"
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.msg);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }

        ViewCompat.setOnApplyWindowInsetsListener(

                findViewById(R.id.root_layout), new RoleDispatcher(20)

        );

        titleView = findViewById(R.id.title);
        ListView listView = findViewById(R.id.list);
        progressView = findViewById(R.id.progress);

        addFooter(listView);
        attachScrollListener(listView);

        MessageAdapter adapter = new MessageAdapter(this, new ArrayList<>());
        bindAdapter(listView, adapter);

        findViewById(R.id.btn_click).setOnClickListener(this);

        categoryNames[0] = getString(R.string.all);
        categoryNames[1] = getString(R.string.study);
        categoryNames[2] = getString(R.string.company);
        categoryNames[3] = getString(R.string.government);
        categoryNames[4] = getString(R.string.notice);

        // Registered before the first request so its reply reaches this listener; onDestroy
        // removes it because the shared client keeps its listeners.
        ApiClient.getInstance().addListener(this);
        showLoadingDialog();
        loadMore();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ApiClient.getInstance().removeListener(this);
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (actionBar != null) {
            actionBar.setButtonTitle(ActionBarView.ActionBarButton.BACK_TITLE_ID, R.string.message);
        }
    }

    @Override
    public final void loadMore() {
        // The heading follows the selected category on each request, including the page loads that
        // follow.
        titleView.setText(categoryNames[selectedIndex]);
        ApiClient client = ApiClient.getInstance();
        String code = categoryCodes[selectedIndex];
        int page = currentPage;
        RequestParams params = new RequestParams();
        RequestParams.putUserAndValue(client.prefs, params, "userID", "pushGB", code);
        // The page number is currentPage, which onResponse raises after each non-empty reply, with
        // up to 100 rows per page.
        params.put("Page", String.valueOf(page));
        params.put("rows", String.valueOf(100));
        // The last argument is the tag that onResponse and onFailure compare against, so those
        // checks must use the same string.
        client.request(1, "https://mobileid.university.example/mobile/MAN".concat("/pushList.php"), params, "/pushList.php");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_click) {

            ArrayList<SeatPickDialogBuilder.Item> options = new ArrayList<>();

            // Options are added in categoryNames order, so the index the dialog returns maps
            // straight back to categoryCodes.
            for (String categoryName : categoryNames) {
                options.add(new SeatPickDialogBuilder.Item(categoryName, true));
            }

            String title = getString(R.string.select_category);

            // Acts only when the first argument is 2; any other value leaves the category and list
            // unchanged.
            DialogCallback callback = (item, selectedItems) -> {
                if (item == 2) {
                    // Resetting to page 1 makes the next reply clear the adapter before adding
                    // items, so messages from the old category are replaced.
                    currentPage = 1;

                    showLoadingDialog();

                    // selectedItems must be an Integer from 0 to 4, or the cast or the array
                    // lookup in loadMore throws.
                    selectedIndex = (Integer) selectedItems;

                    loadMore();
                }
            };
            SeatPickDialogBuilder dialog = new SeatPickDialogBuilder(this, 2131755285);
            dialog.canceledOnTouchOutside = true;
            dialog.textSize = 22;
            dialog.callback = callback;
            dialog.title = title;
            dialog.items = options;

            dialog.show();
        }

    }

    @Override
    public final void onResponse(String id, String xml) {
        // Replies that arrive while the activity is closing are ignored, so no dialogs or list
        // changes happen on it.
        if (!isFinishing()) {
            if ("/pushList.php".equals(id)) {
                PushListResult result = XmlResponseParser.parseResponse(id, xml, PushListResult.class);

                if ("0".equals(result.resultCode)) {
                    String resultCnt = result.totalCount;
                    int count = 0;
                    try {
                        // A missing or non-numeric count leaves totalCount at 0.
                        count = Integer.parseInt(resultCnt);
                    } catch (NumberFormatException ignored) { }
                    totalCount = count;

                    ArrayList responses = result.pushes;

                    // An empty reply on a later page changes neither the list nor currentPage. On
                    // page 1 it sets the total to 0 and clears the list.
                    if (!responses.isEmpty()) {
                        // For example, on page 1 a reply with 100 items replaces the list and
                        // currentPage becomes 2, so the next loadMore asks for Page 2.
                        if (currentPage == 1) {
                            adapter.clear();
                        }

                        adapter.addItems(responses);
                        currentPage++;
                    } else if (currentPage == 1) {
                        totalCount = 0;
                        adapter.clear();
                    }
                } else {
                    showAlertResId(R.string.error_message);
                }

                // The progress view stays visible only while nothing has loaded yet, that is,
                // while currentPage is still 1.
                setProgressVisible(currentPage == 1);
                setFooterVisible(false);

                dismissLoadingDialog();
            }
        }
    }

    @Override
    public final void onFailure(String id) {
        // currentPage is unchanged on failure, so the next loadMore asks for the same page again.
        if (!isFinishing()) {
            if ("/pushList.php".equals(id)) {
                showAlertResId(R.string.error_message);

                setProgressVisible(currentPage == 1);
                setFooterVisible(false);

                dismissLoadingDialog();
            }
        }
    }

}
