/*
 * Adds or removes the memo list fragment's footer view when run from a Handler post. Action 0 adds
 * it only when the list has no footer. Any other value removes it only when a footer exists, so
 * repeated posts add it at most once.
 */
package app.selrimex.ui.common;

import android.widget.ListView;

import app.memo.MemoListFragment;

public final class FragmentFooterTask implements Runnable {
    private final int action;
    private final ListView listView;
    private final MemoListFragment fragment;

    protected FragmentFooterTask(MemoListFragment fragment, ListView listView, int action) {
        this.action = action;
        this.fragment = fragment;
        this.listView = listView;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                if (listView.getFooterViewsCount() == 0) {
                    listView.addFooterView(fragment.footerView);
                }
                break;
            default:
                if (listView.getFooterViewsCount() > 0) {
                    listView.removeFooterView(fragment.footerView);
                }
                break;
        }
    }
}
