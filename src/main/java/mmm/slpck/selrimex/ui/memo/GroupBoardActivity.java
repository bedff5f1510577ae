/*
 * Shows the user's group memos as a paged list and lets the user create a new group from a header
 * button. loadMore requests the page held in currentPage, and onResponse appends the returned rows
 * and advances the page only when rows come back. A successful group creation resets the page to 1
 * and reloads, so the first reply clears the old rows instead of appending to them. The activity
 * registers with the shared ApiClient in onCreate, before its first request, and unregisters in
 * onDestroy. Tapping a row opens NormalBoardActivity for that group.
 */
package mmm.slpck.selrimex.ui.memo;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.memo.BoardListAdapter;

import dialog.DialogCallback;
import dialog.InputDialog;

import app.ui.dispatch.RoleDispatcher;

import java.util.ArrayList;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.ActionBarView;
import app.selrimex.ui.common.PagedListActivity;

import model.BaseResponse;
import model.BoardListResponse;

import network.ApiClient;
import network.RequestParams;
import network.ResponseListener;

import app.xmlparse.XmlResponseParser;

/**
 * 그룹 메모 목록 화면.
 *
 * <p>목록 헤더의 버튼을 누르면 {@link InputDialog}를 띄워
 * 그룹명을 입력받고 {@code /groupCreateMemo.php}를 호출합니다.
 */
