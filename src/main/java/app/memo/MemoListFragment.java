/*
 * Paged fragment that lists either one group's memos, when groupId is set, or the personal memos
 * of one memoType. requestMemoList sends the query through the shared ApiClient, and replies come
 * back to onResponse and onFailure by tag. Every registered listener sees every reply, so tags are
 * filtered; personal-memo tags carry the memo type as a suffix. Successful pages fill the adapter
 * and advance currentPage, and a successful delete reloads from page 1. The listener is registered
 * in onCreate and removed in onDestroy.
 */
package app.memo;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import app.selrimex.ui.common.PagedListFragment;
import app.selrimex.ui.common.PagedScrollListener;

import model.BaseResponse;
import model.MemoListResponse;

import network.ApiClient;
import network.RequestParams;
import network.ResponseListener;

import app.xmlparse.XmlResponseParser;

import app.prefs.JejuPrefs;

public class MemoListFragment extends PagedListFragment<MemoListAdapter> implements ResponseListener {

    public String memoType;

    public String groupId = "";
    public String keyword = "";

    public TextView emptyText;

    @Override
    public final void setUserVisibleHint(boolean z) {
        super.setUserVisibleHint(z);
        if (getActivity() != null && !getActivity().isFinishing() && z) {
            this.currentPage = 1;
            showProgressDialog();
            requestMemoList();
        }
    }

    /**
     * Unlike the visibility refresh, a new search clears the list at once. The keyword is stored
     * before the request, so it is sent with the query and later copied to the adapter for
     * highlighting.
     */
    public final void searchKeyword(String keyword) {
        this.currentPage = 1;
        this.listAdapter.clear();
        showProgressDialog();
        this.keyword = keyword;
        requestMemoList();
    }

