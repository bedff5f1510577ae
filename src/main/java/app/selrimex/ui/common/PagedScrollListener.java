/*
 * Loads the next memo page when the list is scrolled to its end. It reads the fragment's adapter,
 * loading flag, page and total. If more rows remain, it posts a FragmentFooterTask to add the
 * footer, marks loading and calls requestMemoList; otherwise it posts one to remove the footer.
 */
package app.selrimex.ui.common;

import android.os.Handler;
import android.widget.AbsListView;
import android.widget.ListView;

import app.memo.MemoListFragment;

public final class PagedScrollListener implements AbsListView.OnScrollListener {
    private final MemoListFragment fragment;
    private final ListView listView;

    public PagedScrollListener(MemoListFragment fragment, ListView listView) {
        super();
        this.fragment = fragment;
        this.listView = listView;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) { }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (fragment.listAdapter == null) {
            return;
        }

        int lastVisibleItem = firstVisibleItem + visibleItemCount;
        // Nothing loads while currentPage is 1. A true loading flag blocks repeat requests until
        // setFooterVisible(false) clears it.
        if (lastVisibleItem == totalItemCount && !fragment.loading && fragment.currentPage > 1) {
            if (fragment.totalCount > fragment.listAdapter.getCount()) {
                new Handler().post(new FragmentFooterTask(fragment, listView, 0));//add footer progress view
                fragment.setFooterVisible(true);
                fragment.requestMemoList();
            } else {
                new Handler().post(new FragmentFooterTask(fragment, listView, 1));//remove footer progress view
            }
        }
    }
}
