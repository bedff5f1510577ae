/*
 * Shows a week-long day strip and a three-column-per-page grid of rooms with their time slots, and
 * forwards a tapped slot to CarrelReserveActivity. onCreate builds the three column cells and asks
 * for today's schedule through loadSchedule. onResponse builds the seven day views on the first
 * successful reply, then replaces the room names and slot rows on every successful reply. The page
 * field is shared by refreshCells, updatePageButtons and the adapter's pageIndex, so the header
 * cells and slot columns show the same three rooms. This activity registers with the ApiClient
 * singleton in onCreate and unregisters in onDestroy.
 */
package mmm.slpck.selrimex.ui.room;

import androidx.core.view.WindowCompat;
import androidx.core.view.ViewCompat;

import app.room.ui.CarrelScheduleSlotListener;
import app.room.ui.WindowInsetsAndMapperHelper;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.BaseActivity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.prefs.JejuPrefs;
import app.xmlparse.XmlResponseParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

import model.SeatMapResponse;

import network.ApiClient;
import network.RequestParams;
import network.ResponseListener;

public class CarrelScheduleActivity extends BaseActivity implements ResponseListener, View.OnClickListener, SeatMapAdapter.SeatSelectListener {
    public static final int NO_VALUE = 0;
    /**
     * Parallel to dates: index i holds the day-strip view for the i-th day counted from today.
     * Both lists are filled together and only once.
     */
    public final ArrayList dayViews = new ArrayList<>();
    /**
     * Holds the three header cells created in onCreate, in left-to-right order; refreshCells
     * labels them for the current page.
     */
    public final ArrayList cellViews = new ArrayList<>();
    /**
     * Holds the display date of each day view as year-month-day, at the same index as dayViews.
     */
    public final ArrayList dates = new ArrayList<>();

    public View nextButton;
    public View prevButton;
    /**
     * Zero-based page of room columns, three rooms per page. Only onClick changes it, and
     * updatePageButtons disables the button that would move it outside the valid range.
     */
    public int page;
    public int selectedDayIndex;
    public SeatMapAdapter roomAdapter;
    public String floor;
    /**
     * Stays false until the first successful schedule reply, so that the day strip is inflated
     * once and not appended again on later replies.
     */
    public boolean dayViewsBuilt;
    /**
     * Starts empty, which leaves both page buttons disabled and hides every cell label until a
     * reply lists room names.
     */
    public List<String> roomNumbers = new ArrayList<>();

