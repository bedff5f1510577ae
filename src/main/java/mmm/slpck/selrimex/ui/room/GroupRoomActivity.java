/*
 * Lists the group study rooms for the value passed in the "groupFloor" extra. onCreate registers
 * this screen with the shared ApiClient, shows a loading dialog and requests the room list.
 * onResponse then fills the adapter, or shows an alert when the list is empty. Tapping a room
 * opens GroupScheduleActivity with request code 3, and a RESULT_OK result from it sends the user
 * on to MySeatActivity and closes this list. The seat button also opens MySeatActivity; it is
 * hidden while the ID card is shown and shown again by dismissPopup.
 */
package mmm.slpck.selrimex.ui.room;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.ActionBarView;
import app.selrimex.ui.common.BaseActivity;
import app.selrimex.ui.myseat.MySeatActivity;
import model.StudyRoomSummaryResult;
import network.ApiClient;
import network.RequestParams;
import network.ResponseListener;
import app.room.ui.GroupRoomAdapter;
import app.room.ui.WindowInsetsAndMapperHelper;
import app.xmlparse.XmlResponseParser;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class GroupRoomActivity extends BaseActivity implements ResponseListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Read from the extras and sent as "roomGB". It is also forwarded to the schedule screen under
     * "groupFloor". It stays null when the intent has no extras.
     */
    public String groupFloor;
    public GroupRoomAdapter adapter;
    public View seatButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roomlist);
        
        // WindowInsetsHelper 적용
        if (Build.VERSION.SDK_INT >= 30) {
		    // On API 30 and later the window draws behind the system bars, so the insets listener
		    // set on the root view is what pads the content.
		    WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
		}
		View rootView = findViewById(R.id.roomlist_root_layout);
		ViewCompat.setOnApplyWindowInsetsListener(rootView, new WindowInsetsAndMapperHelper(3));
        
        // getExtras can replace this empty Bundle with null, which is why the second check is
        // needed before reading.
        Bundle extras = new Bundle();
        Intent intent = getIntent();
        if (intent != null) {
            extras = intent.getExtras();
        }
        if (extras != null) {
            groupFloor = extras.getString("groupFloor");
        }

        this.seatButton = findViewById(R.id.roomlist_seat_button);

        ListView listView = (ListView) findViewById(R.id.roomlist_list_view);
        // Starts empty and is only filled when a non-empty reply arrives in onResponse.
        adapter = new GroupRoomAdapter(this, new ArrayList<StudyRoomSummaryResult.RoomItem>());
        adapter.activity = this;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        this.seatButton.setOnClickListener(this);

        // Registered before the request so that its reply reaches onResponse. It is removed again
        // in onDestroy.
        ApiClient.getInstance().addListener(this);

        showLoadingDialog();

        ApiClient apiClient = ApiClient.getInstance();
        RequestParams params = new RequestParams();
        params.put("roomGB", groupFloor);
        // The last argument is the same key that onResponse and onFailure compare against, so
        // replies for other endpoints are ignored here.
        apiClient.request(1, "https://mobileid.example/mobile/MAN".concat("/studyRoomList.php"), params, "/studyRoomList.php");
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
            actionBar.setButtonTitle(ActionBarView.ActionBarButton.BACK_TITLE_ID, R.string.actionbar_title_group_status);
        }
    }
    
    @Override
    public void goToIdCard() {
    	// Hides the seat button while the ID card is shown; dismissPopup makes it visible again.
    	this.seatButton.setVisibility(View.GONE);
    	super.goToIdCard();
    }

    @Override
	public void dismissPopup() {
    	this.seatButton.setVisibility(View.VISIBLE);
	}

	@Override
    public void onResponse(String api, String response) {
        // Replies that arrive after finish() are dropped without touching the views or the loading
        // dialog.
        if (isFinishing()) {
            return;
        }

        if ("/studyRoomList.php".equals(api)) {
            StudyRoomSummaryResult values = XmlResponseParser.parseResponse(api, response, StudyRoomSummaryResult.class);

            ArrayList<StudyRoomSummaryResult.RoomItem> listValue = values.rooms;
            // A non-empty list replaces the rows. An empty list keeps whatever rows were there
            // before and only shows the alert.
            if (!listValue.isEmpty()) {
                adapter.clear();
                adapter.addItems(listValue);
            } else {
                showAlertResId(R.string.alert_message_no_group_study_information);
            }

            // Runs for both the filled and the empty outcome, so the loading dialog never stays up
            // after a reply for this key.
            dismissLoadingDialog();
        }
    }

    @Override
    public void onFailure(String api) {
        if (isFinishing()) {
            return;
        }

        if ("/studyRoomList.php".equals(api)) {
            showAlertResId(R.string.alert_message_no_group_study_information);
            dismissLoadingDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder("onActivityResult requestCode : ").append(requestCode).append(" , resultCode : ").append(resultCode);
        // Code 3 matches the request started in onItemClick. GroupScheduleActivity only returns
        // RESULT_OK after its own reservation screen has returned RESULT_OK.
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                // With FLAG_ACTIVITY_REORDER_TO_FRONT an existing MySeatActivity is brought
                // forward, and finish() removes this list from the back stack.
                startActivityWithFlags(MySeatActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                finish();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// The click position is used directly as an index into adapter.items.
    	StudyRoomSummaryResult.RoomItem curData = (StudyRoomSummaryResult.RoomItem) adapter.items.get(position);

    	Bundle extras = new Bundle();
    	extras.putString("key_title", curData.mainTitle);
    	// The room's seatCount travels under "key_group_id". GroupScheduleActivity reads it back
    	// into its own seatCount and sends it as "seatCnt".
    	extras.putString("key_group_id", curData.seatCount);
    	extras.putString("groupMinCnt", curData.minCount);
        extras.putString("groupFloor", groupFloor);

    	startActivityForResultWithExtras(GroupScheduleActivity.class, extras, 3);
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
