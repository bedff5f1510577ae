/*
 * List adapter that shows one row per library item, with its libName as the title. Rows are
 * recycled through a holder kept in the view's tag.
 */
package app.room.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.ItemListAdapter;
import model.LibraryInfo;

public final class RoomListAdapter extends ItemListAdapter<LibraryInfo.LibraryItem> {

    public RoomListAdapter(Context context, ArrayList<LibraryInfo.LibraryItem> items) {
        super(context, items);
    }

    @Override
    public final View getView(int i, View itemView, ViewGroup parent) {
        RoomViewHolder holder;

        // A new row is inflated only when no recycled view is offered. The holder saved in the tag
        // avoids repeating findViewById on reuse.
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.room_list_item, parent, false);
            holder = new RoomViewHolder();
            holder.titleView = itemView.findViewById(R.id.textview_title);
            holder.iconView = itemView.findViewById(R.id.room_icon);
            itemView.setTag(holder);
        } else
            holder = (RoomViewHolder) itemView.getTag();

        LibraryInfo.LibraryItem item = (LibraryInfo.LibraryItem) items.get(i);

        holder.titleView.setText(item.libName);
        // The icon is hidden on every row, including recycled ones, so no item ever shows it.
        holder.iconView.setVisibility(View.GONE);

        return itemView;
    }

    public final class RoomViewHolder {
        public TextView titleView;
        public ImageView iconView;
    }

}
