/*
 * Manages up to four preferred-seat slots. onCreate binds four SeatRow view groups from the
 * layout, attaches cancel and assign listeners to each row's icons, resets the labels, then
 * registers with ApiClient and calls loadSeats with the loading dialog shown. A successful
 * "/mySelSeat.php" reply resets every row and then marks rows as booked, in order, from
 * result.seats. A successful "/insertMySelSeat.php" reply, or a child activity returning RESULT_OK
 * for request code 5, calls loadSeats again.
 */
package mmm.slpck.selrimex.ui.setting;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import app.room.ui.WindowInsetsAndMapperHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.ActionBarView;
import app.selrimex.ui.common.BaseActivity;

import app.xmlparse.XmlResponseParser;

import model.BaseResponse;
import model.MySelSeatResult;

import network.ApiClient;
import network.ResponseListener;

public class PreferSeatActivity extends BaseActivity implements ResponseListener {

    /**
     * Filled once in onCreate, in layout order, so a row's index is its slot number minus one.
     */
    public final ArrayList<SeatRow> seatRows = new ArrayList<>();
    /**
     * Replaced by the seats list of each successful "/mySelSeat.php" reply.
     */
    public ArrayList<MySelSeatResult.RoomItem> bookedSeatList = new ArrayList<>();

    /**
     * Holds the container, two icons and label of one slot; its constructor uses the activity's
     * findViewById, so rows can only be built after setContentView.
     */
    public final class SeatRow {

        public final PreferSeatActivity preferSeatActivity = PreferSeatActivity.this;
        public final View seatContainer;
        public final View selectedIcon;
        public final View availableIcon;
        public final TextView seatLabel;

        public SeatRow(int container, int selectedIcon, int availableIcon, int label) {
            this.seatContainer = findViewById(container);
            this.selectedIcon = findViewById(selectedIcon);
            this.availableIcon = findViewById(availableIcon);
            this.seatLabel = findViewById(label);
        }

        /**
         * true enables the container, shows the selected icon and hides the available one; false
         * does the reverse; the label is set in both cases.
         */
        public final void updateSeat(String label, boolean isSelected) {
            this.seatContainer.setEnabled(isSelected);
            this.selectedIcon.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            this.availableIcon.setVisibility(isSelected ? View.GONE : View.VISIBLE);
            this.seatLabel.setText(label);
        }
    }

    @Override
    public final void onResponse(String endpoint, String xml) {
        if (isFinishing()) return;

        if ("/mySelSeat.php".equals(endpoint)) {
            MySelSeatResult result = XmlResponseParser.parseResponse(endpoint, xml, MySelSeatResult.class);
            if ("0".equals(result.resultCode)) {

                // 즐겨 찾는 좌석 리스트
                for (SeatRow seatRow : seatRows) {
                    // Every row is reset first so slots past the returned count lose old labels;
                    // with three seats, rows 0-2 become booked and row 3 reads as none.
                    seatRow.updateSeat(getString(R.string.select_none), false);
                }

                bookedSeatList = result.seats;
                if (!bookedSeatList.isEmpty()) {
                    int index = 0;
                    for (MySelSeatResult.RoomItem roomItem : bookedSeatList) {
                        // index only moves forward while it is in range, so any seats past the
                        // fourth are skipped.
                        if (index < seatRows.size()) {
                            // The label is the room name, a space, the seat number, then the
                            // booked string.
                            String label = roomItem.roomName + " " + roomItem.seatNo + getString(R.string.booked);
                            seatRows.get(index++).updateSeat(label, true);
                        }
                    }
                }

            } else {
                showAlertResId(R.string.alert_msg_network_error);
            }
            // Runs after both the success and the alert branch of this endpoint.
            dismissLoadingDialog();

        } else if ("/insertMySelSeat.php".equals(endpoint)) {
            // 즐겨 찾는 좌석 좌석 등록시 넘어오는 onResponse!!
            BaseResponse result = XmlResponseParser.parseResponse(endpoint, xml, BaseResponse.class);
            if ("0".equals(result.resultCode)) {
                // On success the loading dialog is left up and loadSeats is called; only the error
                // branch dismisses it here.
                ApiClient.getInstance().loadSeats();
            } else {
                showAlert(valueOrDefault(result.resultMessage));
                dismissLoadingDialog();
            }

        }
    }

    @Override
    public final void onFailure(String endPoint) {
        if (isFinishing()) return;

        // Both endpoints share the same alert-then-dismiss handling.
        if ("/mySelSeat.php".equals(endPoint)
                || "/insertMySelSeat.php".equals(endPoint)) {
            showAlertResId(R.string.alert_msg_network_error);
            dismissLoadingDialog();
        }
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 5 with RESULT_OK reloads; the dialog is shown before loadSeats is
        // called.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            showLoadingDialog();
            ApiClient.getInstance().loadSeats();
        }


    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prefer_seat_management);
        if (Build.VERSION.SDK_INT >= 30) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }

        View container = findViewById(R.id.page_container);
        WindowInsetsAndMapperHelper insetsListener = new WindowInsetsAndMapperHelper(19);
        ViewCompat.setOnApplyWindowInsetsListener(container, insetsListener);

        // 즐겨 찾는 좌석 init
        seatRows.add(new SeatRow(R.id.prefer_room_seat_1, R.id.my_seat_enable_image, R.id.my_seat_disable_image, R.id.my_seat_lab));
        seatRows.add(new SeatRow(R.id.prefer_room_seat_2, R.id.my_seat_enable_image_2, R.id.my_seat_disable_image_2, R.id.my_seat_lab_2));
        seatRows.add(new SeatRow(R.id.prefer_room_seat_3, R.id.my_seat_enable_image_3, R.id.my_seat_disable_image_3, R.id.my_seat_lab_3));
        seatRows.add(new SeatRow(R.id.prefer_room_seat_4, R.id.my_seat_enable_image_4, R.id.my_seat_disable_image_4, R.id.my_seat_lab_4));

        // index counts rows in step with the loop, so each CancelSeatListener gets its row's slot
        // index.
        int index = 0;
        for (SeatRow seatRow : seatRows) {
            seatRow.selectedIcon.setOnClickListener(new CancelSeatListener(seatRow, index)); // 즐겨 찾는 좌석 셀 취소 버튼 등록

            seatRow.availableIcon.setOnClickListener(new OpenNormalRoomListener(seatRow)); // 즐겨 찾는 좌석 셀 지정 버튼 등록
            seatRow.updateSeat(getString(R.string.select_none), false); // 즐겨 찾는 좌석 셀 라벨 초기화
            index++;
        }

        // Registration comes before the first loadSeats call.
        ApiClient.getInstance().addListener(this);
        showLoadingDialog();
        ApiClient.getInstance().loadSeats();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ApiClient.getInstance().removeListener(this);
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (actionBar != null)
            actionBar.setButtonTitle(ActionBarView.ActionBarButton.BACK_TITLE_ID, R.string.prefer_seat_manage);
    }
}
