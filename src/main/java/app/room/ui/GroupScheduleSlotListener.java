package app.room.ui;

import android.view.View;

import java.util.Iterator;

import mmm.slpck.selrimex.R;
import mmm.slpck.selrimex.ui.room.GroupScheduleActivity;

public final class GroupScheduleSlotListener implements android.view.View.OnClickListener {
    public final GroupScheduleActivity activity;

    public GroupScheduleSlotListener(GroupScheduleActivity groupScheduleActivity) {
        this.activity = groupScheduleActivity;
    }

    @Override
    public final void onClick(View view) {
        // Each date view must carry an Integer under roomschedule_time_tag_index and a value under
        // roomschedule_time_tag_date. A missing tag throws NullPointerException.
        int intValue = ((Integer) view.getTag(R.id.roomschedule_time_tag_index)).intValue();
        GroupScheduleActivity groupScheduleActivity = this.activity;
        groupScheduleActivity.selectedDateIndex = intValue;
        Iterator it = groupScheduleActivity.dateViews.iterator();
        int i = 0;
        // Selection is matched by list position, so the index tag must equal the view's index in
        // dateViews.
        while (it.hasNext()) {
            ((View) it.next()).setSelected(i == groupScheduleActivity.selectedDateIndex);
            i++;
        }
        groupScheduleActivity.loadSeatMap(view.getTag(R.id.roomschedule_time_tag_date).toString());
    }
}
