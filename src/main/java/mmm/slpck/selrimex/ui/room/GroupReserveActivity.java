/*
 * Collects member ids and names for a group room booking, lets the user pick a duration no longer
 * than the reservable time, and sends the booking. onCreate builds one id/name row per member and
 * prefills the first row with the signed-in user's decoded id and stored name. Booking takes two
 * replies in order. When the security key reply arrives, onResponse stores the key, passes the
 * joined ids and names through Log2.encrypt with that key, and sends the reserve request. The
 * reserve reply then shows either the server's message or an alert. idFields, nameFields and
 * durationViews are the state that onResponse and onClick read.
 */
package mmm.slpck.selrimex.ui.room;

import androidx.core.view.WindowCompat;
import androidx.core.view.ViewCompat;

import app.room.ui.ClearEditTextListenerC;
import app.room.ui.ClearEditTextListenerD;
import app.room.ui.GroupReserveTaskListener;
import app.room.ui.GroupTimeRangeListener;
import app.room.ui.WindowInsetsAndMapperHelper;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.ActionBarView;
import app.selrimex.ui.common.BaseActivity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.WeakHashMap;

import model.BaseResponse;
import model.SecurityKeyResult;
import model.ReserveCarrelResponse;

import network.ApiClient;
import network.RequestParams;
import network.ResponseListener;

import app.xmlparse.XmlResponseParser;
import app.prefs.JejuPrefs;
import util.Log2;
import dialog.AlertDialogs;
import watcher.ClearButtonWatcher;

public class GroupReserveActivity extends BaseActivity implements ResponseListener, View.OnClickListener {
    public static final int NO_VALUE = 0;
    /**
     * Parallel to nameFields: index i is the id field of the i-th member row. Index 0 is the
     * signed-in user's row and cannot be edited.
     */
    public final ArrayList idFields = new ArrayList<>();
    public final ArrayList nameFields = new ArrayList<>();
    /**
     * Holds the four duration buttons in ascending order: 30, 60, 90 and 120 minutes. At most the
     * first selected one is read.
     */
    public final ArrayList durationViews = new ArrayList<>();

    public String titleDate;
    public String titleRoomNo;
    public String roomGB;
    public String securityKey;
    /**
     * Upper bound, in minutes, for the selectable durations. It is read from the extras in
     * onCreate and defaults to 0 when absent.
     */
    public int reservableMinute;
    public TextView titleView;

    /**
     * Formats the hour unpadded and the minute padded to two digits, so 9 h 5 min gives "9:05" and
     * 14 h 30 min gives "14:30".
     */
    public static String formatTime(Calendar calendar) {
        StringBuilder timeBuilder = new StringBuilder().append(calendar.get(Calendar.HOUR_OF_DAY)).append(":");
        String minuteString = String.valueOf(calendar.get(Calendar.MINUTE));
        return timeBuilder.append(minuteString.length() == 1 ? "0".concat(minuteString) : minuteString).toString();
    }

