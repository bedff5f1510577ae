/*
 * Lists rooms with their seat status for the library area given by the "libGB" extra and lets the
 * user pick one to choose a preferred seat in. onCreate registers with ApiClient and requests the
 * list only when libGB is non-empty, and onResponse fills the adapter from the parsed XML. Tapping
 * a room starts PreferSeatTicketingActivity for a result with request code 5. When that returns
 * RESULT_OK, this activity also sets RESULT_OK and finishes, handing the success back to whoever
 * started it.
 */
package mmm.slpck.selrimex.ui.setting;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import app.room.ui.WindowInsetsAndMapperHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.ActionBarView;
import app.selrimex.ui.common.BaseActivity;

import adapters.PreferNormalRoomAdapter;

import app.xmlparse.XmlResponseParser;

import model.SeatStatusListResult;

import network.ApiClient;
import network.RequestParams;
import network.ResponseListener;

public class PreferNormalRoomActivity extends BaseActivity implements ResponseListener, AdapterView.OnItemClickListener {

    /**
     * Filled by onResponse; onItemClick reads entries from its items list by row position.
     */
    public PreferNormalRoomAdapter adapter;

    @Override
    public final void onResponse(String endpoint, String xml) {
        if (isFinishing()) return;

        if ("/xml_seat_status_list_new.php".equals(endpoint)) {
            SeatStatusListResult result = XmlResponseParser.parseResponse(endpoint, xml, SeatStatusListResult.class);
            // No result code is checked for this endpoint; the entries list is used directly.
            ArrayList<SeatStatusListResult.SeatStatusEntry> list = result.entries;

            Log.i("MyTag", "list.size: " + list.size());
            // An empty reply leaves rows already shown in place, and the dialog is dismissed
            // either way.
            if (!list.isEmpty()) {
                adapter.clear();
                adapter.addItems(list);
            }
            dismissLoadingDialog();
        }
    }

    @Override
    public final void onFailure(String endPoint) {
        if (isFinishing()) return;

        if ("/xml_seat_status_list_new.php".equals(endPoint)) {
            // The alert goes up before the loading dialog is closed.
            showAlertResId(R.string.alert_msg_network_error);
            dismissLoadingDialog();
        }
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 5 matches the request code used in onItemClick; other codes and a cancelled result
        // are ignored.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish(); // PreferNormalRoomActivity 자기 자신 종료
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prefer_room_list);
        if (Build.VERSION.SDK_INT >= 30) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }

        View container = findViewById(R.id.page_container);
        WindowInsetsAndMapperHelper insetsListener = new WindowInsetsAndMapperHelper(18);
        ViewCompat.setOnApplyWindowInsetsListener(container, insetsListener);

        ListView lv = findViewById(R.id.list_view);
        adapter = new PreferNormalRoomAdapter(this, new ArrayList<>());
        // The adapter's inflater field is set right after construction, before setAdapter hands it
        // to the ListView.
        adapter.inflater = LayoutInflater.from(this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);

        ApiClient.getInstance().addListener(this);

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            String libGb = extras.getString("libGB");
            // With no libGB, no request is sent and no loading dialog is shown, so the list stays
            // empty.
            if (!TextUtils.isEmpty(libGb)) {
                showLoadingDialog();
                ApiClient apiClient = ApiClient.getInstance();
                RequestParams params = new RequestParams();
                params.put("libGB", libGb);
                apiClient.request(1, "https://mobileid.campus.example/mobile/MAN".concat("/xml_seat_status_list_new.php"), params,
                        "/xml_seat_status_list_new.php");
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ApiClient.getInstance().removeListener(this);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position indexes adapter.items directly and the entry is cast to SeatStatusEntry.
        SeatStatusListResult.SeatStatusEntry selectedEntry = (SeatStatusListResult.SeatStatusEntry) adapter.items.get(position);

        Bundle bundle = new Bundle();
        bundle.putString("room_no", selectedEntry.roomNo);
        // "room_gb" is always "W" from this screen; PreferSeatTicketingActivity puts it into the
        // seat map URL as searchGB.
        bundle.putString("room_gb", "W");
        // Request code 5 is the value that onActivityResult checks for.
        startActivityForResultWithExtras(PreferSeatTicketingActivity.class, bundle, 5);
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (actionBar != null) {
            actionBar.setButtonTitle(ActionBarView.ActionBarButton.BACK_TITLE_ID, R.string.select_room);
        }
    }
}
