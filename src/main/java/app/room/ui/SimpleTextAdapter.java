/*
 * Adapter that puts one string per row into the textview_title of the add_student_select_item
 * layout. It keeps the view holder in the row's tag for reuse.
 */
package app.room.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.ItemListAdapter;

/**
 * 단순 문자열 아이템이 들어가는 ListAdapter
 */
public final class SimpleTextAdapter extends ItemListAdapter<String> {

    public SimpleTextAdapter(Context context, ArrayList<String> items) {
        super(context, items);
    }

    @Override
    public final View getView(int i, View itemView, ViewGroup parent) {
        SimpleTextHolder holder;

        // Inflate and build a holder only for a fresh row; a recycled row brings its holder back
        // through getTag.
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.add_student_select_item, parent, false);
            holder = new SimpleTextHolder();
            holder.textView = itemView.findViewById(R.id.textview_title);
            itemView.setTag(holder);
        } else
            holder = (SimpleTextHolder) itemView.getTag();

        // Each item is set as the row's text exactly as stored in the list.
        holder.textView.setText((CharSequence) items.get(i));
        return itemView;
    }

    public final class SimpleTextHolder {
        public TextView textView;
    }

}
