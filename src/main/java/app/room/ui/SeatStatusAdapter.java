/*
 * List adapter that draws a per-room seat occupancy row with a progress bar, the used and total
 * counts, and a remaining-seats label. Counts arrive as strings. They are parsed to ints for the
 * bar and the arithmetic, while the raw strings are what the row displays.
 */
package app.room.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.ItemListAdapter;
import model.SeatStatusListResult;

public final class SeatStatusAdapter extends ItemListAdapter<SeatStatusListResult.SeatStatusEntry> {

    public SeatStatusAdapter(Context context, ArrayList<SeatStatusListResult.SeatStatusEntry> items) {
        super(context, items);
    }

    @Override
    public final View getView(int i, View itemView, ViewGroup parent) {
        SeatStatusHolder holder;
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.seat_status_item, parent, false);
            holder = new SeatStatusHolder();
            holder.progressBar = itemView.findViewById(R.id.seat_status_progressbar);
            holder.currentText = itemView.findViewById(R.id.textview_current_count);
            holder.maxText = itemView.findViewById(R.id.textview_max_count);
            holder.nameText = itemView.findViewById(R.id.textview_title);
            holder.remainText = itemView.findViewById(R.id.textview_remain);
            itemView.setTag(holder);
        } else
            holder = (SeatStatusHolder) itemView.getTag();

        SeatStatusListResult.SeatStatusEntry item = (SeatStatusListResult.SeatStatusEntry) items.get(i);

        final String maxStr = item.totalSeat, currStr = item.useSeat;

        int max = 0, current = 0;
        // A count that does not parse, including null, falls back to 0. The bar then uses 0 while
        // the text still shows the raw value.
        try { max = Integer.parseInt(maxStr); } catch (NumberFormatException ignore) {}
        try { current = Integer.parseInt(currStr); } catch (NumberFormatException ignore) {}

        holder.progressBar.setMax(max);
        holder.progressBar.setProgress(current);
        // The raw strings are shown, so totalSeat "40" and useSeat "12" display as "12" and "/40".
        holder.currentText.setText(currStr);
        holder.maxText.setText("/" + maxStr);
        holder.nameText.setText(item.roomName);

        // With total 40 and used 12, remain is 28 and is formatted into remain_format in the
        // accent color.
        int remain = max - current;
        int remainColor;

        // Zero and negative values both show the occupied label. For example, total 20 with used
        // 23 gives remain -3, which counts as full.
        if (remain <= 0) {
            remainColor = getContext().getColor(R.color.colorPrimary);
            holder.remainText.setText(R.string.occupy_seat);
        }
        else {
            remainColor = getContext().getColor(R.color.colorAccent);
            String format = getContext().getString(R.string.remain_format);
            holder.remainText.setText(String.format(format, remain));
        }
        holder.remainText.setTextColor(remainColor);

        return itemView;
    }

    public final class SeatStatusHolder {
        public ProgressBar progressBar;
        public TextView
                currentText, maxText, nameText, remainText;
    }
}
