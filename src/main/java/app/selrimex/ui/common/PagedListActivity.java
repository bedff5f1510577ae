/*
 * Base screen for lists loaded page by page. Subclasses bind an adapter, add the footer progress
 * view and attach the scroll listener. When the end of the list comes into view, the listener
 * calls loadMore until the adapter holds totalCount rows. The loading flag, set through
 * setFooterVisible, allows only one page request at a time.
 */
package app.selrimex.ui.common;

import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import mmm.slpck.selrimex.R;

abstract public class PagedListActivity extends BaseActivity implements AdapterView.OnItemClickListener  {
    /**
     * Fields
     */
    protected int totalCount;
    /**
     * Starts at 1, and the listener loads nothing until a subclass moves it above 1.
     */
    protected int currentPage = 1;
    protected boolean loading = false;
    protected ItemListAdapter adapter;
    protected View footerView;
    protected View progressView;

    protected void bindAdapter(ListView listView, ItemListAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    protected void addFooter(ListView listView) {
        // Inflated without a parent, added, then hidden at once, which also clears loading.
        footerView = getLayoutInflater().inflate(R.layout.footer_progress, null, false);
        listView.addFooterView(footerView);
        setFooterVisible(false);
    }

    protected void attachScrollListener(ListView listView) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) { }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (adapter == null) {
                    return;
                }

                int lastVisibleItem = firstVisibleItem + visibleItemCount;
                // Example: firstVisibleItem 12 and visibleItemCount 8 give 20, which equals a
                // totalItemCount of 20, so the end is visible. When not loading and past page 1,
                // another page loads if totalCount exceeds the adapter count; otherwise the footer
                // is removed.
                if (lastVisibleItem == totalItemCount && !loading && currentPage > 1) {
                    if (totalCount > adapter.getCount()) {
                        // The footer change is posted, so it runs after this onScroll callback
                        // returns.
                        new Handler().post(new PagedFooterTask(PagedListActivity.this, listView, 0));//add footer progress view
                        setFooterVisible(true);
                        loadMore();
                    } else {
                        new Handler().post(new PagedFooterTask(PagedListActivity.this, listView, 1));//remove footer progress view
                    }
                }
            }
        });
    }

    protected abstract void loadMore();

    protected void setProgressVisible(boolean isVisible) {
        if(progressView != null)
            progressView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    protected final void setFooterVisible(boolean isVisible) {
        if(footerView != null)
            footerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        // loading follows the footer's visibility, so a subclass must call setFooterVisible(false)
        // when a page arrives, or no further page will load.
        loading = isVisible;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) { }
}
