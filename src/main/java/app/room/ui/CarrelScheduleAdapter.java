/*
 * Binds each carrel floor item to a list row that shows its main title and subtitle, starting from
 * an empty item list held by the base adapter. A new row is inflated once and keeps its two text
 * views in a holder stored as the view's tag, so recycled rows skip the lookups.
 */
package app.room.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import model.CarrelListResponse;

import java.util.ArrayList;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.BaseActivity;
import app.selrimex.ui.common.ItemListAdapter;

public final class CarrelScheduleAdapter extends ItemListAdapter<CarrelListResponse.CarrelFloorItem> {

    public final class ScheduleRowHolder {
        public TextView titleView;
        public TextView subtitleView;
    }

    public CarrelScheduleAdapter(BaseActivity baseActivity) {
        super(baseActivity, new ArrayList());
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        ScheduleRowHolder placeholder;
        View view2;
        if (view == null) {
            view2 = this.inflater.inflate(R.layout.room_carrel_item, viewGroup, false);
            placeholder = new ScheduleRowHolder();
            placeholder.titleView = (TextView) view2.findViewById(R.id.r_title);
            placeholder.subtitleView = (TextView) view2.findViewById(R.id.r_content);
            view2.setTag(placeholder);
        } else {
            view2 = view;
            // A recycled view must have been built by this method, because its tag is cast to the
            // holder type.
            placeholder = (ScheduleRowHolder) view.getTag();
        }
        CarrelListResponse.CarrelFloorItem item = this.items.get(position);
        placeholder.titleView.setText(item.mainTitle);
        placeholder.subtitleView.setText(item.subTitle);
        return view2;
    }
}
