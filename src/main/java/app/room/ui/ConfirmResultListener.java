/*
 * Dialog callback for the seat reservation confirm screen that either sends a seat reservation
 * request or closes the screen, depending on the type it was built with. For type 0 it reads the
 * room and seat numbers from the activity's intent, turns the first selected time button into a
 * minute count, and passes both to the API client. It returns without finishing the activity. Any
 * other type sets RESULT_OK and finishes the activity at once.
 */
package app.room.ui;

import android.app.Activity;
import android.view.View;

import network.ApiClient;
import dialog.DialogCallback;
import mmm.slpck.selrimex.R;
import mmm.slpck.selrimex.ui.room.SeatReserveConfirmActivity;

public final class ConfirmResultListener implements DialogCallback {

    public final int type;

    public final SeatReserveConfirmActivity activity;

    public ConfirmResultListener(SeatReserveConfirmActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onResult(int which, Object data) {
        switch (this.type) {
            case 0 : {
                // The request is sent only when which is 3; for any other which in type 0 the
                // method still returns without closing the screen.
                if (which == 3) {
                    activity.showLoadingDialog();

                    // 예약완료하기
                    final String roomNo = activity.getIntent().getStringExtra("roomNo");
                    final String seatNo = activity.getIntent().getStringExtra("seatNo");

                    final ApiClient remoteClient = ApiClient.getInstance();

                    int userTime = 0;
                    String userTimeStr = null;

                    // 선택된 버튼의 이용시간 (분 단위)
                    for (Object child : activity.seatViews) {
                        View v = (View) child;
                        if (!v.isSelected())
                            continue;

                        // Minutes step by 30 from the custom button (30) up to time8 (270). A
                        // selected view whose id is not listed leaves userTime at 0, so the string
                        // sent is "0".
                        switch (v.getId()) {
                            case R.id.carrel_reserve_time_custom: {
                                userTime = 30;
                                break;
                            }
                            case R.id.carrel_reserve_time1: {
                                userTime = 60;

                                break;
                            }
                            case R.id.carrel_reserve_time2: {
                                userTime = 90;

                                break;
                            }
                            case R.id.carrel_reserve_time3: {
                                userTime = 120;

                                break;
                            }
                            case R.id.carrel_reserve_time4: {
                                userTime = 150;

                                break;
                            }
                            case R.id.carrel_reserve_time5: {
                                userTime = 180;

                                break;
                            }
                            case R.id.carrel_reserve_time6: {
                                userTime = 210;

                                break;
                            }
                            case R.id.carrel_reserve_time7: {
                                userTime = 240;

                                break;
                            }

                            case R.id.carrel_reserve_time8:
                                userTime = 270;
                                break;
                        }

                        userTimeStr = String.valueOf(userTime);
                        break;
                    }

                    // The request is sent with the room and seat numbers and the usage time.
                    remoteClient.requestSetSeat(roomNo, seatNo, userTimeStr);
                }
                // Returning here skips the setResult and finish below, so type 0 never closes the
                // activity from this callback.
                return;
            }
        }

        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
