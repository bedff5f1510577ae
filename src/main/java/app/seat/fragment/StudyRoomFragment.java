/*
 * Shows a study-room or reading-room reservation from string arguments and turns its cancel and
 * return buttons into actions that run after a confirm dialog. onCreateView fills the fields and
 * stores sRoomMainChk in mainChk, which onClick later reads to pick the confirmation message for
 * each button. Cancel hands the reservation number to the host activity's cancelStudyRoom. Return
 * shows the activity's loading dialog and posts a request itself through the shared ApiClient.
 */
package app.seat.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.BaseDialogFragment;
import app.selrimex.ui.myseat.MySeatActivity;
import network.ApiClient;
import network.RequestParams;

public class StudyRoomFragment extends BaseDialogFragment implements
        View.OnClickListener {

    /**
     * Holds sRoomMainChk between onCreateView and onClick; it is null until the view is created,
     * and any value other than "Y" selects the reading-room messages.
     */
    public String mainChk;

    public StudyRoomFragment() {

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_study_room_detail,
                container, false);
        TextView dateText = (TextView) v.findViewById(R.id.tv_date);
        TextView nameText = (TextView) v.findViewById(R.id.tv_room_name);
        TextView locationText = (TextView) v.findViewById(R.id.tv_location);
        TextView timeText = (TextView) v.findViewById(R.id.tv_use_time);
        TextView statusText = (TextView) v.findViewById(R.id.tv_status);

        v.findViewById(R.id.btn_cancel).setOnClickListener(this);
        LinearLayout layoutMain = (LinearLayout) v
                .findViewById(R.id.layoutMain);
        LinearLayout layoutCancel = (LinearLayout) v
                .findViewById(R.id.layoutCancel);
        View returnButton = v.findViewById(R.id.btn_return);
        returnButton.setOnClickListener(this);

        String reserveNo = getArguments().getString("sRoomReserveNO");
        // mainChk is dereferenced a few lines below, so the sRoomMainChk argument must be present.
        mainChk = getArguments().getString("sRoomMainChk");
        String roomNm = getArguments().getString("sRoomNm");
        String roomLoc = getArguments().getString("sRoomLoc");
        String roomUseDt = getArguments().getString("sRoomUseDt");
        String roomUseStm = getArguments().getString("sRoomUseStm");
        String roomUseEtm = getArguments().getString("sRoomUseEtm");
        String roomStat = getArguments().getString("sRoomStat");
        String roomStatNm = getArguments().getString("sRoomStatNm");

        dateText.setText(roomUseDt);

        // The password defaults to empty, so a missing key leaves the name unchanged; with roomNm
        // R1 and sRoomPwd 12 the name reads R1 [비밀번호:12].
        String pwd = getArguments().getString("sRoomPwd", "");

        if (!TextUtils.isEmpty(pwd)) {
            nameText.setText(roomNm + " [비밀번호:" + pwd + "]");
        } else {
            nameText.setText(roomNm);
        }

        locationText.setText(roomLoc);
        timeText.setText(roomUseStm + "~" + roomUseEtm);
        statusText.setText(roomStatNm);
        // Visibility is set only when mainChk is "Y": status "7" shows layoutMain and "5" shows
        // layoutCancel. For any other mainChk value both blocks keep the visibility given by the
        // layout file.
        if (mainChk.equals("Y")) {
            layoutMain.setVisibility("7".equals(roomStat) ? View.VISIBLE
                    : View.GONE);
            layoutCancel.setVisibility("5".equals(roomStat) ? View.VISIBLE
                    : View.GONE);
        }

        return v;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel: // 예약 취소
                // Either mainChk value ends in cancelStudyRoom; only the confirmation text
                // differs.
                showConfirmDialog("Y".equals(mainChk)
                        ? R.string.s_confirm_cancel_studyroom
                        : R.string.s_confirm_cancel_readingroom, (typ, sel) -> {
                    // As in the return handler, nothing happens unless the dialog reports type 3
                    // and the host context is a MySeatActivity.
                    if (typ == 3) {
                        if (getContext() != null) {
                            if ((getContext() != null)
                                    && (getContext() instanceof MySeatActivity)) {
                                String reserveNo = getArguments()
                                        .getString("sRoomReserveNO");
                                ((MySeatActivity) getContext())
                                        .cancelStudyRoom(reserveNo);
                            }
                        }
                    }
                });

                break;
            case R.id.btn_return: // 반납
                showConfirmDialog("Y".equals(mainChk)
                        ? R.string.s_confirm_study_room_return
                        : R.string.s_confirm_reading_room_return, (typ, sel) -> {
                    if (typ == 3) {
                        if (getContext() != null) {
                            if ((getContext() != null)
                                    && (getContext() instanceof MySeatActivity)) {
                                String reserveNo = getArguments().getString(
                                        "sRoomReserveNO");
                                ((MySeatActivity) getContext()).showLoadingDialog();
                                // The return request is posted as request type 1 with the script
                                // path as the last argument. Before that, putUserAndValue fills
                                // params from the client's prefs with the key userID and the
                                // reserveNo value.
                                ApiClient client = ApiClient.getInstance();
                                RequestParams params = new RequestParams();
                                RequestParams.putUserAndValue(client.prefs, params, "userID", "reserveNo", reserveNo);
                                client.request(1,
                                        "https://mobileid.campus.example/mobile/MAN"
                                                + "/xml_Study_Room_Return.php",
                                        params, "/xml_Study_Room_Return.php");
                            }
                        }
                    }
                });
                break;
        }
    }
}