    @Override
    public final void onResponse(String url, String data) {
        if (isFinishing()) {
            return;
        }
        if ("/xml_Study_Room_Reserve.php".equals(url)) {
            BaseResponse response = (ReserveCarrelResponse) XmlResponseParser.parseResponse(url, data, ReserveCarrelResponse.class);
            // A result code of "0" means the booking succeeded; the server's message is then shown
            // in a dialog with its own listener.
            if ("0".equals(response.resultCode)) {
                AlertDialogs.create(this, response.resultMessage,
                        new GroupReserveTaskListener(this, 1)).show();
            } else {
                showAlert(valueOrDefault(response.resultMessage));
            }
            dismissLoadingDialog();
        } else if ("/xml_Study_Room_Reserve_Key.php".equals(url)) {
            SecurityKeyResult keyResponse = (SecurityKeyResult) XmlResponseParser.parseResponse(url, data, SecurityKeyResult.class);
            // The dialog from the key request is closed first, and a new one is opened only if a
            // reserve request follows.
            dismissLoadingDialog();
            if ("0".equals(keyResponse.resultCode)) {
                // The key must be stored before encoding, because both Log2.encrypt calls below
                // read it from this field.
                this.securityKey = keyResponse.securityKey;
                showLoadingDialog();
                Intent intent = getIntent();
                // Date, room and start time come from the launching intent's extras, not from the
                // on-screen fields.
                String reserveDate = intent.getStringExtra("reserveDate");
                String roomNo = intent.getStringExtra("roomNo");
                String startTime = intent.getStringExtra("startTime");
                ApiClient apiClient = ApiClient.getInstance();
                ArrayList arrayList = this.idFields;
                // entries are joined with "|"; no separator goes before the first filled field
                String reservationIds = "";
                // Empty fields are skipped. "a", "", "c" gives "a|c"; "", "b" gives "b".
                for (Object obj : arrayList) {
                    EditText idField = (EditText) obj;
                    if (!TextUtils.isEmpty(idField.getText())) {
                        StringBuilder builder = new StringBuilder(reservationIds);
                        Object part;
                        if (reservationIds.isEmpty()) {
                            part = idField.getText();
                        } else {
                            part = "|" + idField.getText();
                        }
                        reservationIds = builder.append(part).toString();
                    }
                }
                String encodedReservationIds = Log2.encrypt(reservationIds, this.securityKey);

                ArrayList arrayList2 = this.nameFields;
                String reservationUserNames = "";
                for (Object item : arrayList2) {
                    EditText nameField = (EditText) item;
                    if (!TextUtils.isEmpty(nameField.getText())) {
                        StringBuilder builder = new StringBuilder(reservationUserNames);
                        Object part;
                        if (reservationUserNames.isEmpty()) {
                            part = nameField.getText();
                        } else {
                            part = "|" + nameField.getText();
                        }
                        reservationUserNames = builder.append(part).toString();
                    }
                }
                String encodedUserNames = Log2.encrypt(reservationUserNames, this.securityKey);

                // Maps the first selected duration button to minutes: 30, 60, 90 or 120, and 0 for
                // any other id. It stays null if none is selected, a case that onClick rules out
                // before confirming.
                String selectedDuration = null;
                for (Object obj : durationViews) {
                    View durationView = (View) obj;
                    if (durationView.isSelected()) {
                        int durationId = durationView.getId();
                        int durationMinutes;
                        if (durationId == R.id.buttonTime30) {
                            durationMinutes = 30;
                        } else {
                            switch (durationId) {
                                case R.id.buttonTime1:
                                    durationMinutes = 60;
                                    break;
                                case R.id.buttonTime1h30:
                                    durationMinutes = 90;
                                    break;
                                case R.id.buttonTime2:
                                    durationMinutes = 120;
                                    break;
                                default:
                                    durationMinutes = 0;
                                    break;
                            }
                        }
                        selectedDuration = String.valueOf(durationMinutes);
                        break;
                    }
                }
                RequestParams params = new RequestParams();
                // reserveID is the signed-in user's id taken from the client's prefs, while userID
                // carries the encoded list of all entered member ids.
                params.put("reserveID", apiClient.prefs.getUserId());
                params.put("userID", encodedReservationIds);
                params.put("userName", encodedUserNames);
                params.put("reserveDate", reserveDate);
                params.put("roomNo", roomNo);
                params.put("startTime", startTime);
                params.put("useTime", selectedDuration);
                // The tag must match the string checked in the success branch above and in
                // onFailure.
                apiClient.request(1, "https://mobileid.campus.example/mobile/MAN".concat("/xml_Study_Room_Reserve.php"), params,
                        "/xml_Study_Room_Reserve.php");
            } else {
                showAlert(valueOrDefault(keyResponse.resultMessage));
            }
        }
    }

