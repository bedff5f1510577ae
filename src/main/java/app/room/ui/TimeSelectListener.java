/*
 * Click handler for the reservation time buttons that marks the clicked button as the only
 * selected one. It then shows a "start ~ end" range in a given TextView. The start text is copied
 * from the activity's titleView. The end is computed by parsing activity.titleDate and adding the
 * duration tied to the clicked button's id.
 */
package app.room.ui;

import android.view.View;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import mmm.slpck.selrimex.R;
import mmm.slpck.selrimex.ui.room.SeatReserveConfirmActivity;

public final class TimeSelectListener implements View.OnClickListener {

    public final SeatReserveConfirmActivity activity;
    public final TextView timeView;

    public TimeSelectListener(SeatReserveConfirmActivity activity, TextView timeView) {
        this.activity = activity;
        this.timeView = timeView;
    }

    @Override
    public final void onClick(View v) {
        // A disabled button is never marked selected, and the loop below then skips every view as
        // well.
        if (v.isEnabled())
            v.setSelected(true);

        // 클릭시 다른 뷰는 false
        for (Object child : activity.seatViews) {
            View otherChild = (View) child;
            if (!v.isEnabled())
                continue;

            if (v.getId() != otherChild.getId())
                otherChild.setSelected(false);
        }

        StringBuilder timeStr = new StringBuilder();
        timeStr.append(activity.titleView.getText()).append(" ~ ");

        int id = v.getId();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String endDateTime;

        try {
            // 시작 시각에서 endTime 계산
            Calendar calendar = Calendar.getInstance();
            // titleDate must match yyyy-MM-dd HH:mm:ss. If it fails to parse, the end part is
            // left empty.
            calendar.setTime(format.parse(activity.titleDate));

            // 선택된 버튼에 따라 endTime 설정
            switch (id) {
                case  R.id.carrel_reserve_time_custom :
                    calendar.add(Calendar.MINUTE, 30);
                    break;
                case  R.id.carrel_reserve_time1 :
                    calendar.add(Calendar.HOUR, 1);
                    break;
                case  R.id.carrel_reserve_time2 :
                    calendar.add(Calendar.HOUR, 1);
                    calendar.add(Calendar.MINUTE, 30);
                    break;
                case  R.id.carrel_reserve_time3 :
                    calendar.add(Calendar.HOUR, 2);
                    break;
                case  R.id.carrel_reserve_time4 :
                    calendar.add(Calendar.HOUR, 2);
                    calendar.add(Calendar.MINUTE, 30);
                    break;
                case  R.id.carrel_reserve_time5 :
                    calendar.add(Calendar.HOUR, 3);
                    break;
                case  R.id.carrel_reserve_time6 :
                    calendar.add(Calendar.HOUR, 3);
                    calendar.add(Calendar.MINUTE, 30);
                    break;
                case  R.id.carrel_reserve_time7 :
                    calendar.add(Calendar.HOUR, 4);
                    break;
                case  R.id.carrel_reserve_time8 :
                    calendar.add(Calendar.HOUR, 4);
                    calendar.add(Calendar.MINUTE, 30);
                    break;
                default:
                    break;
            }

            // The end text is whatever SeatReserveConfirmActivity.formatTime produces from the
            // adjusted calendar.
            endDateTime = SeatReserveConfirmActivity.formatTime(calendar);
        } catch (ParseException e) {
            e.printStackTrace();
            // On a parse failure the shown text ends right after " ~ ", with no end time.
            endDateTime = "";
        }

        timeStr.append(endDateTime);
        timeView.setText(timeStr.toString());
    }
}
