/*
 * List adapter for group memo items, showing the group name and a flag icon in each row. It uses
 * the same holder-in-tag recycling as the board list.
 */
package app.memo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.selrimex.ui.common.ItemListAdapter;

import model.GroupMemoResponse;

public final class GroupListAdapter extends ItemListAdapter<GroupMemoResponse.GroupMemoItem> {

    public final class GroupViewHolder {

        public TextView titleText;

        public ImageView iconImage;
    }

    public GroupListAdapter(Context context, ArrayList arrayList) {
        super(context, arrayList);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        GroupViewHolder holder;
        // Only freshly inflated rows pay for findViewById; recycled rows get their GroupViewHolder
        // back from the tag.
        if (view == null) {
            view = this.inflater.inflate(2131427508, viewGroup, false);
            holder = new GroupViewHolder();
            holder.titleText = (TextView) view.findViewById(2131231411);
            holder.iconImage = (ImageView) view.findViewById(2131231045);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }
        GroupMemoResponse.GroupMemoItem item = (GroupMemoResponse.GroupMemoItem) this.items.get(i);
        holder.titleText.setText(item.groupName);
        // The icon appears only when newYn equals "Y". This branch runs on every bind, so a
        // recycled row takes the state of its new item.
        holder.iconImage.setVisibility("Y".equals(item.newYn) ? 0 : 8);
        return view;
    }
}
