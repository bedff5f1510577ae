/*
 * Shows a strip of dates and a paged seat map for group study rooms. onCreate builds three room
 * column headers, reads seat count, room group and minimum count from the extras, and requests
 * today's map. A successful reply builds the date strip once, splits the comma-separated room
 * names into roomNumbers, and reloads the SeatMapAdapter. pageIndex moves over pages of three
 * rooms and is shared by refreshTimeSlots, updatePageButtons and the adapter. A seat tap reaches
 * onSeatClick, which opens GroupReserveActivity with code 3; RESULT_OK from it is passed back to
 * the caller and this screen finishes.
 */
package mmm.slpck.selrimex.ui.room;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.BaseActivity;
import model.SeatMapResponse;
import network.ApiClient;
import network.RequestParams;
import network.ResponseListener;
import app.room.ui.GroupScheduleSlotListener;
import app.room.ui.WindowInsetsAndMapperHelper;
import app.xmlparse.XmlResponseParser;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class GroupScheduleActivity extends BaseActivity implements ResponseListener, View.OnClickListener, SeatMapAdapter.SeatSelectListener {
	/**
	 * Holds the string from "key_group_id". It is sent as "seatCnt" and parsed to an int in
	 * onSeatClick.
	 */
	public String seatCount;
	/**
	 * Zero-based page of three rooms. Column c on a page shows room pageIndex * 3 + c.
	 */
	public int pageIndex;
	/**
	 * dateViews and dateLabels are filled together in onResponse, so index i in each list refers
	 * to the same day.
	 */
	public final ArrayList<View> dateViews = new ArrayList<View>();
    public final ArrayList<View> timeSlotViews = new ArrayList<View>();
	public final ArrayList<String> dateLabels = new ArrayList<String>();
	
	public List<String> roomNumbers = new ArrayList<String>();
	public SeatMapAdapter adapter;
	public View previousButton;
	public View nextButton;
	/**
	 * Makes the date strip come only from the first successful reply; later replies reuse it.
	 */
	public boolean datesBuilt = false;

    public String roomGroup ;
    /**
     * Reset to 0 when the strip is built, so the first day is the one that starts selected.
     */
    public int selectedDateIndex;

    public String minCount;

    /**
     * Example: with 7 rooms on page 2 the columns map to indexes 6, 7 and 8. Column 0 shows room 6
     * with its divider visible, and columns 1 and 2 have their dividers set INVISIBLE.
     */
    public void refreshTimeSlots() {
        final int roomCount = roomNumbers.size();
        int slotIndex = 0;
        for (View parent : this.timeSlotViews)
        {
            int roomIndex = (this.pageIndex * 3) + slotIndex;
            View dividerView = parent.findViewById(R.id.roomschedule_time_divider);
            TextView textView = (TextView) parent.findViewById(R.id.roomschedule_time_room_no);
            if (roomCount > roomIndex) {
                dividerView.setVisibility(View.VISIBLE);
                textView.setText(roomNumbers.get(roomIndex));
            } else {
                dividerView.setVisibility(View.INVISIBLE);
            }
            slotIndex++;
        }
    }

    /**
     * tarDate is in yyyyMMdd form. seatCount is sent under the name "seatCnt". The reply is matched
     * in onResponseSuccess by the api key.
     */
    public void loadSeatMap(String tarDate) {
        // The dialog is dismissed by onResponse or onFailure once a reply for this api key
        // arrives.
        showLoadingDialog();

        ApiClient apiClient = ApiClient.getInstance();
        RequestParams params = new RequestParams();
        params.put("seatCnt", seatCount);
        params.put("reserveDate", tarDate);
        params.put("roomGB", roomGroup);
        apiClient.request(1, "https://mobileid.example/mobile/MAN".concat("/xml_Study_Room_Map.php"), params,
                "/xml_Study_Room_Map.php");
    }

    /**
     * Example with 7 rooms: on page 0, previous is off and next is on because 7 > 3. On page 2,
     * next is off because 7 > 9 is false. With no rooms both buttons are off.
     */
    public void updatePageButtons() {
        this.previousButton.setEnabled(this.pageIndex > 0);
        this.nextButton.setEnabled(this.roomNumbers.size() > ((this.pageIndex + 1) * 3));
    }

    @Override
    public void onResponse(String api, String response) {
        if (isFinishing()) {
            return;
        }

		if ("/xml_Study_Room_Map.php".equals(api)) {
            SeatMapResponse values = XmlResponseParser.parseResponse(api, response, SeatMapResponse.class);
            // Any resultCode other than "0" shows an alert and leaves the current seat map rows as
            // they were.
            if (!"0".equals(values.resultCode)) {
                showAlertResId(R.string.alert_message_no_group_study_information);
            } else {
               	Log.i("MyTag", "selectDay: "+values.selectDay);

            	//좌석 리스트.
            	ArrayList seatList = values.timeLists;

            	ArrayList<SeatMapResponse.MapDayItem> dateList = values.days;

            	// 일(Day) 리스트
            	for(int i=0; i<dateList.size(); i++){

                    Log.i("MyTag", "dateList.date: : "+ dateList.get(i).date);
                    Log.i("MyTag", "dateList.weekday: : "+ dateList.get(i).weekday);
            	}

            	if (!this.datesBuilt) {
                    LinearLayout daysContainer = (LinearLayout) findViewById(R.id.roomschedule_time_days_container);
                    this.datesBuilt = true;

                    dateLabels.clear();
                    dateViews.clear();

                    // One Calendar is reused for every day, and each successful parse overwrites
                    // its time.
                    Calendar calendar = Calendar.getInstance();
                    
                	selectedDateIndex = 0;
                    
                    for (int i = 0; i < dateList.size(); i++) {
                        final View dayView = LayoutInflater.from(this).inflate(R.layout.scheduler_seat_date_item, daysContainer, false);
                        TextView labelView = (TextView) dayView.findViewById(R.id.scd_date_item_label);
                        TextView dayOfMonthView = (TextView) dayView.findViewById(R.id.scd_date_item_day_of_month);
                        final DateFormat df = new SimpleDateFormat("yyyyMMdd");

						try {
							// If a date fails to parse, the calendar keeps its previous value.
							// That is the current time for the first day and the previous day
							// otherwise, and the labels and tags below use that value.
							calendar.setTime(df.parse(dateList.get(i).date));
						} catch (ParseException e) {
							e.printStackTrace();
						}
                        

                        // Calendar.MONTH is zero-based, hence the +1. Labels are built as
                        // year-month-day without zero padding, for example 5 rather than 05.
                        int month = calendar.get(Calendar.MONTH) + 1;
                        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                        
                        labelView.setText(dateList.get(i).weekday);
                        dayOfMonthView.setText(String.valueOf(dayOfMonth));
                        dayView.setSelected(i == selectedDateIndex);
                        // Each day view carries its position and its yyyyMMdd date. onSeatClick
                        // reads the date tag back as "reserveDate".
                        dayView.setTag(R.id.roomschedule_time_tag_index, i);
                        dayView.setTag(R.id.roomschedule_time_tag_date, new SimpleDateFormat("yyyyMMdd").format(calendar.getTime()));

                        daysContainer.addView(dayView);
                        dateViews.add(dayView);
                        dateLabels.add(calendar.get(Calendar.YEAR) + "-" + month + "-" + dayOfMonth);

                        dayView.setOnClickListener(new GroupScheduleSlotListener(this));
                    }
                }

                String roomNumListStr = values.roomName;
                if (!TextUtils.isEmpty(roomNumListStr)) {
                    // The pattern also drops spaces around each comma, so "101, 102 ,103" gives
                    // three room numbers. An empty roomName keeps the previous list and headers.
                    String[] roomNumbers = roomNumListStr.split("\\s*,\\s*");
                    this.roomNumbers = Arrays.asList(roomNumbers);

                    updatePageButtons();
                    refreshTimeSlots();
                }

                // Runs whether or not roomName was present, so the seat rows always follow the
                // latest successful reply.
                this.adapter.clear();
                this.adapter.addItems(seatList);
            }

            dismissLoadingDialog();
        }
    }

    @Override
    public void onFailure(String api) {
        if (isFinishing()) {
            return;
        }

        if ("/xml_Study_Room_Map.php".equals(api)) {
            showAlertResId(R.string.alert_message_no_group_study_information);
            dismissLoadingDialog();
        }
    }

    @Override
    public void onSeatClick(String timeLabel, int roomIndex, String startTime, String roomNo, int maxTimePeirod) {
        Bundle extras = new Bundle();

        String tarDate = "";
        int index = 0;

        // Uses the label of the first selected day view. tarDate stays empty when none is
        // selected.
        for (View dateView : dateViews) {
            if (dateView.isSelected()) {
                tarDate = this.dateLabels.get(index);
                break;
            }

            index++;
        }

        // Builds the date label, the time label and ":00" into one title, for example
        // "year-month-day 10:00" when timeLabel is "10".
        extras.putString("titleDate", tarDate + " " + timeLabel + ":00");
        // roomIndex indexes roomNumbers directly, so it must be below roomNumbers.size().
        extras.putString("titleRoomNo", roomNumbers.get(roomIndex));
        // The date is read from the tag of the view at selectedDateIndex, in yyyyMMdd form.
        extras.putString("reserveDate", this.dateViews.get(selectedDateIndex).getTag(R.id.roomschedule_time_tag_date).toString());
        extras.putString("roomNo", roomNo);
        extras.putString("startTime", startTime);
        extras.putString("roomGB", roomGroup);
        extras.putInt("reservableMinute", maxTimePeirod);
        // seatCount and minCount must be numeric strings. Integer.parseInt throws
        // NumberFormatException otherwise, including when they are null because the extras were
        // missing.
        extras.putInt("key_group_id", Integer.parseInt(seatCount));
        extras.putInt("groupMinCnt", Integer.parseInt(minCount));

        startActivityForResultWithExtras(GroupReserveActivity.class, extras, 3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder("onActivityResult requestCode : ").append(requestCode).append(" , resultCode : ").append(resultCode);
        // Code 3 matches onSeatClick. Returning RESULT_OK lets GroupRoomActivity go on to
        // MySeatActivity and close itself too.
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roomschedule);
        
        // WindowInsetsHelper 적용
        if (Build.VERSION.SDK_INT >= 30) {
		    WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
		}
		View rootView = findViewById(R.id.roomlist_root_layout);
		ViewCompat.setOnApplyWindowInsetsListener(rootView, new WindowInsetsAndMapperHelper(4));

        LinearLayout timeLayContainer = (LinearLayout) findViewById(R.id.roomschedule_time_labels_container);

        // Three room columns with a divider between each pair, so three items and two dividers are
        // inflated.
        timeSlotViews.clear();
        for (int i = 0; i < 3; i++) {
            final View parent = LayoutInflater.from(this).inflate(R.layout.scheduler_seat_time_item, timeLayContainer, false);
            if (i > 0) {
                View dividerView = LayoutInflater.from(this).inflate(R.layout.scheduler_seat_time_divider, timeLayContainer, false);
                timeLayContainer.addView(dividerView);
            }
            timeLayContainer.addView(parent);
            timeSlotViews.add(parent);
        }

        this.previousButton = findViewById(R.id.roomschedule_previous_button);
        this.nextButton = findViewById(R.id.roomschedule_next_button);
        this.datesBuilt = false;
        this.adapter = new SeatMapAdapter(this, this);
        ListView listView = (ListView) findViewById(R.id.roomlist_list_view);
        listView.setAdapter(this.adapter);

        this.previousButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        // Both stay disabled until a reply brings the room list.
        updatePageButtons();

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            this.seatCount = extras.getString("key_group_id");
            this.roomGroup = extras.getString("groupFloor");
            this.minCount = extras.getString("groupMinCnt");
            Log.i("MIN", "roomGB : "+roomGroup);
        }

        ApiClient.getInstance().addListener(this);

        // The first load uses today's date from the device clock, formatted as yyyyMMdd.
        Calendar calendar = Calendar.getInstance();
        String tarDate = new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
        loadSeatMap(tarDate);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ApiClient.getInstance().removeListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        String title = getString(R.string.actionbar_title_group_status);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // "key_title" carries the room title set by GroupRoomActivity; without it the default
            // group title stays.
            title = extras.getString("key_title", title);
        } 
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.roomschedule_previous_button:
            case R.id.roomschedule_next_button: {
		            // pageIndex has no bounds check here. Its range depends on updatePageButtons
		            // disabling the buttons at either end, from onCreate on.
		            if (v.getId() == R.id.roomschedule_previous_button) {
		                this.pageIndex--;
		            } else {
		                this.pageIndex++;
		            }
		            refreshTimeSlots();

		            updatePageButtons();

		            // Keeps the adapter on the same page as the column headers, so the seat rows
		            // show the same three rooms.
		            adapter.pageIndex = this.pageIndex;
		            adapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
