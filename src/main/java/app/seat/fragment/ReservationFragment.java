/*
 * Fills the detail view from string arguments, then turns the cancel and return buttons into
 * actions that run only after a confirm dialog. Cancel hands the reservation number to the host
 * activity's cancelCarrel. Return shows the activity's loading dialog and posts a request itself
 * through the shared ApiClient. The only inputs are the arguments Bundle and the host activity,
 * and the fragment keeps no fields of its own.
 */
package app.seat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.BaseDialogFragment;
import app.selrimex.ui.myseat.MySeatActivity;
import network.ApiClient;
import network.RequestParams;

/**
 * Detail dialog for a carrel reservation. It shows the sRoom* values from its arguments, and its actions go
 * through the hosting MySeatActivity.
 */
public class ReservationFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Empty public constructor; every input comes from the arguments Bundle, which must be set
     * before the view is created because each getArguments() result is dereferenced directly.
     */
    public ReservationFragment() {

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false, so the returned view is attached by the fragment framework and
        // not here.
        View v = inflater.inflate(R.layout.fragment_carrel_detail, container,
                false);
        TextView dateText = (TextView) v.findViewById(R.id.tv_date);
        TextView nameText = (TextView) v.findViewById(R.id.tv_room_name);
        TextView locationText = (TextView) v.findViewById(R.id.tv_location);
        TextView timeText = (TextView) v.findViewById(R.id.tv_use_time);
        TextView statusText = (TextView) v.findViewById(R.id.tv_status);
        // Both action buttons share this fragment as listener, and onClick tells them apart by
        // view id.
        View canselButton = v.findViewById(R.id.btn_cancel);
        canselButton.setOnClickListener(this);
        View returnButton = v.findViewById(R.id.btn_return);
        returnButton.setOnClickListener(this);

        String reserveNo = getArguments().getString("sRoomReserveNO");
        String chck = getArguments().getString("sRoomMainChk");
        String roomNm = getArguments().getString("sRoomNm");
        String roomLoc = getArguments().getString("sRoomLoc");
        String roomUseDt = getArguments().getString("sRoomUseDt");
        String roomUseStm = getArguments().getString("sRoomUseStm");
        String roomUseEtm = getArguments().getString("sRoomUseEtm");
        String state = getArguments().getString("sRoomStat");
        String stateName = getArguments().getString("sRoomStatNm");

        dateText.setText(roomUseDt);
        nameText.setText(roomNm);
        locationText.setText(roomLoc);
        // Joins start and end with a tilde, so 0900 and 1100 give 0900~1100; a missing value shows
        // as the text null.
        timeText.setText(roomUseStm + "~" + roomUseEtm);
        statusText.setText(stateName);
        // Only state "5" shows cancel and only "7" shows return; comparing from the literal side
        // means a null state hides both buttons instead of throwing.
        canselButton.setVisibility("5".equals(state) ? View.VISIBLE : View.GONE);
        returnButton.setVisibility("7".equals(state) ? View.VISIBLE : View.GONE);

        return v;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel: // 예약 취소
                showConfirmDialog(R.string.confirmReservationCancel,
                        (typ, sel) -> {
                            // The action runs only when the confirm dialog reports result type 3;
                            // any other type does nothing.
                            if (typ == 3) {
                                if (getContext() != null) {
                                    // A host that is not a MySeatActivity makes the confirmation a
                                    // silent no-op.
                                    if ((getContext() != null)
                                            && (getContext() instanceof MySeatActivity)) {
                                        // The reservation number is read again from the arguments at confirm
                                        // time, not taken from onCreateView.
                                        String reserveNo = getArguments()
                                                .getString("sRoomReserveNO");
                                        ((MySeatActivity) getContext())
                                                .cancelCarrel(reserveNo);
                                    }
                                }
                            }
                        });

                break;
            case R.id.btn_return: // 반납
                showConfirmDialog(R.string.confirmCarrelReturn,
                        (typ, sel) -> {
                            if (typ == 3) {
                                if (getContext() != null) {
                                    if ((getContext() != null)
                                            && (getContext() instanceof MySeatActivity)) {
                                        String reserveNo = getArguments()
                                                .getString("sRoomReserveNO");
                                        ((MySeatActivity) getContext()).showLoadingDialog();
                                        // Unlike cancel, return does not go through an activity
                                        // method: it posts request type 1 through the shared
                                        // ApiClient, and nothing in this fragment dismisses the
                                        // loading dialog shown just before.
                                        ApiClient client = ApiClient.getInstance();
                                        RequestParams params = new RequestParams();
                                        // putUserAndValue gets the client's prefs, the key userID,
                                        // and the key reserveNo with the reservation number to
                                        // fill params.
                                        RequestParams.putUserAndValue(client.prefs, params, "userID", "reserveNo", reserveNo);
                                        // The script path is passed again as the last argument,
                                        // alongside the full address.
                                        client.request(
                                                1,
                                                "https://mobileid.campus.example/mobile/MAN"
                                                        + "/returnCarrel.php", params,
                                                "/returnCarrel.php");
                                    }
                                }
                            }
                        });
                break;
        }
    }
}
