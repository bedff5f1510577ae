/*
 * Shows a fixed two-entry library list and, when an entry is tapped, opens the next screen chosen
 * by the "gb" and "TYPE" extras the activity was started with. onCreate reads those extras into
 * groupType and roomType, decides which list is visible and which one gets item clicks, and fills
 * the library list from the parallel name and code arrays. onItemClick uses the same two fields to
 * pick the destination. Screens started with request code 5 report back through onActivityResult,
 * which closes this activity with an OK result when they succeed.
 */
package mmm.slpck.selrimex.ui.room;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import app.room.ui.RoomListAdapter;
import app.room.ui.WindowInsetsAndMapperHelper;

import model.LibraryInfo;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.WeakHashMap;

import app.selrimex.ui.common.ActionBarView;
import app.selrimex.ui.common.BaseActivity;
import mmm.slpck.selrimex.ui.setting.PreferNormalRoomActivity;
import mmm.slpck.selrimex.ui.setting.PreferSeatTicketingActivity;

public class PickLibraryActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public static final int DEFAULT_INDEX = 0;

    public String roomType;
    public String groupType;
    public Bundle arguments;
    /**
     * Display names, parallel to libraryCodes: entry i of both arrays forms one list item, so the
     * two arrays must keep the same length and order.
     */
    public final String[] libraryNames = {"\uc5f4\ub78c\uc2e4 \ubc30\uc815", "DICA\ud50c\ub77c\uc790 \ubc30\uc815"};
    /**
     * Codes passed on as "libGB"; for the "PreferNormalRoom" type, onItemClick sends code "D" to
     * the seat ticketing screen instead of the room screen.
     */
    public final String[] libraryCodes = {"S", "D"};
    /**
     * Holds LibraryInfo.LibraryItem objects; onItemClick indexes it by the clicked position, which
     * lines up because the adapter is given this same list in onCreate.
     */
    public ArrayList libraries;
    public RoomListAdapter libraryAdapter;
    public LinearLayout groupLayout;
    public ListView groupListView;
    public ListView libraryListView;

    public PickLibraryActivity() {
        // Starts empty rather than null, but onCreate replaces it with null when the extras have
        // no "TYPE" entry.
        roomType = "";
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        StringBuilder builder = new StringBuilder();
        builder.append("onActivityResult requestCode : ");
        builder.append(requestCode);
        builder.append(" , resultCode : ");
        builder.append(resultCode);
        // -1 is Activity.RESULT_OK; only a successful return from a request-code-5 screen (the
        // preferred-room screens started in onItemClick) closes this picker and passes OK up to
        // its caller.
        if (requestCode == 5 && resultCode == -1) {
            this.setResult(-1);
            this.finish();
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131427386);
        // From API 30 the window draws behind the system bars, and the root view gets an insets
        // listener right after.
        if (Build.VERSION.SDK_INT >= 30) {
            WindowCompat.setDecorFitsSystemWindows(this.getWindow(), false);
        }

        View root = this.findViewById(2131231242);
        WindowInsetsAndMapperHelper listener = new WindowInsetsAndMapperHelper(6);
        ViewCompat.setOnApplyWindowInsetsListener(root, listener);
        // Replaced by the intent's extras below, which may be null; the rest of onCreate reads the
        // two String fields only after a null check.
        this.arguments = new Bundle();
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            this.arguments = extras;
            if (extras != null) {
                this.groupType = extras.getString("gb");
                this.roomType = this.arguments.getString("TYPE");
            }
        }

        this.groupLayout = (LinearLayout)this.findViewById(2131231432);
        this.groupListView = (ListView)this.findViewById(2131231073);
        this.libraryListView = (ListView)this.findViewById(2131231072);
        // Group mode ("G") shows the group layout and routes clicks from groupListView; any other
        // value, including null, shows the library list and routes its clicks instead.
        if ("G".equals(this.groupType)) {
            this.groupLayout.setVisibility(0);
            this.libraryListView.setVisibility(8);
            this.groupListView.setOnItemClickListener(this);
        } else {
            this.libraryListView.setVisibility(0);
            this.groupLayout.setVisibility(8);
            this.libraryListView.setOnItemClickListener(this);
        }

        this.libraryAdapter = new RoomListAdapter(this, new ArrayList());
        this.libraryListView.setAdapter(this.libraryAdapter);
        this.libraries = new ArrayList();
        // Builds one LibraryItem per name, pairing it with the code at the same index.
        int index = DEFAULT_INDEX;
        while(index < this.libraryNames.length) {
            LibraryInfo.LibraryItem item = new LibraryInfo.LibraryItem();
            item.libName = this.libraryNames[index];
            item.libGb = this.libraryCodes[index];
            this.libraries.add(item);
            index += 1;
        }

        this.libraryAdapter.addItems(this.libraries);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle extras = new Bundle();
        extras.putString("libGB", ((LibraryInfo.LibraryItem) this.libraries.get(position)).libGb);
        extras.putString("libName", ((LibraryInfo.LibraryItem) this.libraries.get(position)).libName);
        // With no "gb" value a tap does nothing; "G" opens GroupRoomActivity; otherwise a roomType
        // of "PreferNormalRoom" starts a preferred-room screen for a result, any other non-empty
        // roomType does nothing, and an empty or null roomType opens NormalRoomActivity. For
        // example, gb "N" without a "TYPE" extra opens NormalRoomActivity with libGB and libName.
        if (!TextUtils.isEmpty(this.groupType)) {
            if (this.groupType.equals("G")) {
                this.startActivityWithFlags(GroupRoomActivity.class, extras, -1);
            } else if (!TextUtils.isEmpty(this.roomType)) {
                if (this.roomType.equals("PreferNormalRoom")) {
                    // Code "D" starts the seat ticketing screen with fixed room extras in place of
                    // the library extras; both branches use request code 5, which onActivityResult
                    // checks.
                    if (((LibraryInfo.LibraryItem) this.libraries.get(position)).libGb.equals("D")) {
                        Bundle seatExtras = new Bundle();
                        seatExtras.putString("room_no", "9");
                        seatExtras.putString("room_gb", "W");
                        this.startActivityForResultWithExtras(PreferSeatTicketingActivity.class, seatExtras, 5);
                    } else {
                        this.startActivityForResultWithExtras(PreferNormalRoomActivity.class, extras, 5);
                    }
                }
            } else {
                this.startActivityWithFlags(NormalRoomActivity.class, extras, -1);
            }
        }

    }

    @Override
    public final void onStart() {
        super.onStart();
        // actionBar comes from BaseActivity and may be unset, so the back title is applied only
        // when it exists.
        if (this.actionBar != null) {
            this.actionBar.setButtonTitle(ActionBarView.ActionBarButton.BACK_TITLE_ID, 2131689827);
        }

    }
}
