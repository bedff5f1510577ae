package autoscroll;

import j.G_2;

/**
 * AutoScroller casts itself to this class to reach targetListView for its scroll checks and
 * scrolling.
 */
public final class ListViewAutoScroller extends AutoScroller {

    public final G_2 targetListView;

    public ListViewAutoScroller(G_2 listView) {
        super(listView);

        this.targetListView = listView;
    }
}
