package app.room.ui;

import android.view.View;

import java.util.Iterator;

import mmm.slpck.selrimex.R;
import mmm.slpck.selrimex.ui.room.CarrelScheduleActivity;

public final class CarrelScheduleSlotListener implements android.view.View.OnClickListener {
    public final CarrelScheduleActivity activity;

    public CarrelScheduleSlotListener(CarrelScheduleActivity carrelScheduleActivity) {
        this.activity = carrelScheduleActivity;
    }

    @Override
    public final void onClick(View view) {
        // Each day view must carry an Integer under TAG_INDEX and a value under TAG_RESERVE_DATE.
        // A missing tag throws NullPointerException.
        int intValue = ((Integer) view.getTag(R.id.TAG_INDEX)).intValue();
        CarrelScheduleActivity carrelScheduleActivity = this.activity;
        carrelScheduleActivity.selectedDayIndex = intValue;
        Iterator it = carrelScheduleActivity.dayViews.iterator();
        int i = 0;
        // Selection is matched by list position, so TAG_INDEX must equal the view's index in dayViews.
        while (it.hasNext()) {
            ((View) it.next()).setSelected(i == carrelScheduleActivity.selectedDayIndex);
            i++;
        }
        carrelScheduleActivity.loadSchedule(view.getTag(R.id.TAG_RESERVE_DATE).toString());
    }
}