    @Override
    public final void onResponse(String tag, String xml) {
        int total;
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Personal memo requests are keyed with the memo type appended
            if (tag.equals("/groupMemoContentList.php") || (tag.startsWith("/memoList.php") && tag.endsWith(this.memoType))) {
                MemoListResponse response = XmlResponseParser.parseResponse(tag, xml, MemoListResponse.class);
                if ("0".equals(response.resultCode)) {
                    try {
                        // A missing or non-numeric count is taken as 0 rather than dropping the
                        // page.
                        total = Integer.parseInt(response.totalCount);
                    } catch (NumberFormatException unused) {
                        total = 0;
                    }
                    this.totalCount = total;
                    ArrayList arrayList = response.memos;
                    if (!arrayList.isEmpty()) {
                        // Page 1 replaces the list and later pages append. currentPage advances
                        // only when items arrived, so after an empty page the next request asks
                        // for the same page.
                        if (this.currentPage == 1) {
                            this.listAdapter.clear();
                        }
                        this.listAdapter.addItems(arrayList);
                        // The keyword reaches the adapter only here, so the highlight matches the
                        // query that produced these rows.
                        this.listAdapter.searchKeyword = this.keyword;
                        this.currentPage++;
                    } else if (this.currentPage == 1) {
                        this.totalCount = 0;
                    }
                } else {
                    showMessage(2131689587);
                }
                // Example: after a first page with items, currentPage is 2, so the empty-state
                // view is hidden. If page 1 came back empty, currentPage stays 1 and that view is
                // shown.
                updateEmptyText(this.currentPage == 1);
                setFooterVisible(false);
                dismissProgressDialog();
            } else if (tag.equals("/delGroupMemo.php") || (tag.startsWith("/delMemo.php") && tag.endsWith(this.memoType))) {
                // After a successful delete, the list reloads from page 1 and the progress dialog
                // stays up until that reply arrives. On an error result it is dismissed here.
                if ("0".equals(XmlResponseParser.parseResponse(tag, xml, BaseResponse.class).resultCode)) {
                    this.currentPage = 1;
                    requestMemoList();
                    return;
                }
                showMessage(2131689587);
                dismissProgressDialog();
            }
        }
    }

    @Override
    public final void onFailure(String tag) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The failure filter matches the same tags as onResponse, so failures meant for other
            // fragments or other memo types are ignored.
            if (tag.equals("/groupMemoContentList.php") || tag.equals("/delGroupMemo.php") || (tag.startsWith("/memoList.php") && tag.endsWith(this.memoType)) || (tag.startsWith("/delMemo.php") && tag.endsWith(this.memoType))) {
                showMessage(2131689587);
                if (tag.startsWith("/memoList.php") && tag.endsWith(this.memoType)) {
                    updateEmptyText(this.currentPage == 1);
                }
                setFooterVisible(false);
                dismissProgressDialog();
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Arguments must be present. groupId defaults to empty, which selects the personal-memo
        // request.
        this.memoType = getArguments().getString("key_memo_type");
        this.groupId = getArguments().getString("key_group_id", "");
        // Paired with removeListener in onDestroy().
        ApiClient.getInstance().addListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(2131427426, viewGroup, false);
        ListView listView = (ListView) inflate.findViewById(2131231072);
        this.progressView = inflate.findViewById(2131231431);
        this.emptyText = (TextView) inflate.findViewById(2131231394);
        this.footerView = layoutInflater.inflate(2131427418, null, false);
        listView.addFooterView(this.footerView);
        // Scroll events go to PagedScrollListener along with this fragment and the list view; the
        // footer is hidden again after each reply or failure.
        listView.setOnScrollListener(new PagedScrollListener(this, listView));
        Context context = getContext();
        ArrayList arrayList = new ArrayList<>();
        MemoListAdapter adapter = new MemoListAdapter(context, arrayList);
        adapter.currentUserId = "";
        adapter.dialogHost = this;
        // The stored user id decides which rows get a delete button, so it is set before the
        // adapter is attached to the list.
        adapter.currentUserId = JejuPrefs.getInstance(context.getApplicationContext()).getUserId();
        this.listAdapter = adapter;
        listView.setAdapter(this.listAdapter);
        listView.setOnItemClickListener(this);
        // When key_init_request is set, the first load runs at once as an empty-keyword search,
        // without waiting for a visibility change.
        if (getArguments().getBoolean("key_init_request", false)) {
            searchKeyword("");
        }
        return inflate;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ApiClient.getInstance().removeListener(this);
    }

    /**
     * z true means the list is empty: the view held in progressView is shown, and emptyText gives
     * the reason. When a search is active, the reason names the escaped keyword through a format
     * resource. z false hides that view and leaves emptyText unchanged.
     */
    public final void updateEmptyText(boolean z) {
        View view;
        int i = 0;
        if (!(this.progressView == null || (view = this.progressView) == null)) {
            if (!z) {
                i = 8;
            }
            view.setVisibility(i);
        }
        if (z) {
            if (TextUtils.isEmpty(this.keyword)) {
                this.emptyText.setText(2131689800);
                return;
            }
            String t = getString(2131689797);
            this.emptyText.setText(Html.fromHtml(String.format(t, new Object[]{TextUtils.htmlEncode(this.keyword)}), 0));
        }
    }

    /**
     * Hides the soft keyboard first, then asks for page currentPage with 100 rows and the current
     * keyword.
     */
    public final void requestMemoList() {
        ApiClient apiClient;
        ((InputMethodManager) getActivity().getSystemService("input_method")).hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getRootView().getWindowToken(), 0);
        // A non-empty groupId selects the group memo endpoint with a fixed tag. Otherwise the
        // personal list is requested with the tag "/memoList.php_" plus memoType, which onResponse
        // matches by prefix and suffix.
        if (!TextUtils.isEmpty(this.groupId)) {
            apiClient = ApiClient.getInstance();
            RequestParams params = new RequestParams();
            RequestParams.putUserAndValue(apiClient.prefs, params, "userID", "groupMemoSeq", this.groupId);
            params.put("page", String.valueOf(this.currentPage));
            params.put("rows", String.valueOf(100));
            params.put("keyword", this.keyword);
            apiClient.request(1, "https://mobileid.campus.example/mobile/MAN".concat("/groupMemoContentList.php"), params, "/groupMemoContentList.php");
            return;
        }
        apiClient = ApiClient.getInstance();
        RequestParams params = new RequestParams();
        RequestParams.putUserAndValue(apiClient.prefs, params, "userID", "memoGB", this.memoType);
        params.put("keyword", this.keyword);
        params.put("page", String.valueOf(this.currentPage));
        params.put("rows", String.valueOf(100));
        // Example: memoType "2" gives the tag "/memoList.php_2", which passes both
        // startsWith("/memoList.php") and endsWith("2").
        apiClient.request(1, "https://mobileid.campus.example/mobile/MAN".concat("/memoList.php"), params, "/memoList.php_" + this.memoType);
    }
}
