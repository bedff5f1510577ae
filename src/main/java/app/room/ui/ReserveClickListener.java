/*
 * Click handler for a seat in the room list that opens a confirmation dialog to reserve it. It
 * looks up the clicked seat through the index stored in the view's tag, builds the dialog message
 * from the room name and seat number, and passes a ReserveCallback carrying the room and seat
 * numbers to the dialog.
 */
package app.room.ui;

import android.util.Log;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.analytics.ReserveCallback;
import dialog.ConfirmDialog;
import mmm.slpck.selrimex.R;
import mmm.slpck.selrimex.ui.room.NormalRoomActivity;

import model.MySelSeatResult;

public final class ReserveClickListener implements View.OnClickListener {

    public final NormalRoomActivity activity;

    public ReserveClickListener(NormalRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // 선택한 좌석 정보 얻기
        final int selIndex = (int) view.getTag();
        final MySelSeatResult.RoomItem roomItem = (MySelSeatResult.RoomItem) activity.seatList.get(selIndex);

        // time 얻기
        final String titleTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        final String titleDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
        final String titleEndTime = new SimpleDateFormat("HHmm").format(new Date());

        Log.i("MyTag", "titleDate: " + titleTime);

        // 좌석 예약하기 (시간 선택 사용)
         final String reserveFormat = activity.getString(R.string.reserve_format);
        // reserve_format takes two arguments, the room name first and the seat number second.
        String bookBody = String.format(reserveFormat, roomItem.roomName, roomItem.seatNo);

        final String roomNo = roomItem.roomNo;
        final String seatNo = roomItem.seatNo;

        final ReserveCallback reserveCallback =
                new ReserveCallback(activity, roomNo, seatNo, 3);

        // Any dialog the activity already shows is dismissed before being replaced, so at most one
        // stays on screen.
        if (activity.alertDialog != null)
            activity.alertDialog.dismiss();

        activity.alertDialog = new ConfirmDialog(activity,
                18, null,
                bookBody, R.string.negative, R.string.reserve_zero, reserveCallback);
        activity.alertDialog.show();
    }
}
