/*
 * Shows the seat status list for the group passed in "libGB", with a header of up to four buttons
 * for the user's own seats. Each time the screen resumes it shows a loading dialog, requests the
 * status list and calls ApiClient.loadSeats. onResponse routes replies by api key: the status list
 * fills the adapter, "/mySelSeat.php" fills the header buttons, and "/setSeatNew.php" reports a
 * seat action. Tapping a list row opens SeatTicketingActivity with code 3 and sets reserving; a
 * RESULT_OK result sends the user on to MySeatActivity and closes this screen.
 */
package mmm.slpck.selrimex.ui.room;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.ActionBarView;
import app.selrimex.ui.common.BaseActivity;
import app.selrimex.ui.myseat.MySeatActivity;
import action.ClickAction;
import dialog.AlertDialogs;
import model.BaseResponse;
import model.MySelSeatResult;
import model.SeatStatusListResult;
import network.ApiClient;
import network.RequestParams;
import network.ResponseListener;
import app.room.ui.ReserveClickListener;
import app.room.ui.SeatStatusAdapter;
import app.room.ui.WindowInsetsAndMapperHelper;
import app.xmlparse.XmlResponseParser;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

public class NormalRoomActivity extends BaseActivity implements ResponseListener, AdapterView.OnItemClickListener, View.OnClickListener {

