/*
 * Shows a fixed three-row memo menu and refreshes each row's new flag from one /memoMain.php
 * request. onCreate registers with the shared ApiClient, sends the request and then fills the
 * adapter with three rows. onResponse merges the returned flags into those rows by group id.
 * Tapping a row opens a board: row 0 the normal board, row 1 LostBoardActivity, row 2
 * GroupBoardActivity.
 */
package mmm.slpck.selrimex.ui.memo;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.memo.GroupListAdapter;

import app.ui.dispatch.RoleDispatcher;

import java.util.ArrayList;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.ActionBarView;
import app.selrimex.ui.common.BaseActivity;

import model.GroupMemoResponse;

import network.ApiClient;
import network.RequestParams;
import network.ResponseListener;

import app.xmlparse.XmlResponseParser;

/**
 * 메모 메뉴 화면.
 *
 * <p>메뉴 항목을 {@link GroupListAdapter}로 보여 주고,
 * {@code /memoMain.php} 응답으로 각 항목의 값을 갱신합니다.
 */
public class MemoBoardActivity extends BaseActivity implements ResponseListener, AdapterView.OnItemClickListener {

    /**
     * Only index 0 is read, as the memo type passed to the board of the first menu row.
     */
    public static final String[] MEMO_TYPES = {"N", "L", "G"};
    public GroupListAdapter menuAdapter;

    /** {@inheritDoc} */
    @Override
    public final void onResponse(String url, String response) {
        // Replies reaching a finishing activity are dropped before any view or dialog is touched.
        if (isFinishing()) return;
        if ("/memoMain.php".equals(url)) {
            GroupMemoResponse resp = XmlResponseParser.parseResponse(url, response, GroupMemoResponse.class);
            // Any successful reply refreshes the adapter, even one with no items; a non-zero
            // result code leaves the rows unchanged and only closes the dialog.
            if ("0".equals(resp.resultCode)) {
                ArrayList<GroupMemoResponse.GroupMemoItem> items = resp.groups;
                GroupListAdapter adapter = this.menuAdapter;
                // Each returned item updates the new flag of the first menu row with its group
                // id. Ids with no matching row are ignored.
                if (!items.isEmpty()) {
                    for (GroupMemoResponse.GroupMemoItem groupMemoItem : items) {
                        for (int i = 0; i < adapter.items.size(); i++) {
                            GroupMemoResponse.GroupMemoItem item = (GroupMemoResponse.GroupMemoItem) adapter.items.get(i);
                            if (item.groupId.equals(groupMemoItem.groupId)) {
                                item.newYn = groupMemoItem.newYn;
                                break;
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
            dismissLoadingDialog();
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void onFailure(String url) {
        if (isFinishing()) return;
        if ("/memoMain.php".equals(url)) {
            // A failed request leaves every row as built in onCreate.
            dismissLoadingDialog();
        }
    }

    @SuppressWarnings({"unchecked", "deprecation"})
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_board);
        if (Build.VERSION.SDK_INT >= 30) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }

        View rootView = findViewById(R.id.layout_root);
        ViewCompat.setOnApplyWindowInsetsListener(rootView, new RoleDispatcher(18));

        // No header is added, so click positions match the order of menuItems below.
        ListView listView = findViewById(R.id.listview_board);
        this.menuAdapter = new GroupListAdapter(this, new ArrayList<>());
        listView.setAdapter(this.menuAdapter);
        listView.setOnItemClickListener(this);

        ApiClient.getInstance().addListener(this);

        // 메뉴 항목별 값을 서버에서 받아 갱신
        ApiClient apiClient = ApiClient.getInstance();
        // The request carries no parameters and is sent before the rows exist; onResponse matches
        // against whatever rows the adapter holds when the reply is handled.
        RequestParams params = new RequestParams();
        apiClient.request(1, "https://mobile.example/mobile/MAN".concat("/memoMain.php"), params, "/memoMain.php");

        ArrayList<GroupMemoResponse.GroupMemoItem> menuItems = new ArrayList<>();
        // Row order is what onItemClick's switch expects: position 0, 1 and 2 in the order added
        // here.
        menuItems.add(new GroupMemoResponse.GroupMemoItem("N", "N", getString(R.string.str_notice)));
        menuItems.add(new GroupMemoResponse.GroupMemoItem("F", "L", getString(R.string.memo_lost_title)));
        menuItems.add(new GroupMemoResponse.GroupMemoItem("G", "G", getString(R.string.str_group_memo)));
        this.menuAdapter.addItems(menuItems);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Paired with addListener in onCreate.
        ApiClient.getInstance().removeListener(this);
    }

    /** {@inheritDoc} */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 opens NormalBoardActivity with type N and the row's own name as title; positions 1
        // and 2 open the other two boards, and any other position is ignored.
        switch (position) {
            case 0:
                Bundle data = new Bundle();
                data.putString("key_memo_type", MEMO_TYPES[0]);
                data.putString("key_title", ((GroupMemoResponse.GroupMemoItem) this.menuAdapter.items.get(0)).groupName);
                startActivityWithFlags(NormalBoardActivity.class, data, -1);
                return;
            case 1:
                launchActivity(LostBoardActivity.class);
                return;
            case 2:
                launchActivity(GroupBoardActivity.class);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (actionBar != null) {
            actionBar.setButtonTitle(ActionBarView.ActionBarButton.BACK_TITLE_ID, R.string.str_memo_title);
        }
    }
}
