/*
 * Offers a fixed two-row menu that routes the user to one of two floor pickers. The rows are built
 * locally in loadMore. Tapping row 0 opens GroupPickFloorActivity, and any other row opens
 * CarrelPickFloorActivity, each with an empty bundle.
 */
package mmm.slpck.selrimex.ui.room;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.ui.dispatch.RoleDispatcher;

import java.util.ArrayList;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.ActionBarView;
import app.selrimex.ui.common.PagedListActivity;

import app.room.ui.SimpleTextAdapter;

public class CarrelGroupSelectActivity extends PagedListActivity implements AdapterView.OnItemClickListener{
    public static final int NO_VALUE = 0;

    @Override
    public final void loadMore() {
        // Clearing first keeps the list at exactly two rows if loadMore runs again, for example
        // through the scroll listener attached in onCreate.
        adapter.clear();

        ArrayList< String > items = new ArrayList<>();
        items.add(getString(R.string.lbl_group_study));
        items.add(getString(R.string.lbl_seat_study));
        adapter.addItems(items);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_carrel_select_group);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }

        View mainLayout = findViewById(R.id.mainLayout);
        ViewCompat.setOnApplyWindowInsetsListener(mainLayout, new RoleDispatcher(27));

        ListView listView = (ListView) findViewById(R.id.listView);
        attachScrollListener(listView);
        // The adapter starts empty; the call to loadMore just below fills it.
        bindAdapter(listView, new SimpleTextAdapter(this, new ArrayList< String >()));

        loadMore();
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (actionBar != null) {
            actionBar.setButtonTitle(ActionBarView.ActionBarButton.BACK_TITLE_ID
                    , R.string.title_gs);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int i, long id) {
        Bundle bundle = new Bundle();
        Log.i("DEV","i : " + i);
        // Positions follow the insertion order in loadMore: 0 is group study, and anything else is
        // seat study.
        if(i == 0) {
            startActivityWithFlags(GroupPickFloorActivity.class, bundle, -1);
        }else {
            startActivityWithFlags(CarrelPickFloorActivity.class, bundle, -1);
        }
    }
}