public class GroupBoardActivity extends PagedListActivity
        implements ResponseListener, View.OnClickListener {

    public static final int DEFAULT_PAGE;

    static {
        DEFAULT_PAGE = 0;
    }

    /**
     * Sends one list request for the page in currentPage, 100 rows at a time, using the user id
     * from the client's prefs. The trailing path string is the key that onResponse and onFailure
     * compare to route the reply. Nothing here changes currentPage.
     */
    @Override
    public final void loadMore() {
        ApiClient apiClient = ApiClient.getInstance();
        int page = currentPage;
        RequestParams params = new RequestParams();
        params.put("userID", apiClient.prefs.getUserId());
        params.put("page", String.valueOf(page));
        params.put("rows", String.valueOf(100));
        apiClient.request(1, "https://mobile.example/mobile/MAN".concat("/groupMemoList.php"), params,
                "/groupMemoList.php");
    }

    @Override
    public final void onResponse(String url, String response) {
        // Replies that arrive while the activity is closing are dropped, so no dialog or view of a
        // finishing screen is touched.
        if (isFinishing()) return;
        // The listener sits on the shared ApiClient, so each branch checks the path, and replies
        // for other paths fall through untouched.
        if ("/groupMemoList.php".equals(url)) {
            BoardListResponse resp = XmlResponseParser.parseResponse(url, response, BoardListResponse.class);
            if ("0".equals(resp.resultCode)) {
                int total = 0;
                try {
                    // Integer.parseInt also throws NumberFormatException on null, so a missing
                    // count becomes 0 as well.
                    total = Integer.parseInt(resp.totalCount);
                } catch (NumberFormatException e) {
                    // 숫자가 아니면 0으로 둔다
                }
                totalCount = total;
                // An empty page leaves currentPage unchanged, so the next loadMore asks for the
                // same page again. On page 1 the old rows are cleared first, which lets a reload
                // after group creation replace the list.
                if (!resp.items.isEmpty()) {
                    if (currentPage == 1) adapter.clear();
                    adapter.addItems(resp.items);
                    currentPage++;
                }
            } else {
                showAlertResId(R.string.commerror);
            }
            // Example: if page 1 returns rows, currentPage becomes 2 and the progress view is
            // hidden; if page 1 returns none or an error code, currentPage stays 1 and the
            // progress view stays visible.
            setProgressVisible(currentPage == 1);
            setFooterVisible(false);
            dismissLoadingDialog();
            return;
        }
        if ("/groupCreateMemo.php".equals(url)) {
            BaseResponse resp = XmlResponseParser.parseResponse(url, response, BaseResponse.class);
            if ("0".equals(resp.resultCode)) {
                // Success does not dismiss the loading dialog; the reload started here keeps it up
                // until the list reply or its failure dismisses it.
                currentPage = 1;
                loadMore();
            } else {
                // The server's message is shown through valueOrDefault, and the dialog opened in
                // onClick is closed.
                showAlert(valueOrDefault(resp.resultMessage));
                dismissLoadingDialog();
            }
        }
    }

    @Override
    public final void onFailure(String url) {
        // Both paths share one error alert and close the loading dialog; only the list path also
        // resets the progress view and footer.
        if (isFinishing()) return;
        if ("/groupMemoList.php".equals(url)
                || "/groupCreateMemo.php".equals(url)) {
            showAlertResId(R.string.commerror);
            dismissLoadingDialog();
            if ("/groupMemoList.php".equals(url)) {
                setProgressVisible(currentPage == 1);
                setFooterVisible(false);
            }
        }
    }

    @SuppressWarnings({"unchecked", "deprecation"})
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_board);
        // From API 30 the window draws behind the system bars, and insets are then delivered to
        // the RoleDispatcher set on the root view.
        if (Build.VERSION.SDK_INT >= 30) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }

        View rootView = findViewById(R.id.layout_root);
        ViewCompat.setOnApplyWindowInsetsListener(rootView, new RoleDispatcher(16));

        ListView listView = findViewById(R.id.listview_board);
        progressView = findViewById(R.id.progress);

        // The header is inflated without a parent and becomes the list's first row, so list
        // positions are one ahead of adapter item indexes.
        View header = getLayoutInflater().inflate(R.layout.memo_group_header, null, false);
        listView.addHeaderView(header);
        TextView btnGroup = header.findViewById(R.id.btn_group);
        btnGroup.setText(R.string.str_make_group);
        // Clicks reach onClick, which ignores every view other than btn_group.
        btnGroup.setOnClickListener(this);

        addFooter(listView);
        attachScrollListener(listView);
        bindAdapter(listView, new BoardListAdapter(this, new ArrayList<>()));

        // Registration happens before the first loadMore, and the loading dialog shown here is
        // closed by the first list reply or its failure.
        ApiClient.getInstance().addListener(this);
        showLoadingDialog();
        loadMore();
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (actionBar != null) {
            actionBar.setButtonTitle(ActionBarView.ActionBarButton.BACK_TITLE_ID, R.string.str_group_memo);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.btn_group) {
            return;
        }
        // The dialog reports button code 3 with the typed name in data; any other code sends no
        // request.
        final InputDialog inputDialog = new InputDialog(
                this,
                21,
                getString(R.string.str_make_group_title),
                null,
                R.string.str_cancel,
                R.string.str_create,
                new DialogCallback() {
                    @Override
                    public final void onResult(int button, Object data) {
                        // 3이면 입력한 이름으로 그룹을 만든다
                        if (button == 3) {
                            GroupBoardActivity.this.showLoadingDialog();
                            String groupName = String.valueOf(data);
                            ApiClient apiClient = ApiClient.getInstance();
                            RequestParams params = new RequestParams();
                            RequestParams.putUserAndValue(apiClient.prefs, params, "userID", "groupMemoName", groupName);
                            apiClient.request(1,
                                    "https://mobile.example/mobile/MAN".concat("/groupCreateMemo.php"), params,
                                    "/groupCreateMemo.php");
                        }
                    }
                });
        inputDialog.show();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Paired with addListener in onCreate, so this activity is taken off the shared client's
        // listeners when it is destroyed.
        ApiClient.getInstance().removeListener(this);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition accounts for the header row, so position maps to the right adapter
        // item. The header and footer rows hold no item.
        BoardListResponse.BoardItem item = (BoardListResponse.BoardItem) parent.getItemAtPosition(position);
        if (item == null) {
            return;
        }
        // Opens the group's board with type G, the group name as title and groupMemoSeq as group
        // id; NormalBoardActivity passes these extras on to its list fragment and its write
        // screen.
        Bundle data = new Bundle();
        data.putString("key_memo_type", "G");
        data.putString("key_title", item.groupMemoName);
        data.putString("key_group_id", item.groupMemoSeq);
        startActivityWithFlags(NormalBoardActivity.class, data, -1);
    }
}
