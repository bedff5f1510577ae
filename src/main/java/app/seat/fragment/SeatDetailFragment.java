/*
 * Shows a reading-room seat's details from string arguments and maps four buttons to confirm
 * dialogs whose actions run on the host MySeatActivity. onCreateView fills the text fields, shows
 * or hides the continuation count, and picks between two layout blocks by reserveYn. onClick opens
 * a dialog per button and acts only once the user confirms, reading roomNo and seatNo back from
 * the arguments at that time. Extend calls the activity's continueSeat and return calls its
 * returnSeat. The beacon button sets the activity's action, enables Bluetooth, and either
 * schedules the activity's scan task or asks for runtime permissions first.
 */
package app.seat.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.BaseDialogFragment;
import app.selrimex.ui.myseat.MySeatActivity;
import util.Log2;

public class SeatDetailFragment extends BaseDialogFragment implements
        View.OnClickListener {

    /**
     * Empty public constructor; the arguments Bundle must be set before use, since getArguments()
     * is dereferenced without a check.
     */
    public SeatDetailFragment() {

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_seat_detail, container,
                false);
        TextView roomNameText = (TextView) v.findViewById(R.id.tv_seat_room_name);
        TextView timeText = (TextView) v.findViewById(R.id.tv_remain_time);
        TextView seatNoText = (TextView) v.findViewById(R.id.tv_seat_no);
        TextView useTimeText = (TextView) v.findViewById(R.id.tv_use_time);
        TextView continueCountText = (TextView) v.findViewById(R.id.tv_continue_count);
        TextView continueLabel = (TextView) v.findViewById(R.id.tv_continue_label);
        LinearLayout li1 = (LinearLayout) v.findViewById(R.id.li1);
        LinearLayout li2 = (LinearLayout) v.findViewById(R.id.li2);
        TextView continueMaxText = (TextView) v.findViewById(R.id.tv_continue_max);

        // Return, extend, cancel and beacon all share this fragment as listener and are told apart
        // by id in onClick.
        v.findViewById(R.id.btn_seat_return).setOnClickListener(this);

        View extendButton = v.findViewById(R.id.btn_extend);
        extendButton.setOnClickListener(this);

        v.findViewById(R.id.btn_cancel).setOnClickListener(this);

        Button beaconButton = (Button) v.findViewById(R.id.btn_beacon);
        beaconButton.setOnClickListener(this);

        // Every detail arrives as a String argument; reserveYn and outYn are dereferenced below,
        // so both must be present or onCreateView throws NullPointerException.
        String roomNo = getArguments().getString("roomNo");
        String roomNm = getArguments().getString("roomNm");
        String seatNo = getArguments().getString("seatNo");
        String startTm = getArguments().getString("startTm");
        String endTm = getArguments().getString("endTm");
        String timeMark = getArguments().getString("remTm");
        String contCnt = getArguments().getString("contCnt");
        String inLimitTm = getArguments().getString("inLimitTm");
        String outYn = getArguments().getString("outYn");
        String status = getArguments().getString("status");
        String location = getArguments().getString("location");
        String reserveYn = getArguments().getString("reserveYn");
        String reserveTm = getArguments().getString("reserveTm");
        String issueGB = getArguments().getString("issueGB");
        String reservCnt = getArguments().getString("regCnt", "0");

        Log.i("MyTag", "reserveYN: " + reserveYn);

        roomNameText.setText(roomNm);
        // msg_seat_title is a format string that takes the seat number, and getActivity() must be
        // non-null at this point.
        seatNoText.setText(String.format(getActivity().getString(R.string.msg_seat_title), seatNo));
        useTimeText.setText(startTm + "~" + endTm);

        // The continuation row needs contCnt in current/max form; empty text, or text without a
        // second piece, hides all three views. String.split drops trailing empty pieces, so "3"
        // and "3/" both yield one piece and are hidden.
        if (TextUtils.isEmpty(contCnt) || contCnt.split("/").length < 2) {
            continueCountText.setVisibility(View.GONE);
            continueLabel.setVisibility(View.GONE);
            continueMaxText.setVisibility(View.GONE);
        } else {
            // For "2 / 5" the pieces are "2 " and " 5": spaces are stripped from the current
            // count, giving "2", while the maximum keeps its leading space and is formatted into
            // msg_continous_count as " 5".
            String continuousCount = contCnt.split("/")[0].replaceAll(" ", "");
            String continuousMaxCount = contCnt.split("/")[1];

            if (continuousCount != null) {
                continueCountText.setText(continuousCount);
            }

            if (continuousMaxCount != null) {
                // requireContext throws IllegalStateException if the fragment is not attached when
                // the view is built.
                continueMaxText.setText(requireContext().getResources().getString(
                        R.string.msg_continous_count, continuousMaxCount));
            }

        }

        // reserveYn "Y" shows the li2 block with reserveTm in the time field; any other value
        // shows li1 and a time chosen by outYn.
        if (reserveYn.equals("Y")) {
            li1.setVisibility(View.GONE);
            li2.setVisibility(View.VISIBLE);
            timeText.setText(reserveTm);
        } else {
            li1.setVisibility(View.VISIBLE);
            li2.setVisibility(View.GONE);
            continueCountText.setVisibility(View.VISIBLE);
            continueLabel.setVisibility(View.VISIBLE);
            continueMaxText.setVisibility(View.VISIBLE);
            // With outYn "Y" the time field shows inLimitTm; otherwise it shows remTm, which is
            // also logged through Log2.
            if (outYn.equals("Y")) {
                timeText.setText(inLimitTm);
            } else {
                Log2.e(timeMark);
                timeText.setText(timeMark);
            }

        }

        return v;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_extend: // 연장
                // Extend shows the activity's loading dialog, stores roomNo and seatNo on the
                // activity's fields, then calls continueSeat with the same pair read from the
                // arguments at confirm time.
                showConfirmDialog(R.string.confirmCarrelContinue, (typ, sel) -> {
                    // Every handler in this switch acts only for result type 3 and only when the
                    // host context is a MySeatActivity; otherwise the confirmation does nothing.
                    if (typ == 3) {
                        if (getContext() != null) {
                            if ((getContext() != null)
                                    && (getContext() instanceof MySeatActivity)) {
                                String roomNo = getArguments().getString(
                                        "roomNo");
                                String seatNo = getArguments().getString(
                                        "seatNo");
                                ((MySeatActivity) getContext()).showLoadingDialog();
                                ((MySeatActivity) getContext()).roomNo = roomNo;
                                ((MySeatActivity) getContext()).seatNo = seatNo;
                                ((MySeatActivity) getContext()).continueSeat(roomNo,
                                        seatNo);
                            }
                        }
                    }
                });

                break;
            case R.id.btn_seat_return: // 퇴실
                // Return passes roomNo and seatNo from the arguments to the activity's returnSeat,
                // and unlike extend it shows no loading dialog here.
                showConfirmDialog(R.string.confirmCarrelReturn,
                        (typ, sel) -> {
                            if (typ == 3) {
                                if (getContext() != null) {
                                    if ((getContext() != null)
                                            && (getContext() instanceof MySeatActivity)) {
                                        String roomNo = getArguments()
                                                .getString("roomNo");
                                        String seatNo = getArguments()
                                                .getString("seatNo");

                                        ((MySeatActivity) getContext()).returnSeat(
                                                roomNo, seatNo);
                                    }
                                }
                            }
                        });

                break;
            case R.id.btn_cancel: // 예약 취소
                showConfirmDialog(R.string.confirmReservationCancel,
                        (typ, sel) -> {
                            if (typ == 3) {
                                if (getContext() != null) {
                                    if ((getContext() != null)
                                            && (getContext() instanceof MySeatActivity)) {
                                        String roomNo = getArguments()
                                                .getString("roomNo");
                                        String seatNo = getArguments()
                                                .getString("seatNo");

                                        ((MySeatActivity) getContext()).returnSeat(
                                                roomNo, seatNo);
                                    }
                                }
                            }
                        });

                break;
            case R.id.btn_beacon: // 퇴실체크
                // The beacon check needs Bluetooth on and the runtime permissions granted before
                // the activity's scan task is scheduled.
                showConfirmDialog(R.string.confirmCarrelReturnBeacon,
                        (typ, sel) -> {
                            if (typ == 3) {
                                if (getContext() != null) {
                                    if ((getContext() != null)
                                            && (getContext() instanceof MySeatActivity)) {
                                        MySeatActivity activity = (MySeatActivity) getContext();
                                        // The activity's action is set to seatConfirm before
                                        // Bluetooth is enabled and before any scan is scheduled,
                                        // so the field already holds it whichever branch follows.
                                        activity.action = "seatConfirm";
                                        // enable() is called whether or not the permissions
                                        // checked below are granted.
                                        activity.bluetoothAdapter.enable();

                                        int version = Build.VERSION.SDK_INT;
                                        // Scanning starts only when fine location and, from API 31
                                        // on, BLUETOOTH_SCAN and BLUETOOTH_CONNECT are all granted.
                                        // checkSelfPermission needs API 23 or later.
                                        if (activity.checkSelfPermission(Manifest
                                                .permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                                && (version < 31 ||
                                                activity.checkSelfPermission(Manifest
                                                        .permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                                                &&
                                                activity.checkSelfPermission(Manifest
                                                        .permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)) {
                                            // 스캔 시작
                                            activity.scheduleScan(
                                                    activity.startScanTask);
                                        } else {
                                            // When a permission is missing the scan is not
                                            // scheduled in this branch. API 31 and above ask for
                                            // fine location and four Bluetooth permissions, older
                                            // versions for BLUETOOTH and fine location, all with
                                            // request code 1, whose outcome is delivered to the
                                            // activity's onRequestPermissionsResult.
                                            if (version >= 31) {
                                                activity.requestPermissions(new String[]{
                                                        Manifest
                                                                .permission.ACCESS_FINE_LOCATION,
                                                        Manifest
                                                                .permission.BLUETOOTH,
                                                        Manifest
                                                                .permission.BLUETOOTH_SCAN,
                                                        Manifest
                                                                .permission.BLUETOOTH_ADVERTISE,
                                                        Manifest
                                                                .permission.BLUETOOTH_CONNECT
                                                }, 1);
                                            } else {
                                                activity.requestPermissions(new String[]{
                                                        Manifest
                                                                .permission.BLUETOOTH,
                                                        Manifest
                                                                .permission.ACCESS_FINE_LOCATION,
                                                }, 1);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                break;
        }
    }
}
