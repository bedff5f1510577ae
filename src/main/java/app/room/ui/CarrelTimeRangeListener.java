/*
 * Handles a tap on a carrel duration button. It makes the tapped button the only selected one and
 * writes the chosen range into the result view: the activity's title text, then " ~ ", then the
 * computed end time. The end time comes from parsing the activity's titleDate and adding the
 * tapped button's length.
 */
package app.room.ui;

import android.view.View;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;

import mmm.slpck.selrimex.R;
import mmm.slpck.selrimex.ui.room.CarrelReserveActivity;

public final class CarrelTimeRangeListener implements android.view.View.OnClickListener {
    public final CarrelReserveActivity activity;
    public final TextView resultView;

    public CarrelTimeRangeListener(CarrelReserveActivity carrelReserveActivity, TextView textView) {
        this.activity = carrelReserveActivity;
        this.resultView = textView;
    }

    @Override
    public final void onClick(View view) {
        // A disabled button is not selected and does not clear the others, but the range text
        // below is still rewritten for it.
        if (view.isEnabled()) {
            view.setSelected(true);
        }
        CarrelReserveActivity carrelReserveActivity = this.activity;
        Iterator it = carrelReserveActivity.timeButtons.iterator();
        while (it.hasNext()) {
            View view2 = (View) it.next();
            // Buttons are told apart by id, so the tapped one is skipped here and keeps its
            // selection.
            if (view.isEnabled() && view.getId() != view2.getId()) {
                view2.setSelected(false);
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append(carrelReserveActivity.titleView.getText());
        sb.append(" ~ ");
        String formatTime;
        int id = view.getId();
        // titleDate must match this pattern exactly, seconds included, or parse throws.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Calendar instance = Calendar.getInstance();
            instance.setTime(simpleDateFormat.parse(carrelReserveActivity.titleDate));
            // each duration button adds its length to the start time (10 = Calendar.HOUR, 12 = Calendar.MINUTE)
            switch (id) {
                // For example, start 13:00 with time_90min gives 14:30, and time_30min gives 13:30.
                // An id not listed here adds nothing, so end equals start.
                case R.id.time_1hours:
                    instance.add(10, 1);
                    break;
                case R.id.time_90min:
                    instance.add(10, 1);
                    instance.add(12, 30);
                    break;
                case R.id.time_2hours:
                    instance.add(10, 2);
                    break;
                case R.id.time_150min:
                    instance.add(10, 2);
                    instance.add(12, 30);
                    break;
                case R.id.time_3hours:
                    instance.add(10, 3);
                    break;
                case R.id.time_210min:
                    instance.add(10, 3);
                    instance.add(12, 30);
                    break;
                case R.id.time_4hours:
                    instance.add(10, 4);
                    break;
                case R.id.time_30min:
                    instance.add(12, 30);
                    break;
            }
            // The end time is formatted by the activity's static formatTime, so the shown text
            // follows that method's format.
            formatTime = CarrelReserveActivity.formatTime(instance);
        } catch (ParseException e) {
            // If parsing fails, the stack trace is printed and the text ends right after " ~ ".
            e.printStackTrace();
            formatTime = "";
        }
        sb.append(formatTime);
        this.resultView.setText(sb.toString());
    }
}