    /**
     * Only the key and reserve tags are handled here.
     */
    @Override
    public final void onFailure(String requestTag) {
        if (isFinishing()) {
            return;
        }
        // Handles failures of both steps in the same way, with a generic alert and the loading
        // dialog closed.
        if ("/xml_Study_Room_Reserve.php".equals(requestTag) || "/xml_Study_Room_Reserve_Key.php".equals(requestTag)) {
            showAlertResId(R.string.alert_system_error);
            dismissLoadingDialog();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.buttonReserve) {
            return;
        }
        hideKeyboard();
        for (Object obj : durationViews) {
            if (((View) obj).isSelected()) {
                showConfirmDialog(R.string.message_reserve_confirm,
                        new GroupReserveTaskListener(this, 0));
                return;
            }
        }
        showAlertResId(R.string.alert_select_time);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_carrel_reserve);
        if (Build.VERSION.SDK_INT >= 30) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }
        View baseLayout = findViewById(R.id.baseLayout);
        WindowInsetsAndMapperHelper insetsListener = new WindowInsetsAndMapperHelper(2);
        ViewCompat.setOnApplyWindowInsetsListener(baseLayout, insetsListener);
        TextView reserveDateView = (TextView) findViewById(R.id.textReserveDate);
        this.titleView = (TextView) findViewById(R.id.textTitle);
        TextView timeButtonView = (TextView) findViewById(R.id.buttonTimeSelect);
        ViewGroup userCountContainer = (LinearLayout) findViewById(R.id.reservationCountLayout);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                this.titleDate = extras.getString("titleDate");
                this.titleRoomNo = extras.getString("titleRoomNo");
                this.roomGB = extras.getString("roomGB");
                Log.i("GroupReserve", "mRoomGB : " + roomGB);
                this.reservableMinute = extras.getInt("reservableMinute");
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Calendar calendar = Calendar.getInstance();
                    // titleDate must match yyyy-MM-dd HH:mm:ss. If parsing fails, the stack trace
                    // is printed and the header text stays unset, while the rest of the setup
                    // continues.
                    calendar.setTime(dateFormat.parse(this.titleDate));
                    String dateText = String.format(getString(R.string.room_reserve_date_format),
                            String.valueOf(calendar.get(Calendar.MONTH) + 1),
                            String.valueOf(calendar.get(Calendar.DATE)));
                    this.titleView.setText(dateText + " " + this.titleRoomNo + " " + formatTime(calendar));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The key_group_id extra sets how many member rows are made, with 1 as the
                // default. With 3, three rows are inflated and only the first is prefilled and
                // locked.
                int memberCount = extras.getInt("key_group_id", 1);
                idFields.clear();
                nameFields.clear();
                JejuPrefs prefs = JejuPrefs.getInstance(getApplicationContext());
                String encodedRealId = prefs.getRealId();
                String decodedId = Log2.decode(encodedRealId);
                for (int i = 0; i < memberCount; i++) {
                    View itemView = LayoutInflater.from(this).inflate(
                            R.layout.view_reserve_grouip_item, (ViewGroup) userCountContainer, false);
                    EditText idField = itemView.findViewById(R.id.editName);
                    EditText nameField = itemView.findViewById(R.id.editSchedule);
                    View idIndicator = itemView.findViewById(R.id.nameDotView);
                    View idClearButton = itemView.findViewById(R.id.nameClearButton);
                    View nameIndicator = itemView.findViewById(R.id.scheduleDotView);
                    View nameClearButton = itemView.findViewById(R.id.scheduleClearButton);
                    // The first row holds the booking user. Its id and name are decoded from
                    // preferences, shown in gray and disabled, so they cannot be changed or
                    // cleared by typing.
                    if (i == 0) {
                        idField.setText(decodedId);
                        idField.setEnabled(false);
                        idField.setTextColor(getApplicationContext().getColor(R.color.colorTextGray));
                        idIndicator.setSelected(true);
                        nameField.setTextColor(getApplicationContext().getColor(R.color.colorTextGray));
                        String nameSetting = prefs.preferences.getString("pref_user_name", "");
                        nameField.setText(Log2.decode(nameSetting));
                        nameIndicator.setSelected(true);
                        nameField.setEnabled(false);
                    }
                    // Each field gets a watcher that controls its clear button, and each clear
                    // button clears only its own field.
                    idField.addTextChangedListener(new ClearButtonWatcher(idClearButton, 4));
                    nameField.addTextChangedListener(new ClearButtonWatcher(nameClearButton, 4));
                    userCountContainer.addView(itemView);
                    idFields.add(idField);
                    nameFields.add(nameField);
                    idClearButton.setOnClickListener(new ClearEditTextListenerC(idField));
                    nameClearButton.setOnClickListener(new ClearEditTextListenerD(nameField));
                }
            }
        }
        ArrayList timeViews = this.durationViews;
        timeViews.clear();
        timeViews.add(findViewById(R.id.buttonTime30));
        timeViews.add(findViewById(R.id.buttonTime1));
        timeViews.add(findViewById(R.id.buttonTime1h30));
        timeViews.add(findViewById(R.id.buttonTime2));
        for (Object item : timeViews) {
            View timeView = (View) item;
            int timeMinutes = 0;
            if (timeView != null) {
                int timeViewId = timeView.getId();
                if (timeViewId == R.id.buttonTime30) {
                    timeMinutes = 30;
                } else {
                    switch (timeViewId) {
                        case R.id.buttonTime1:
                            timeMinutes = 60;
                            break;
                        case R.id.buttonTime1h30:
                            timeMinutes = 90;
                            break;
                        case R.id.buttonTime2:
                            timeMinutes = 120;
                            break;
                    }
                }
            }
            // A duration button is enabled only if it fits the reservable time. With
            // reservableMinute 90, the 30, 60 and 90 buttons are enabled and 120 is disabled.
            timeView.setEnabled(this.reservableMinute >= timeMinutes);
            timeView.setOnClickListener(new GroupTimeRangeListener(this, timeButtonView));
        }
        findViewById(R.id.buttonReserve).setOnClickListener(this);
        // Registers with the shared client so that the key and reserve replies reach onResponse;
        // onDestroy removes it again.
        ApiClient.getInstance().addListener(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ApiClient.getInstance().removeListener(this);
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (this.actionBar != null) {
            this.actionBar.setButtonTitle(ActionBarView.ActionBarButton.BACK_TITLE_ID, R.string.title_group_reserve);
        }
    }
}
