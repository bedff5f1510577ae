/*
 * Binds AutoScroller to one list; the base class casts itself here to reach targetListView for
 * checks and scrolling.
 */
package autoscroll;

import android.widget.ListView;

public final class ListViewAutoScroller extends AutoScroller {

    public final ListView targetListView;

    public ListViewAutoScroller(ListView listView) {
        super(listView);

        this.targetListView = listView;
    }
}
