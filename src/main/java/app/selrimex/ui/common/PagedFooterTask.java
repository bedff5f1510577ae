/*
 * Adds or removes a PagedListActivity's footer view when posted to a Handler. Action 0 adds it
 * only if the list has no footer, and any other value removes it only if one exists. A null list
 * does nothing.
 */
package app.selrimex.ui.common;

import android.widget.ListView;

public final class PagedFooterTask implements Runnable {
    private final int action;
    private final PagedListActivity activity;
    private final ListView listView;

    protected PagedFooterTask(PagedListActivity activity, ListView listView, int action) {
        this.action = action;//0 : add, 1 : remove
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                if(listView != null && listView.getFooterViewsCount() == 0) {
                    listView.addFooterView(activity.footerView);
                }
                break;
            default:
                if (listView != null && listView.getFooterViewsCount() > 0) {
                    listView.removeFooterView(activity.footerView);
                }
                break;
        }
    }
}
