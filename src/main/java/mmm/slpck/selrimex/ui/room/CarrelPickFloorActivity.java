/*
 * Lists carrel floors and opens a floor's schedule when one is tapped. onCreate registers with
 * ApiClient, shows a loading dialog and sends a single "/carrelListNew.php" request. onResponse
 * parses the reply into floors and fills the adapter from it. onItemClick reads the same list by
 * position, which sets CarrelScheduleActivity's "groupFloor" and "key_title" extras. The listener
 * is removed in onDestroy.
 */
package mmm.slpck.selrimex.ui.room;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.ui.dispatch.RoleDispatcher;

import java.util.ArrayList;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.ActionBarView;
import app.selrimex.ui.common.BaseActivity;

import model.CarrelListResponse;

import network.ApiClient;
import network.RequestParams;
import network.ResponseListener;

import app.room.ui.CarrelScheduleAdapter;

import app.xmlparse.XmlResponseParser;

public class CarrelPickFloorActivity extends BaseActivity implements AdapterView.OnItemClickListener, ResponseListener {
    public static final int NO_VALUE = 0;
    public ListView listView;
    public CarrelScheduleAdapter floorAdapter;
    /**
     * Null until the first response arrives and then replaced by each parsed list. onItemClick
     * indexes into it, so it must stay in the same order as the adapter's rows.
     */
    public ArrayList<CarrelListResponse.CarrelFloorItem> floors;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_carrel_floor);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }

        View mainLayout = findViewById(R.id.mainLayout);
        ViewCompat.setOnApplyWindowInsetsListener(mainLayout, new RoleDispatcher(28));

        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        floorAdapter = new CarrelScheduleAdapter(this);
        listView.setAdapter(floorAdapter);

        ApiClient api = ApiClient.getInstance();
        api.addListener(this);

        showLoadingDialog();
        RequestParams params = new RequestParams();
        params.put("reserveDate", "");
        // The last argument is the key that comes back as strUrl in onResponse and onFailure,
        // which is how replies are matched to this request.
        api.request(1, "https://mobileid.library.example/mobile/MAN".concat("/carrelListNew.php"), params, "/carrelListNew.php");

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
                    , R.string.lbl_seat_study);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int i, long id) {
        Bundle bundle = new Bundle();
        // Position i selects the matching floor because the adapter was filled from this same list
        // in the same order.
        bundle.putString("groupFloor", floors.get(i).roomGb);
        bundle.putString("key_title", floors.get(i).mainTitle);
        startActivityWithFlags(CarrelScheduleActivity.class, bundle, -1);
    }

    @Override
    public final void onResponse(String strUrl, String strBody) {
        if (isFinishing()) {
            return;
        }

        // Replies to other requests are ignored.
        if ("/carrelListNew.php".equals(strUrl)) {
            CarrelListResponse response = (CarrelListResponse) XmlResponseParser.parseResponse(
                    strUrl, strBody, CarrelListResponse.class);
            floors = response.places;

            if (!floors.isEmpty()) {
                // Clearing before adding stops a repeated response from duplicating rows.
                floorAdapter.clear();
                floorAdapter.addItems(floors);
            } else {
                // An empty list leaves the adapter as it was and shows the "no carrels" alert.
                showAlertResId(R.string.e_empty_carrel);
            }
            dismissLoadingDialog();
        }
    }

    @Override
    public final void onFailure(String strUrl) {
        if ("/carrelListNew.php".equals(strUrl)) {
            // A network failure shows the same message as an empty list.
            showAlertResId(R.string.e_empty_carrel);
            dismissLoadingDialog();
        }
    }
}
