/*
 * Handles a tap on one of the group room duration buttons in durationViews. It keeps only the
 * tapped button selected and shows the range in the result view: the activity's title text, then "
 * ~ ", then an end time. The end time is the activity's titleDate, parsed with the pattern below,
 * plus the tapped button's length, formatted by GroupReserveActivity.formatTime.
 */
package app.room.ui;

import android.view.View;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;

import mmm.slpck.selrimex.R;
import mmm.slpck.selrimex.ui.room.GroupReserveActivity;

public final class GroupTimeRangeListener implements android.view.View.OnClickListener {
    public final GroupReserveActivity activity;
    public final TextView resultView;

    public GroupTimeRangeListener(GroupReserveActivity groupReserveActivity, TextView textView) {
        this.activity = groupReserveActivity;
        this.resultView = textView;
    }

    @Override
    public final void onClick(View view) {
        // A disabled button changes no selection, but the range text is still rebuilt.
        if (view.isEnabled()) {
            view.setSelected(true);
        }
        GroupReserveActivity groupReserveActivity = this.activity;
        Iterator it = groupReserveActivity.durationViews.iterator();
        while (it.hasNext()) {
            View view2 = (View) it.next();
            // Matching by id keeps the tapped button selected while every other button is cleared.
            if (view.isEnabled() && view.getId() != view2.getId()) {
                view2.setSelected(false);
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append(groupReserveActivity.titleView.getText());
        sb.append(" ~ ");
        String formatTime;
        int id = view.getId();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Calendar instance = Calendar.getInstance();
            // titleDate must include seconds, or parse throws and the catch below takes over.
            instance.setTime(simpleDateFormat.parse(groupReserveActivity.titleDate));
            // each duration button adds its length to the start time (10 = Calendar.HOUR, 12 = Calendar.MINUTE)
            switch (id) {
                // Only the four duration buttons are handled, so any other id leaves end equal to
                // start. For example, start 09:00 with buttonTime1h30 gives 10:30.
                case R.id.buttonTime1:
                    instance.add(10, 1);
                    break;
                case R.id.buttonTime1h30:
                    instance.add(10, 1);
                    instance.add(12, 30);
                    break;
                case R.id.buttonTime2:
                    instance.add(10, 2);
                    break;
                case R.id.buttonTime30:
                    instance.add(12, 30);
                    break;
            }
            formatTime = GroupReserveActivity.formatTime(instance);
        } catch (ParseException e) {
            // On failure the end time is empty, so the view shows the title followed only by " ~
            // ".
            e.printStackTrace();
            formatTime = "";
        }
        sb.append(formatTime);
        this.resultView.setText(sb.toString());
    }
}