    /**
     * Labels each header cell with the room that belongs at its column on the current page and
     * hides any cell past the end of the list.
     */
    public final void refreshCells() {
        int listSize = this.roomNumbers.size();
        ArrayList arrayList = this.cellViews;
        int listRoomIndex = 0;
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            View cellView = (View) it.next();
            // Maps the column to a global room index. For example, on page 1 with 5 rooms the
            // cells get indexes 3, 4 and 5, and the third cell is hidden.
            int roomIndex = (this.page * 3) + listRoomIndex;
            View labelLayout = cellView.findViewById(R.id.labelLayout);
            TextView roomRowView = (TextView) cellView.findViewById(R.id.tvRoomRow);
            if (listSize > roomIndex) {
                labelLayout.setVisibility(0);
                roomRowView.setText(this.roomNumbers.get(roomIndex));
            } else {
                // Uses INVISIBLE rather than GONE, so an empty column keeps its width and the
                // remaining columns stay aligned with the slot rows.
                labelLayout.setVisibility(4);
            }
            listRoomIndex++;
        }
    }

    /**
     * Shows the loading dialog and requests the seat map for the floor read in onCreate on the
     * given yyyyMMdd date. The result comes back through onResponse or onFailure under the
     * carrelMapNew tag.
     */
    public final void loadSchedule(String reservationDate) {
        showLoadingDialog();
        ApiClient apiClient = ApiClient.getInstance();
        String roomGB = this.floor;
        RequestParams params = new RequestParams();
        params.put("roomGB", roomGB);
        params.put("reserveDate", reservationDate);
        // The last argument is the tag that onResponse and onFailure compare against, so it must
        // stay identical to the strings checked there.
        apiClient.request(1, "https://mobileid.campus.example/mobile/MAN".concat("/carrelMapNew.php"), params, "/carrelMapNew.php");
    }

    /**
     * Enables Previous when any earlier page exists, and Next when rooms remain past the current
     * page. For example, with 7 rooms, page 1 gives 7 > 6 and Next is enabled; page 2 gives 7 > 9
     * and Next is disabled.
     */
    public final void updatePageButtons() {
        this.prevButton.setEnabled(this.page > 0);
        this.nextButton.setEnabled(this.roomNumbers.size() > (this.page + 1) * 3);
    }

    @Override
    public final void onResponse(String url, String data) {
        // A reply can arrive after the activity has begun finishing, so it is dropped before any
        // views are touched.
        if (isFinishing()) {
            return;
        }
        if ("/carrelMapNew.php".equals(url)) {
            SeatMapResponse response = (SeatMapResponse) XmlResponseParser.parseResponse(url, data, SeatMapResponse.class);
            String responseCode = response.resultCode;
            ArrayList arrayList = response.timeLists;
            // A result code of "0" means success; any other code only shows the server's message.
            if ("0".equals(responseCode)) {
                Log.i("MyTag", "room_name: " + response.roomName);
                Log.i("MyTag", "selectDay: " + response.selectDay);
                try {
                    Integer.parseInt(response.selectDay);
                } catch (NumberFormatException unused) {
                    // a non-numeric day is ignored
                }
                if (!this.dayViewsBuilt) {
                    LinearLayout dayContainer = (LinearLayout) findViewById(R.id.dateLayout);
                    this.dayViewsBuilt = true;
                    this.dates.clear();
                    this.dayViews.clear();
                    Calendar calendar = Calendar.getInstance();
                    // Index 0 is today, so the first day view is the one marked selected.
                    this.selectedDayIndex = NO_VALUE;
                    for (int i = NO_VALUE; i < 7; i++) {
                        Log.i("MyTag", "count");
                        View dateItemView = LayoutInflater.from(this).inflate(R.layout.view_schedule_date_item, (ViewGroup) dayContainer, false);
                        TextView dayOfWeekView = (TextView) dateItemView.findViewById(R.id.textWeek);
                        TextView dayNumberView = (TextView) dateItemView.findViewById(R.id.textDay);
                        // Adds nothing for the first item and one day for each later item. Because
                        // the calendar is shared, the offsets accumulate, giving today through six
                        // days ahead.
                        calendar.add(Calendar.DAY_OF_MONTH, i == 0 ? 0 : 1);
                        int month = calendar.get(Calendar.MONTH) + 1;
                        int day = calendar.get(Calendar.DATE);
                        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                        int dayOfWeekStringId = 0;
                        switch (dayOfWeek) {
                            case Calendar.SUNDAY /* 1 */:
                                dayOfWeekStringId = R.string.label_pre_sunday;
                                break;
                            case Calendar.MONDAY /* 2 */:
                                dayOfWeekStringId = R.string.label_pre_monday;
                                break;
                            case Calendar.TUESDAY /* 3 */:
                                dayOfWeekStringId = R.string.label_pre_tuesday;
                                break;
                            case Calendar.WEDNESDAY /* 4 */:
                                dayOfWeekStringId = R.string.label_pre_wednesday;
                                break;
                            case Calendar.THURSDAY /* 5 */:
                                dayOfWeekStringId = R.string.label_pre_thursday;
                                break;
                            case Calendar.FRIDAY /* 6 */:
                                dayOfWeekStringId = R.string.label_pre_friday;
                                break;
                            case Calendar.SATURDAY /* 7 */:
                                dayOfWeekStringId = R.string.label_pre_saturday;
                                break;
                        }
                        dayOfWeekView.setText(getString(dayOfWeekStringId));
                        dayNumberView.setText(String.valueOf(day));
                        dateItemView.setSelected(i == this.selectedDayIndex);
                        // Each day view carries its index and its yyyyMMdd date as tags;
                        // onSeatClick later reads the date tag back as the reserve date.
                        dateItemView.setTag(R.id.TAG_INDEX, Integer.valueOf(i));
                        dateItemView.setTag(R.id.TAG_RESERVE_DATE, new SimpleDateFormat("yyyyMMdd").format(calendar.getTime()));
                        dayContainer.addView(dateItemView);
                        this.dayViews.add(dateItemView);
                        // Month and day are not zero-padded here, unlike the yyyyMMdd tag above.
                        this.dates.add(calendar.get(Calendar.YEAR) + "-" + month + "-" + day);
                        dateItemView.setOnClickListener(new CarrelScheduleSlotListener(this));
                    }
                }
                String responseRooms = response.roomName;
                if (!TextUtils.isEmpty(responseRooms)) {
                    // Splits on commas and drops the whitespace around them, so "A1 , A2,A3" gives
                    // A1, A2 and A3. If roomName is empty, the previous room list and paging stay
                    // as they were.
                    this.roomNumbers = Arrays.asList(responseRooms.split("\\s*,\\s*"));
                    updatePageButtons();
                    refreshCells();
                }
                // The slot rows are replaced on every successful reply, even when no room names
                // came back.
                this.roomAdapter.clear();
                this.roomAdapter.addItems(arrayList);
            } else {
                showAlert(response.resultMessage);
            }
            // Dismissed in both the success and the error branch, so the dialog opened by
            // loadSchedule is always closed.
            dismissLoadingDialog();
        }
    }

    @Override
    public final void onFailure(String requestTag) {
        if (isFinishing()) {
            return;
        }
        // Only failures of this screen's own request are handled; other tags reaching the shared
        // client are ignored.
        if ("/carrelMapNew.php".equals(requestTag)) {
            showAlertResId(R.string.alert_system_error);
            dismissLoadingDialog();
        }
    }

    @Override
    public final void onSeatClick(String slotTimeLabel, int columnIndex, String reservationDate, String roomGB, int reservableMinute) {
        Bundle bundle = new Bundle();
        StringBuilder dateBuilder = new StringBuilder();
        ArrayList arrayList = this.dayViews;
        Iterator it = arrayList.iterator();
        String reserveDate = "";
        int itemcounter = NO_VALUE;
        // Finds the first selected day view and takes its display date. If no view is selected,
        // reserveDate stays empty.
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            View view = (View) it.next();
            if (view.isSelected()) {
                reserveDate = (String) this.dates.get(itemcounter);
                break;
            }
            itemcounter++;
        }
        // Produces the display date, a space, the slot label and ":00".
        bundle.putString("titleDate", dateBuilder.append(reserveDate).append(" ").append(slotTimeLabel).append(":00").toString());
        bundle.putString("titleRoomNo", (String) this.roomNumbers.get(columnIndex));
        // Reads the yyyyMMdd tag from the day view at selectedDayIndex, not from the view found by
        // the loop above.
        bundle.putString("reserveDate", ((View) arrayList.get(this.selectedDayIndex)).getTag(R.id.TAG_RESERVE_DATE).toString());
        bundle.putString("roomNo", roomGB);
        bundle.putString("startTime", reservationDate);
        bundle.putInt("reservableMinute", reservableMinute);
        bundle.putInt("key_group_id", 1);
        // Request code 3 is what onActivityResult checks to detect a finished reservation.
        startActivityForResultWithExtras(CarrelReserveActivity.class, bundle, 3);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        StringBuilder append = new StringBuilder().append("onActivityResult requestCode : ").append(requestCode).append(" , resultCode : ").append(resultCode);
        // When the reservation screen returns RESULT_OK (-1), this screen passes OK up to its own
        // caller and closes.
        if (requestCode == 3 && resultCode == -1) {
            setResult(-1);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the Previous and Next buttons are handled; any other view is ignored.
        if (viewId != R.id.buttonPrev && viewId != R.id.buttonNext) {
            return;
        }
        if (v.getId() == R.id.buttonPrev) {
            this.page--;
        } else {
            this.page++;
        }
        refreshCells();
        updatePageButtons();
        // The adapter gets the new page as well, so the slot columns move together with the header
        // cells before the list is redrawn.
        this.roomAdapter.pageIndex = this.page;
        this.roomAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_carrel_schedule);
        if (Build.VERSION.SDK_INT >= 30) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }
        View baseLayout = findViewById(R.id.baseLayout);
        WindowInsetsAndMapperHelper insetsListener = new WindowInsetsAndMapperHelper(0);
        ViewCompat.setOnApplyWindowInsetsListener(baseLayout, insetsListener);
        JejuPrefs prefs = JejuPrefs.getInstance(getApplicationContext());
        LinearLayout seatContainer = (LinearLayout) findViewById(R.id.seatLayout);
        ArrayList arrayList = this.cellViews;
        arrayList.clear();
        // Creates three cells, with a divider inserted before every cell except the first, which
        // gives two dividers in total.
        for (int i = NO_VALUE; i < 3; i++) {
            View seatView = LayoutInflater.from(this).inflate(R.layout.view_schedule_item, (ViewGroup) seatContainer, false);
            if (i > 0) {
                View separator = LayoutInflater.from(this).inflate(R.layout.view_schedule_divider, (ViewGroup) seatContainer, false);
                seatContainer.addView(separator);
            }
            seatContainer.addView(seatView);
            arrayList.add(seatView);
        }
        this.prevButton = findViewById(R.id.buttonPrev);
        this.nextButton = findViewById(R.id.buttonNext);
        this.dayViewsBuilt = false;
        ListView scheduleList = (ListView) findViewById(R.id.scheduleList);
        SeatMapAdapter seatMapAdapter = new SeatMapAdapter(this, this);
        this.roomAdapter = seatMapAdapter;
        scheduleList.setAdapter(seatMapAdapter);
        this.prevButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            String groupId = intentExtras.getString("key_group_id");
            // The group floor extra becomes the value loadSchedule sends as roomGB. If there are
            // no extras, floor stays null.
            String groupFlr = intentExtras.getString("groupFloor");
            this.floor = groupFlr;
        }
        // Registers before the first request is sent, so that its reply can reach onResponse.
        ApiClient.getInstance().addListener(this);
        Calendar calendar = Calendar.getInstance();
        loadSchedule(new SimpleDateFormat("yyyyMMdd").format(calendar.getTime()));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregisters from the shared client so that this destroyed activity stops receiving
        // replies.
        ApiClient.getInstance().removeListener(this);
    }

    @Override
    public final void onStart() {
        super.onStart();
        String headerTitle = getString(R.string.title_room_reservation);
        Bundle headerExtras = getIntent().getExtras();
        if (headerExtras != null) {
            headerTitle = headerExtras.getString("key_title", headerTitle);
        }
        if (this.actionBar != null) {
            this.actionBar.setTitle(headerTitle);
        }
    }
}
