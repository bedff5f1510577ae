/*
 * Loads the list of study rooms or floors when the screen opens and shows it in a list. Tapping a
 * row sends that row's member count, minimum count and room code to GroupScheduleActivity. The
 * floors field holds the parsed list, and the row position is used as an index into it.
 */
package mmm.slpck.selrimex.ui.room;

import androidx.core.view.WindowCompat;
import androidx.core.view.ViewCompat;

import app.room.ui.CarrelScheduleAdapter;
import app.room.ui.WindowInsetsAndMapperHelper;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.ActionBarView;
import app.selrimex.ui.common.BaseActivity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.xmlparse.XmlResponseParser;

import java.util.ArrayList;
import java.util.WeakHashMap;

import model.CarrelListResponse;

import network.ApiClient;
import network.RequestParams;
import network.ResponseListener;

public class GroupPickFloorActivity extends BaseActivity implements AdapterView.OnItemClickListener, ResponseListener {
    public static final int NO_VALUE = 0;
    public CarrelScheduleAdapter floorAdapter;
    public ListView floorListView;
    /**
     * Holds the most recent parsed list. The adapter is filled from this same list, so list
     * positions in onItemClick index straight into it.
     */
    public ArrayList<CarrelListResponse.CarrelFloorItem> floors;

    @Override
    public final void onResponse(String url, String response) {
        if (isFinishing()) {
            return;
        }
        if ("/xml_Study_Room_List.php".equals(url)) {
            // Replaces the floors field on every reply with this tag, even when the new list is
            // empty.
            this.floors = XmlResponseParser.parseResponse(url, response, CarrelListResponse.class).places;
            // An empty list is treated as an error: the alert is shown and the adapter keeps its
            // old rows.
            if (!this.floors.isEmpty()) {
                this.floorAdapter.clear();
                this.floorAdapter.addItems(this.floors);
            } else {
                showAlertResId(R.string.alert_system_error);
            }
            // The loading dialog is dismissed whether the list came back empty or not.
            dismissLoadingDialog();
        }
    }

    @Override
    public final void onFailure(String url) {
        if ("/xml_Study_Room_List.php".equals(url)) {
            showAlertResId(R.string.alert_system_error);
            dismissLoadingDialog();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_room_pick_floor);
        if (Build.VERSION.SDK_INT >= 30) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }
        View baseLayout = findViewById(R.id.baseLayout);
        // Registers the listener before the request below is sent, so its reply can reach
        // onResponse.
        WindowInsetsAndMapperHelper insetsListener = new WindowInsetsAndMapperHelper(1);
        ViewCompat.setOnApplyWindowInsetsListener(baseLayout, insetsListener);
        this.floorListView = (ListView) findViewById(R.id.scheduleList);
        this.floorListView.setOnItemClickListener(this);
        this.floorAdapter = new CarrelScheduleAdapter(this);
        this.floorListView.setAdapter(this.floorAdapter);
        ApiClient.getInstance().addListener(this);
        showLoadingDialog();
        ApiClient apiClient = ApiClient.getInstance();
        RequestParams params = new RequestParams();
        // The request has no parameters. Its tag must match the string checked in onResponse and
        // onFailure.
        apiClient.request(1, "https://mobileid.campus.example/mobile/MAN".concat("/xml_Study_Room_List.php"), params,
                "/xml_Study_Room_List.php");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ApiClient.getInstance().removeListener(this);
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putString("key_group_id", this.floors.get(position).seatCount);
        bundle.putString("groupMinCnt", this.floors.get(position).minCount);
        bundle.putString("groupFloor", this.floors.get(position).roomGb);
        // Request code 3 marks the result returned from the schedule screen.
        startActivityForResultWithExtras(GroupScheduleActivity.class, bundle, 3);
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (this.actionBar != null) {
            this.actionBar.setButtonTitle(ActionBarView.ActionBarButton.BACK_TITLE_ID, R.string.title_room_reservation);
        }
    }
}
