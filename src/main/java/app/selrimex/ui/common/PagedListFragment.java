/*
 * Fragment-side paging state read by PagedScrollListener: adapter, total count, current page and
 * the loading flag. setFooterVisible shows or hides the footer and sets loading to match, so
 * hiding it allows the next page request.
 */
package app.selrimex.ui.common;

import android.view.View;
import android.widget.AdapterView;

import app.memo.MemoListAdapter;

abstract public class PagedListFragment<A extends MemoListAdapter> extends BaseDialogFragment implements AdapterView.OnItemClickListener {
    protected A listAdapter;
    protected int totalCount;
    protected int currentPage = 1;
    protected boolean loading = false;
    protected View footerView;
    protected View progressView;

    protected final void setFooterVisible(boolean isVisible) {
        if(footerView != null)
            footerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        loading = isVisible;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) { }
}
