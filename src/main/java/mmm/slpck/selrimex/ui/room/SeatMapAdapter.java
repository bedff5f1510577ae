/*
 * Turns a list of time slots into rows, each showing a formatted time and three seat cells; which
 * seats the cells show depends on pageIndex. getView builds a row's cells once and keeps them in a
 * RowViewHolder tag for recycled rows, then for each cell looks up the seat's status in the slot,
 * labels and enables its button, and counts how many consecutive rows from this one keep the seat
 * free. Tapping an enabled cell passes the time, seat index, time key, room number and that free
 * length to the host, which must implement SeatSelectListener.
 */
package mmm.slpck.selrimex.ui.room;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.selrimex.ui.common.BaseActivity;
import app.selrimex.ui.common.ItemListAdapter;

import model.SeatMapResponse;

public final class SeatMapAdapter extends ItemListAdapter<SeatMapResponse.MapTimeList> {
    /**
     * Number of seat cells per row and also the page width, so page p shows seat indexes 3p to
     * 3p+2.
     */
    public final int columnCount;
    public final BaseActivity host;
    /**
     * Page of seats being shown; starts at 0 and is read only in getView, so a new value affects a
     * row only when that row is bound again.
     */
    public int pageIndex;

    /**
     * Receives a tap on a free seat: display time, seat index, four-character time key, room
     * number, and the free length counted in getView in steps of 30.
     */
    public interface SeatSelectListener {
        void onSeatClick(String time, int seatNo, String reservationTime, String seatText, int duration);
    }

    public final class RowViewHolder {
        public ArrayList<View> seatViews;
        public LinearLayout seatContainer;
        public TextView titleView;
    }

    public SeatMapAdapter(BaseActivity activity, SeatSelectListener listener) {
        super(activity, new ArrayList());
        this.columnCount = 3;
        // The listener is stored as the host activity, so the object passed in must be a
        // BaseActivity as well as a SeatSelectListener.
        this.host = (BaseActivity) listener;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        RowViewHolder viewHolder;
        View rowView;

        // New rows inflate the cell layout columnCount times, with a divider before every cell
        // except the first, and keep the cells in the holder; recycled rows reuse that holder, so
        // cells are never added twice.
        if (convertView == null) {
            rowView = this.inflater.inflate(2131427505, parent, false);
            viewHolder = new RowViewHolder();
            viewHolder.seatViews = new ArrayList();
            viewHolder.titleView = (TextView) rowView.findViewById(2131231410);
            viewHolder.seatContainer = (LinearLayout) rowView.findViewById(2131231094);

            viewHolder.seatViews.clear();
            for (int i = 0; i < this.columnCount; i++) {
                final View seatView = this.inflater.inflate(2131427541, viewHolder.seatContainer, false);
                if (i > 0) {
                    View divider = this.inflater.inflate(2131427540, viewHolder.seatContainer, false);
                    viewHolder.seatContainer.addView(divider);
                }
                viewHolder.seatContainer.addView(seatView);
                viewHolder.seatViews.add(seatView);
            }

            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
            viewHolder = (RowViewHolder) convertView.getTag();
        }

        SeatMapResponse.MapTimeList timeSlot = (SeatMapResponse.MapTimeList) this.items.get(position);
        String timeData = timeSlot.timePeriod;
        String formattedTime;
        // The first four characters of timePeriod give both strings: "0930" becomes the title
        // "09:30" and the key "0930"; a missing or shorter value gives empty strings for both.
        if (!TextUtils.isEmpty(timeData) && timeData.length() >= 4) {
            formattedTime = timeData.substring(0, 2) + ":" + timeData.substring(2, 4);
        } else {
            formattedTime = "";
        }

        String timeKey;
        if (timeSlot.timePeriod != null && timeSlot.timePeriod.length() >= 4) {
            timeKey = timeSlot.timePeriod.substring(0, 4);
        } else {
            timeKey = "";
        }

        viewHolder.titleView.setText(formattedTime);

        ArrayList<View> seatViews = viewHolder.seatViews;
        ArrayList<SeatMapResponse.MapTimeSlot> infos = timeSlot.timeSlots;
        int infoCount = infos.size();

        for (int col = 0; col < seatViews.size(); ++col) {
            View cellRoot = seatViews.get(col);
            // Position of this cell's seat within the slot's list: on page 1 the second cell (col
            // 1) reads seat 4. A cell whose index is past the end of that list is hidden.
            final int seatIndex = (this.columnCount * this.pageIndex) + col;
            View overlay = cellRoot.findViewById(2131231241);
            final TextView actionButton = (TextView) cellRoot.findViewById(2131231403);
            String statusCode;
            if (infoCount > seatIndex) {
                statusCode = infos.get(seatIndex).status;
                overlay.setVisibility(View.VISIBLE);
                int labelRes = 0;

                // Only the numeric status codes 0, 5, 7 and 10 get a label; any other value leaves
                // the button blank. Only status "0" enables the button.
                if (!TextUtils.isEmpty(statusCode) && TextUtils.isDigitsOnly(statusCode)) {
                    switch (Integer.parseInt(statusCode)) {
                        case 0:
                            labelRes = 2131689853;
                            break;
                        case 5:
                            labelRes = 2131689863;
                            break;
                        case 7:
                            labelRes = 2131689862;
                            break;
                        case 10:
                            labelRes = 2131689859;
                            break;
                    }
                }

                actionButton.setText(labelRes == 0 ? "" : this.getContext().getString(labelRes));
                actionButton.setEnabled(TextUtils.equals("0", statusCode));
                final String seatText = infos.get(seatIndex).roomNo;

                // Adds 30 for every consecutive slot from this row on in which this seat is still free
                int totalOffset = 0;
                // Counting starts at the current row, so a free seat gets at least 30. For
                // example, three free slots followed by a taken one give 90. A null slot, or one
                // without this seat, also stops the count
                for (int next = position; next < this.items.size(); ++next) {
                    SeatMapResponse.MapTimeList nextSlot = (SeatMapResponse.MapTimeList) this.items.get(next);
                    boolean available = nextSlot != null && nextSlot.timeSlots.size() > seatIndex && TextUtils.equals("0", ((SeatMapResponse.MapTimeSlot) nextSlot.timeSlots.get((this.columnCount * this.pageIndex) + col)).status);
                    if (!available) {
                        break;
                    }
                    totalOffset += 30;
                }

                // Final copies are captured for the click listener, and each bind replaces the
                // listener, so a recycled cell never reports an earlier row's values.
                final int offsetValue = totalOffset;
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        if (SeatMapAdapter.this.host != null) {
                            ((SeatSelectListener) SeatMapAdapter.this.host).onSeatClick(formattedTime, seatIndex, timeKey, seatText, offsetValue);
                        }
                    }
                });
            } else {
                overlay.setVisibility(View.INVISIBLE);
            }
        }

        return rowView;
    }
}