    public String libraryGroup;
    public SeatStatusAdapter adapter;
    public LinearLayout seatListContainer;
    public View seatContainer;
    public View emptyView;
    /**
     * True from a row tap until onActivityResult for code 3. While it is true, "/setSeatNew.php"
     * replies are ignored.
     */
    public boolean reserving;
    /**
     * The four header buttons in order. Button i shows entry i of seatList.
     */
    public final ArrayList<Button> seatButtons= new ArrayList<Button>();
    /**
     * Replaced by every "/mySelSeat.php" reply whose resultCode is "0".
     */
    public ArrayList<MySelSeatResult.RoomItem> seatList = new ArrayList<MySelSeatResult.RoomItem>();
    public View seatButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_roomlist);
        
        // WindowInsetsHelper 적용
        if (Build.VERSION.SDK_INT >= 30) {
		    WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
		}
		View rootView = findViewById(R.id.roomlist_root_layout);
		ViewCompat.setOnApplyWindowInsetsListener(rootView, new WindowInsetsAndMapperHelper(5));
        
        this.reserving = false;
        
        Bundle extras = new Bundle();
        Intent intent = getIntent();
        if (intent != null) {
            extras = intent.getExtras();
        }
        if (extras != null) {
            libraryGroup = extras.getString("libGB");
        }

        this.seatButton = findViewById(R.id.roomlist_seat_button);

        ListView listView = (ListView) findViewById(R.id.roomlist_list_view);
        this.seatListContainer = (LinearLayout) findViewById(R.id.roomlist_seat_list_container);
        View header = getLayoutInflater().inflate(R.layout.header_seat_list_item, null, false);
		this.seatContainer = header.findViewById(R.id.seat_list_container);
		this.emptyView = header.findViewById(R.id.seat_list_empty_text);

        this.seatButtons.add((Button) header.findViewById(R.id.seat_list_button_0));
		this.seatButtons.add((Button) header.findViewById(R.id.seat_list_button_1));
		this.seatButtons.add((Button) header.findViewById(R.id.seat_list_button_2));
		this.seatButtons.add((Button) header.findViewById(R.id.seat_list_button_3));

        // Inserts the header as the second child of the container.
        this.seatListContainer.addView(header, 1);

        adapter = new SeatStatusAdapter(this, new ArrayList<SeatStatusListResult.SeatStatusEntry>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        int index = 0;
        for (Button button : this.seatButtons) {
            // Each button's Integer tag is its position in seatButtons, from 0 to 3.
            button.setTag(Integer.valueOf(index));
            button.setOnClickListener(new ReserveClickListener(this));
            
            index++;
        }

        this.seatButton.setOnClickListener(this);

        ApiClient.getInstance().addListener(this);

        // Until a seat reply arrives, the header shows its container with every button invisible.
        hideSeatButtons();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ApiClient.getInstance().removeListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (actionBar != null) {
            actionBar.setButtonTitle(ActionBarView.ActionBarButton.BACK_TITLE_ID, R.string.actionbar_title_seat_status);
        }
    }

    @Override
    public void goToIdCard() {
    	this.seatButton.setVisibility(View.GONE);
    	super.goToIdCard();
    }

	@Override
	public void dismissPopup() {
		this.seatButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();

        // The dialog is dismissed when a status list reply or a failure for its key arrives.
        showLoadingDialog();
		loadSeatNew();
		ApiClient.getInstance().loadSeats();

	}

	/**
	 * Resets the header before it is refilled. INVISIBLE keeps each button's space in the layout,
	 * unlike GONE.
	 */
	public void hideSeatButtons() {
		seatContainer.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		for (Button button : this.seatButtons) {
			button.setVisibility(View.INVISIBLE);
		}
	}

	private void loadSeatNew(){
        ApiClient.getInstance().cancelRequests();
        ApiClient apiClient = ApiClient.getInstance();
        RequestParams params = new RequestParams();
        params.put("libGB", libraryGroup);
        apiClient.request(1, "https://mobileid.example/mobile/MAN".concat("/xml_seat_status_list_new.php"), params,
                "/xml_seat_status_list_new.php");
    }

    @Override
    public void onResponse(String api, String response) {
        if (isFinishing()) {
            return;
        }

        if ("/xml_seat_status_list_new.php".equals(api)) {
        	SeatStatusListResult values = XmlResponseParser.parseResponse(api, response, SeatStatusListResult.class);
            ArrayList<SeatStatusListResult.SeatStatusEntry> list = values.entries;
            Log.i("MyTag", "list.size: " + list.size());

			// An empty list keeps the earlier rows. Unlike the group room screen, no alert is
			// shown.
			if (!list.isEmpty()) {
				adapter.clear();
				adapter.addItems(list);
			} 

			dismissLoadingDialog();
        } else if ("/mySelSeat.php".equals(api)) {
        	MySelSeatResult values = XmlResponseParser.parseResponse(api, response, MySelSeatResult.class);
        	if ("0".equals(values.resultCode)) {
        		this.seatList = values.seats;

        		// Resetting first means buttons beyond the new list stay hidden. With 2 seats,
        		// buttons 0 and 1 show and 2 and 3 stay invisible; a fifth seat is skipped because
        		// only four buttons exist.
        		hideSeatButtons();
                if (this.seatList != null && !this.seatList.isEmpty()) {
                    int index = 0;
                    for (MySelSeatResult.RoomItem roomItem : this.seatList) {
                        if (this.seatButtons.size() > index) {
                            Button button = this.seatButtons.get(index);

                            button.setVisibility(View.VISIBLE);
                            // The first line is the room name; the second is the seat_left_time
                            // string formatted with seatNo.
                            button.setText(roomItem.roomName + "\n" + String.format(getString(R.string.seat_left_time), roomItem.seatNo));
                            // A button is only clickable when the seat's useYn is "Y".
                            button.setEnabled("Y".equals(roomItem.useYn));
                            index++;
                        }
                    }
                } else {
                	seatContainer.setVisibility(View.GONE);
                	emptyView.setVisibility(View.VISIBLE);
                }
           	} else {
           		this.showAlertResId(R.string.alert_message_no_group_study_information);
           		seatContainer.setVisibility(View.GONE);
            	emptyView.setVisibility(View.VISIBLE);
           	}

           	dismissLoadingDialog();
        } else if ("/setSeatNew.php".equals(api)) {
        	if (this.reserving) {
        		// While reserving, the reply is dropped without dismissing the loading dialog.
        		return;
        	}

			BaseResponse values = XmlResponseParser.parseResponse(api, response, BaseResponse.class);
        	if ("0".equals(values.resultCode)) {
            	// On success the alert carries the server's message, and the loading dialog is
            	// closed here.
            	AlertDialogs.create(this, values.resultMessage, new ClickAction(13, this)).show();
            	dismissLoadingDialog();
        	} else {
        		showAlert(valueOrDefault(values.resultMessage));
        		// On an error code the list is requested again, and the loading dialog stays up
        		// until that list reply dismisses it.
        		loadSeatNew();
        	}
        }
    }

    @Override
    public void onFailure(String api) {
        if (isFinishing()) {
            return;
        }

        // A failure for any of the three keys shows an alert and closes the loading dialog. A
        // failed seat request also switches the header to its empty text.
        if ("/setSeatNew.php".equals(api) || "/xml_seat_status_list_new.php".equals(api) || "/mySelSeat.php".equals(api)) {
        	showAlertResId(R.string.alert_message_no_group_study_information);
        	dismissLoadingDialog();

        	if ("/mySelSeat.php".equals(api)) {
        		seatContainer.setVisibility(View.GONE);
        		emptyView.setVisibility(View.VISIBLE);
        	}
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder("onActivityResult requestCode : ").append(requestCode).append(" , resultCode : ").append(resultCode);
        if (requestCode == 3) {
        	// Cleared for any result with code 3, so a cancelled ticketing screen lets
        	// "/setSeatNew.php" replies through again.
        	this.reserving = false;
            if (resultCode == Activity.RESULT_OK) {
                startActivityWithFlags(MySeatActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                finish();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    	Object item = parent.getItemAtPosition(position);
        // getItemAtPosition plus the type check means only status entries open the ticketing
        // screen.
        if (item != null && item instanceof SeatStatusListResult.SeatStatusEntry) {
            SeatStatusListResult.SeatStatusEntry curData = (SeatStatusListResult.SeatStatusEntry)item;
            Bundle extras = new Bundle();
            extras.putString("room_no", curData.roomNo);
            // Rows opened from this screen always send "room_gb" as "S".
            extras.putString("room_gb", "S");
            startActivityForResultWithExtras(SeatTicketingActivity.class, extras, 3);
            // Set after the start call, which is why any result coming back with code 3 clears it
            // in onActivityResult.
            this.reserving = true;
        }
    }

    

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.roomlist_seat_button: {
                startActivityWithFlags(MySeatActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                break;
            }
        }
    }

}
