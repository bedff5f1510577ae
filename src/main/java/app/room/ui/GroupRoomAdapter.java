/*
 * Lists group study rooms: each row shows the item's main title and room name, plus an image that
 * opens a dialog about that room. Rows follow the view-holder pattern, caching their three views
 * in the tag. The click handler reads the public activity field, which the constructor leaves
 * null, so that field must be set before any tap.
 */
package app.room.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dialog.ConfirmDialog;
import network.ApiClient;
import model.StudyRoomSummaryResult;

import java.util.ArrayList;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.ItemListAdapter;
import mmm.slpck.selrimex.ui.room.GroupRoomActivity;

public final class GroupRoomAdapter extends ItemListAdapter<StudyRoomSummaryResult.RoomItem> {
    public GroupRoomActivity activity;

    public final class RoomRowHolder {
        public TextView titleView;
        public TextView subtitleView;
        public ImageView imageView;
    }

    public GroupRoomAdapter(Context context, ArrayList arrayList) {
        super(context, arrayList);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        RoomRowHolder roomRowHolder;
        final StudyRoomSummaryResult.RoomItem roomItem = (StudyRoomSummaryResult.RoomItem) this.items.get(i);
        if (view == null) {
            view = this.inflater.inflate(R.layout.room_group_room_item, viewGroup, false);
            roomRowHolder = new RoomRowHolder();
            roomRowHolder.titleView = (TextView) view.findViewById(R.id.r_title);
            roomRowHolder.subtitleView = (TextView) view.findViewById(R.id.r_content);
            roomRowHolder.imageView = (ImageView) view.findViewById(R.id.room_group_room_item_description);
            view.setTag(roomRowHolder);
        } else {
            roomRowHolder = (RoomRowHolder) view.getTag();
        }
        roomRowHolder.titleView.setText(roomItem.mainTitle);
        roomRowHolder.subtitleView.setText(roomItem.roomName);
        // shows the room description in a dialog, replacing any open one
        roomRowHolder.imageView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GroupRoomActivity groupRoomActivity = GroupRoomAdapter.this.activity;
                // The message is the stud_room_name string with the room name filled in as its
                // format argument.
                String message = groupRoomActivity.getString(R.string.stud_room_name, new Object[]{roomItem.roomName});
                Dialog dialog = groupRoomActivity.alertDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                groupRoomActivity.alertDialog = new ConfirmDialog(groupRoomActivity, 33, message, null, null);
                // The room's picture is loaded from photoUrl as the ID card loads its photo.
                ImageView picture = groupRoomActivity.alertDialog.findViewById(R.id.dialog_image);
                picture.setVisibility(View.VISIBLE);
                // The photo path goes through ApiClient.resolveUrl before Glide fetches it, and
                // Glide.with ties the load to the activity.
                Glide.with(groupRoomActivity).load(ApiClient.getInstance().resolveUrl(roomItem.photoUrl)).into(picture);
                groupRoomActivity.alertDialog.show();
            }
        });
        return view;
    }
}
