package app.analytics;

import dialog.DialogCallback;
import mmm.slpck.selrimex.ui.room.NormalRoomActivity;
import network.ApiClient;

/**
 * Takes the seat once the reserve dialog is answered with the confirming button (which): shows
 * the loading dialog and asks /setSeatNew.php for the room and seat. The reply reaches the
 * activity under that tag.
 */
public final class ReserveCallback implements DialogCallback {

    public final NormalRoomActivity activity;
    public final String roomNo;
    public final String seatNo;
    public final int confirmWhich;

    public ReserveCallback(NormalRoomActivity activity, String roomNo, String seatNo, int confirmWhich) {
        this.activity = activity;
        this.roomNo = roomNo;
        this.seatNo = seatNo;
        this.confirmWhich = confirmWhich;
    }

    @Override
    public void onResult(int which, Object data) {
        if (which == confirmWhich) {
            activity.showLoadingDialog();
            ApiClient.getInstance().requestSetSeat(roomNo, seatNo);
        }
    }
}
