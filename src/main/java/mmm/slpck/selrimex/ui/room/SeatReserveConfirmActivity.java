/*
 * Confirmation screen for a seat reservation that shows the date, room and seat from the intent,
 * one member row per required member, and six selectable views. onCreate builds the title and
 * member rows, wires the six views to TimeSelectListener and the submit button to onClick, and
 * registers with ApiClient; onDestroy unregisters. onClick requires at least one selected view
 * before showing the confirm dialog. The result of the "/setSeatNew.php" request arrives in
 * onResponse or onFailure, which show a dialog and close the loading dialog.
 */
package mmm.slpck.selrimex.ui.room;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import dialog.AlertDialogs;
import watcher.ClearButtonWatcher;

import app.selrimex.ui.common.BaseActivity;
import app.prefs.JejuPrefs;
import app.room.ui.ClearTextListener;
import app.room.ui.ConfirmResultListener;
import app.room.ui.TimeSelectListener;
import app.room.ui.WindowInsetsAndMapperHelper;

import network.ApiClient;
import network.ResponseListener;

import app.xmlparse.XmlResponseParser;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.WeakHashMap;

import app.selrimex.ui.common.ActionBarView;

import model.BaseResponse;

public class SeatReserveConfirmActivity extends BaseActivity implements ResponseListener, View.OnClickListener {
    public static final int DEFAULT_ZERO = 0;
    /**
     * The six views wired in onCreate; onClick scans them for one in the selected state.
     */
    public final ArrayList<View> seatViews;
    /**
     * Member ID fields in row order; the first one holds the signed-in user's ID and is disabled.
     */
    public final ArrayList<EditText> inputs;
    public final ArrayList<EditText> pendingList;
    public TextView titleView;
    public String titleDate;
    public String titleRoomNo;
    public String seatNo;

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ApiClient.getInstance().removeListener(this);
    }

    public SeatReserveConfirmActivity() {
        this.inputs = new ArrayList();
        this.pendingList = new ArrayList();
        this.seatViews = new ArrayList();
    }

    /**
     * Leaves the hour unpadded and pads the minute to two digits: 9:05 gives "9:05" and 14:30
     * gives "14:30".
     */
    public static String formatTime(Calendar calendar) {
        StringBuilder builder = new StringBuilder().append(calendar.get(Calendar.HOUR_OF_DAY)).append(":");
        String minuteText = String.valueOf(calendar.get(Calendar.MINUTE));
        if (minuteText.length() == 1) minuteText = "0".concat(minuteText);
        builder.append(minuteText);
        return builder.toString();
    }

    /**
     * @param action API 엔드포인트
     * @param data 응답 데이터
     */
    @Override
    public final void onResponse(String action, String data) {
        // Nothing is handled once the activity is finishing, and only the "/setSeatNew.php" action
        // is handled at all.
        if (!isFinishing()) {
            if ("/setSeatNew.php".equals(action)) {
                BaseResponse response = XmlResponseParser.parseResponse(action, data, BaseResponse.class);
                String code = response.resultCode;

                // Result code "0" means success: the server message is shown with a
                // ConfirmResultListener; any other code shows the message through valueOrDefault.
                // The loading dialog is dismissed in both cases.
                if ("0".equals(code)) {
                    AlertDialogs.create(this, response.resultMessage, new ConfirmResultListener(this, 1)).show();
                } else {
                    this.showAlert(this.valueOrDefault(response.resultMessage));
                }

                this.dismissLoadingDialog();
            }
        }
    }

    /**
     * @param action API 엔드포인트
     */
    @Override
    public final void onFailure(String action) {
        if (!isFinishing()) {
            if ("/setSeatNew.php".equals(action)) {
                // A failed request shows a fixed error string and closes the loading dialog.
                this.showAlertResId(2131689587);
                this.dismissLoadingDialog();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the submit button, registered at the end of onCreate, is handled here.
        switch (view.getId()) {
            case 2131230870:
                this.hideKeyboard();
                Iterator tempIterator = this.seatViews.iterator();

                View tempView;
                // Stops at the first selected view; if none is selected the iterator runs out and
                // an alert replaces the confirm dialog.
                do {
                    if (!tempIterator.hasNext()) {
                        this.showAlertResId(2131689830);
                        return;
                    }
                    tempView = (View)tempIterator.next();
                } while(!tempView.isSelected());

                this.showConfirmDialog(2131689920, new ConfirmResultListener(this, 0));
            default:
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131427393);
        if (Build.VERSION.SDK_INT >= 30) {
            WindowCompat.setDecorFitsSystemWindows(this.getWindow(), false);
        }

        View root = this.findViewById(2131231242);
        WindowInsetsAndMapperHelper insetsListener = new WindowInsetsAndMapperHelper(7);
        ViewCompat.setOnApplyWindowInsetsListener(root, insetsListener);
        this.titleView = (TextView)this.findViewById(2131231387);
        TextView timeText = (TextView)this.findViewById(2131231388);
        LinearLayout memberContainer = (LinearLayout)this.findViewById(2131231095);
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                this.titleDate = extras.getString("titleDate");
                this.titleRoomNo = extras.getString("titleRoomNo");
                this.seatNo = extras.getString("seatNo");
                // titleDate must match this pattern; when parsing fails the title stays unset, the
                // stack trace is printed, and the rest of setup still runs.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                try {
                    Object[] formatArgs = new Object[2];
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dateFormat.parse(this.titleDate));
                    // The string resource is a two-argument format filled with the month and the
                    // day; Calendar months start at 0, hence the +1.
                    String pattern = this.getString(2131689735);
                    formatArgs[0] = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                    formatArgs[1] = String.valueOf(calendar.get(Calendar.DATE));
                    String dateText = String.format(pattern, formatArgs);
                    this.titleView.setText(dateText + " " + this.titleRoomNo + " " + this.seatNo + "\ubc88 " + formatTime(calendar));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // One row is built when "groupMinCnt" is absent; a value of 0 or less builds no
                // member rows.
                int memberCount = extras.getInt("groupMinCnt", 1);
                this.inputs.clear();
                this.pendingList.clear();
                String userId = JejuPrefs.getInstance(this.getApplicationContext()).getUserId();

                for(int index = 0; index < memberCount; ++index) {
                    LayoutInflater inflater = LayoutInflater.from(this);
                    View memberView = inflater.inflate(2131427543, memberContainer, false);
                    EditText idInput = (EditText)memberView.findViewById(2131230973);
                    EditText secondInput = (EditText)memberView.findViewById(2131230974);
                    View markView = memberView.findViewById(2131231054);
                    View clearButton = memberView.findViewById(2131230876);
                    // The first row is the signed-in user and cannot be edited
                    if (index == 0) {
                        idInput.setText(userId);
                        idInput.setEnabled(false);
                        idInput.setTextColor(this.getApplicationContext().getColor(2131034210));
                        markView.setSelected(true);
                    }

                    // Each ID field gets its own watcher and clear button, and the first field is
                    // kept in inputs even though it is disabled.
                    idInput.addTextChangedListener(new ClearButtonWatcher(clearButton, 5));
                    memberContainer.addView(memberView);
                    this.inputs.add(idInput);
                    clearButton.setOnClickListener(new ClearTextListener(idInput));
                }
            }
        }

        // The six views are looked up by fixed ids; each is enabled and given its own
        // TimeSelectListener, all writing to the same timeText view.
        this.seatViews.clear();
        this.seatViews.add(this.findViewById(2131230841));
        this.seatViews.add(this.findViewById(2131230842));
        this.seatViews.add(this.findViewById(2131230843));
        this.seatViews.add(this.findViewById(2131230844));
        this.seatViews.add(this.findViewById(2131230845));
        this.seatViews.add(this.findViewById(2131230846));
        Iterator seatIterator = this.seatViews.iterator();

        while(seatIterator.hasNext()) {
            View seatView = (View)seatIterator.next();
            seatView.setEnabled(true);
            seatView.setOnClickListener(new TimeSelectListener(this, timeText));
        }

        this.findViewById(2131230870).setOnClickListener(this);
        // Registration comes last, after the views exist; onDestroy removes this listener again.
        ApiClient.getInstance().addListener(this);
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (this.actionBar != null) {
            this.actionBar.setButtonTitle(ActionBarView.ActionBarButton.BACK_TITLE_ID, 2131689861);
        }

    }
}
