/*
 * Builds and submits a carrel reservation form. onCreate reads the extras to set the title and
 * inflates one id/name row per group member, with the first row locked to the signed-in user. It
 * also enables each of the eight duration buttons only when its length fits within
 * reservableMinute. Done checks that a duration button is selected, then opens a confirmation
 * dialog driven by CarrelReserveTaskListener. onResponse turns the "/reserveCarrelNew.php" result
 * into a success or error alert. The ApiClient listener stays registered from onCreate until
 * onDestroy.
 */
package mmm.slpck.selrimex.ui.room;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import dialog.AlertDialogs;

import app.ui.dispatch.RoleDispatcher;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.ActionBarView;
import app.selrimex.ui.common.BaseActivity;

import model.ReserveCarrelResponse;

import network.ApiClient;
import network.ResponseListener;

import app.prefs.JejuPrefs;

import app.room.ui.CarrelReserveTaskListener;
import app.room.ui.CarrelTimeRangeListener;
import app.room.ui.ClearEditTextListener;
import app.room.ui.ClearEditTextListenerB;

import util.Util;

import watcher.ClearButtonWatcher;

import app.xmlparse.XmlResponseParser;

public class CarrelReserveActivity extends BaseActivity implements ResponseListener, View.OnClickListener{
    public static final int NO_VALUE = 0;
    /**
     * idFields and nameFields are index-aligned, since entry k of each comes from the same
     * inflated row. Index 0 is always the current user when any rows exist.
     */
    public final ArrayList<EditText> idFields = new ArrayList<>();
    public final ArrayList<EditText> nameFields = new ArrayList<>();
    /**
     * Comes from the "reservableMinute" extra, which is 0 when absent. Because the shortest button
     * needs 30, that disables every duration button.
     */
    public int reservableMinute;
    public String titleDate;
    public String titleRoomNo;
    public TextView titleView;
    public final ArrayList<View> timeButtons = new ArrayList<>();

