/*
 * Binds reading-room seat statuses to rows: a row is inflated only when none is recycled, then it
 * gets the room name and a formatted count of used and total seats.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.ItemListAdapter;
import model.SeatStatusListResult;

/**
 * One row per reading room, showing its name and its seats in use out of all.
 */
public final class PreferNormalRoomAdapter extends ItemListAdapter<SeatStatusListResult.SeatStatusEntry> {

    public PreferNormalRoomAdapter(Context context, ArrayList<SeatStatusListResult.SeatStatusEntry> items) {
        super(context, items);
    }

    @Override
    public final View getView(int position, View itemView, ViewGroup parent) {
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.prefer_room_list_item, parent, false);
        }
        SeatStatusListResult.SeatStatusEntry item = items.get(position);
        TextView nameText = itemView.findViewById(R.id.prefer_room_name);
        TextView countText = itemView.findViewById(R.id.prefer_room_count);
        nameText.setText(item.roomName);
        // prefer_room_count_format gets useSeat as its first format argument and totalSeat as its
        // second, so for a room with 12 of 40 seats taken they arrive as 12 then 40.
        countText.setText(getContext().getString(R.string.prefer_room_count_format, item.useSeat, item.totalSeat));
        return itemView;
    }
}
