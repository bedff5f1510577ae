package seat;

import android.os.Bundle;

import dialog.DialogCallback;
import mmm.slpck.selrimex.ui.push.PushPreferSeatActivity;
import mmm.slpck.selrimex.ui.room.SeatTicketingActivity;
import model.MySelSeatResult;

/**
 * Answers the seat pick of PushPreferSeatActivity: a picked seat (2, its position) opens the seat
 * map of its room to take it. The push screen closes either way.
 */
public final class SeatPickListener implements DialogCallback {

    public final PushPreferSeatActivity activity;

    public SeatPickListener(PushPreferSeatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int which, Object data) {
        if (which == 2) {
            MySelSeatResult.RoomItem seat = activity.seats.get((Integer) data);
            Bundle extras = new Bundle();
            extras.putString("room_no", seat.roomNo);
            activity.startActivityWithFlags(SeatTicketingActivity.class, extras, -1);
        }
        activity.finish();
    }
}
