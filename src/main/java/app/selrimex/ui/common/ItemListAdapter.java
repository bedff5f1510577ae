/*
 * Base list adapter that serves rows from its own items list, not from the list passed to the
 * constructor. addItems appends to that list and clear empties it, each followed by
 * notifyDataSetChanged so the view redraws. getCount and getItem read only that list.
 */
package app.selrimex.ui.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

abstract public class ItemListAdapter<T> extends ArrayAdapter<T> {
    public LayoutInflater inflater;
    public final ArrayList<T> items = new ArrayList<>();

    protected ItemListAdapter(Context context, ArrayList<T> list) {
        super(context, 0, list);
        inflater = LayoutInflater.from(context);
    }

    public final void addItems(List<T> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public final void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final T getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int i) {
        return 0;
    }
}
