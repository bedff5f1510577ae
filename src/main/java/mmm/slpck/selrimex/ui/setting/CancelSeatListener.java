/*
 * Posts a delete request for one preferred seat when its row's remove control is tapped. It reads
 * the RoomItem at a fixed index of the activity's bookedSeatList and sends that item's roomNo and
 * seatNo with crud "D".
 */
package mmm.slpck.selrimex.ui.setting;

import android.view.View;

import model.MySelSeatResult;

import network.ApiClient;
import network.RequestParams;

/**
 * 선호 좌석 삭제 요청 Listener
 */
public final class CancelSeatListener implements View.OnClickListener {

    /**
     * The row this listener was created for, and the index of its seat in bookedSeatList.
     */
    public final PreferSeatActivity.SeatRow owner;
    public final int position;

    public CancelSeatListener(PreferSeatActivity.SeatRow o, int position) {
        this.owner = o;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        PreferSeatActivity activity = this.owner.preferSeatActivity;

        // The index was fixed when the row was built, so a null or shorter list makes the tap do
        // nothing instead of reading out of range.
        if (activity.bookedSeatList != null && activity.bookedSeatList.size() > this.position) {
            activity.showLoadingDialog();
            MySelSeatResult.RoomItem item = (MySelSeatResult.RoomItem) activity.bookedSeatList.get(this.position);

            ApiClient client = ApiClient.getInstance();
            RequestParams params = new RequestParams();
            RequestParams.putUserAndValue(client.prefs, params, "userID", "roomNo", item.roomNo);
            params.put("seatNo", item.seatNo);
            params.put("crud", "D");

            client.request(1, "https://mobileid.example/mobile/MAN".concat("/insertMySelSeat.php"), (RequestParams) params, "/insertMySelSeat.php");
        }
    }
}