    /**
     * The hour is not padded but the minute is zero-padded, so 9:05 gives "9:05" and 14:30 gives
     * "14:30".
     */
    public static String formatTime(Calendar calendar) {
        StringBuilder strHour = new StringBuilder();

        strHour.append(calendar.get(Calendar.HOUR_OF_DAY))
                .append(":");

        String minute = String.valueOf(calendar.get(Calendar.MINUTE));
        strHour.append(minute.length() == 1 ? "0" + minute : minute);
        return strHour.toString();
    }
    /**
     * Maps each of the eight duration buttons to its length in minutes, from 30 to 240 in steps of
     * 30. A null view or any other id gives 0.
     */
    public static int minutesOfButton(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.time_30min:
                    return 30;
                case R.id.time_1hours:
                    return 60;
                case R.id.time_90min:
                    return 90;
                case R.id.time_2hours:
                    return 120;
                case R.id.time_150min:
                    return 150;
                case R.id.time_3hours:
                    return 180;
                case R.id.time_210min:
                    return 210;
                case R.id.time_4hours:
                    return 240;
                default:
                    break;
            }
        }
        return 0;
    }
    @Override
    public final void onResponse(String strUrl, String strBody) {
        if (isFinishing()) {
            return;
        }

        if ("/reserveCarrelNew.php".equals(strUrl)) {
            ReserveCarrelResponse response = (ReserveCarrelResponse) XmlResponseParser.parseResponse(strUrl,
                    strBody, ReserveCarrelResponse.class);

            // Success shows the server's message with a listener that receives this activity. Any
            // other code shows the message, or the default text when none was sent.
            if ("0".equals(response.resultCode)) {
                AlertDialogs.create(this, response.resultMessage, new CarrelReserveTaskListener(this, 1)).show();
            } else {
                showAlert(valueOrDefault(response.resultMessage));
            }
            dismissLoadingDialog();
        }
    }

    @Override
    public final void onFailure(String strUrl) {
        if (isFinishing()) {
            return;
        }

        if ("/reserveCarrelNew.php".equals(strUrl)) {
            // A network failure reuses the empty-carrel message.
            showAlertResId(R.string.e_empty_carrel);
            dismissLoadingDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btnDone: {
                hideKeyboard();

                boolean isChecked = false;
                // The check relies on each button's selected state. This class never sets that
                // state itself; it comes from the click listener attached to each button in
                // onCreate.
                for (View timeBtn : timeButtons) {
                    if (timeBtn.isSelected()) {
                        isChecked = true;
                        break;
                    }
                }

                if (!isChecked) {
                    showAlertResId(R.string.e_unselect_room_time);
                    return;
                }

                // No request is sent here; it happens only through the listener after the user
                // confirms.
                showConfirmDialog(R.string.reservation_confirm, new CarrelReserveTaskListener(this, 0));
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_carrel_reserve);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }

        View mainLayout = findViewById(R.id.mainLayout);
        ViewCompat.setOnApplyWindowInsetsListener(mainLayout, new RoleDispatcher(29));

        titleView = findViewById(R.id.title);
        TextView duration = findViewById(R.id.room_duration);
        LinearLayout llInput = findViewById(R.id.ll_input);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                titleDate = extras.getString("titleDate");
                titleRoomNo = extras.getString("titleRoomNo");
                reservableMinute = extras.getInt("reservableMinute");

                // titleDate must match this pattern for the title to be set. On a ParseException
                // the title stays empty, but the member rows and buttons are still built.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {

                    Calendar cal = Calendar.getInstance();
                    cal.setTime(dateFormat.parse(titleDate));
                    // Calendar.MONTH counts from 0, so the +1 turns, for example, an internal 0
                    // into month "1".
                    String strDate = String.format(getString(R.string.room_date), String.valueOf(cal.get(Calendar.MONTH) + 1), String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));

                    titleView.setText(strDate + " " + titleRoomNo + " " + formatTime(cal));

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The member count defaults to 1, so one row for the current user always appears
                // unless the extra is set explicitly.
                int nGroupUsers = extras.getInt("key_group_id", 1);
                idFields.clear();
                nameFields.clear();
                final JejuPrefs prefs = JejuPrefs.getInstance(getApplicationContext());
                final String strMyId = Util.orEmpty(prefs.getRealId());
                for (int i = 0; i < nGroupUsers; ++i) {
                    // The row is inflated with attachToRoot set to false so that it takes
                    // llInput's layout params. It is then added explicitly below, after its
                    // listeners are set.
                    View view = LayoutInflater.from(this).inflate(R.layout.row_carrel_reserve, llInput, false);
                    final EditText etId = view.findViewById(R.id.et_id);
                    final EditText etName = view.findViewById(R.id.et_name);
                    final View uvId = view.findViewById(R.id.underline_id);
                    final View btnUncheckUser = view.findViewById(R.id.btn_uncheck_user);
                    final View uvName = view.findViewById(R.id.underline_name);
                    final View btnUncheckName = view.findViewById(R.id.btn_uncheck_name);

                    // 첫 행은 내 아이디
                    if (i == 0) {
                        etId.setText(strMyId);
                        etId.setEnabled(false);
                        etId.setTextColor(getApplicationContext().getColor(R.color.disable));
                        uvId.setSelected(true);
                        etName.setTextColor(getApplicationContext().getColor(R.color.disable));
                        etName.setText(Util.orEmpty(prefs.preferences.getString("pref_user_name", "")));
                        uvName.setSelected(true);
                        etName.setEnabled(false);
                    }

                    // Each field drives the visibility of its own clear button through a watcher.
                    etId.addTextChangedListener(new ClearButtonWatcher(btnUncheckUser, 3));
                    etName.addTextChangedListener(new ClearButtonWatcher(btnUncheckName, 3));

                    llInput.addView(view);
                    idFields.add(etId);
                    nameFields.add(etName);

                    btnUncheckUser.setOnClickListener(new ClearEditTextListener(etId));
                    btnUncheckName.setOnClickListener(new ClearEditTextListenerB(etName));
                }
            }
        }

        // Clearing first guarantees the list holds exactly these eight buttons, in ascending order
        // of length.
        this.timeButtons.clear();

        this.timeButtons.add(findViewById(R.id.time_30min));
        this.timeButtons.add(findViewById(R.id.time_1hours));
        this.timeButtons.add(findViewById(R.id.time_90min));
        this.timeButtons.add(findViewById(R.id.time_2hours));
        this.timeButtons.add(findViewById(R.id.time_150min));
        this.timeButtons.add(findViewById(R.id.time_3hours));
        this.timeButtons.add(findViewById(R.id.time_210min));
        this.timeButtons.add(findViewById(R.id.time_4hours));
        // Only durations that fit into the reservable time can be picked
        for (View b : this.timeButtons) {
            // For example, with reservableMinute at 100 only the 30, 60 and 90 buttons stay
            // enabled, and 120 and above are disabled.
            b.setEnabled(reservableMinute >= minutesOfButton(b));
            // Each button gets its own listener, which also receives the duration text view so it
            // can show the chosen range.
            b.setOnClickListener(new CarrelTimeRangeListener(this, duration));
        }
        findViewById(R.id.btnDone).setOnClickListener(this);

        // No request is made on creation; registering here lets the reply to the later reservation
        // request reach onResponse.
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
        if (actionBar != null) {
            actionBar.setButtonTitle(ActionBarView.ActionBarButton.BACK_TITLE_ID
                    , R.string.reservation_detail_info);
        }
    }
}
