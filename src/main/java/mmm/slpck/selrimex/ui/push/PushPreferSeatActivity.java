/*
 * Fetches the user's seat list through the shared ApiClient and shows it in a seat-picker dialog.
 * The activity registers as a response listener in onCreate, then shows a loading dialog and calls
 * loadSeats. It unregisters in onDestroy. Only "/mySelSeat.php" results are handled. A result code
 * of "0" with seats builds one picker row per seat, and an empty list just finishes. Any other
 * code, or a failure, shows an alert.
 */
package mmm.slpck.selrimex.ui.push;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import action.ClickAction;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import dialog.AlertDialogs;
import dialog.SeatPickDialogBuilder;

import app.ui.dispatch.RoleDispatcher;

import java.util.ArrayList;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.BaseActivity;

import model.MySelSeatResult;

import network.ApiClient;
import network.ResponseListener;

import seat.SeatPickListener;

import app.xmlparse.XmlResponseParser;

public class PushPreferSeatActivity extends BaseActivity implements ResponseListener {
    public static final int NO_VALUE = 0;
    /**
     * Starts empty and is replaced wholesale by the parsed list on a successful response; entries
     * line up index-for-index with the picker rows built from it.
     */
    public ArrayList<MySelSeatResult.RoomItem> seats = new ArrayList< MySelSeatResult.RoomItem >();

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        setContentView(R.layout.activity_push_prefer_seat);

        if (currentapiVersion >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }

        View mainLayout = findViewById(R.id.mainLayout);
        ViewCompat.setOnApplyWindowInsetsListener(mainLayout, new RoleDispatcher(26));

        ApiClient api = ApiClient.getInstance();
        // The listener is registered before the request is issued and removed again in onDestroy.
        api.addListener(this);

        showLoadingDialog();
        api.loadSeats();
    }
    @Override
    public final void onDestroy() {
        super.onDestroy();

        ApiClient.getInstance().removeListener(this);
    }

    @Override
    public final void onResponse(String strUrl, String strBody) {
        // A response can arrive after the screen has started closing; returning early avoids
        // opening dialogs on a finishing activity.
        if (isFinishing()) {
            return;
        }

        // Responses for other request keys are ignored by this screen.
        if ("/mySelSeat.php".equals(strUrl)) {
            MySelSeatResult result = (MySelSeatResult) XmlResponseParser.parseResponse(strUrl,
                    strBody, MySelSeatResult.class);
            if ("0".equals(result.resultCode)) {
                this.seats = result.seats;
                if (!this.seats.isEmpty()) {
                    ArrayList<SeatPickDialogBuilder.Item> items = new ArrayList<>();
                    for(MySelSeatResult.RoomItem seat: this.seats) {
                        // Each label is the room name, the seat text formatted with seatNo, and a
                        // reservable or reserved suffix. The boolean enables a row only when useYn
                        // is exactly "Y", so seats marked "N" are listed but cannot be picked.
                        items.add(new SeatPickDialogBuilder.Item(seat.roomName + " " + String.format(getString(R.string.lbl_seat), seat.seatNo) + ("Y".equals(seat.useYn)? getString(R.string.lbl_reservable): getString(R.string.lbl_reserved)), "Y".equals(seat.useYn)));
                    }

                    String title = getString(R.string.lbl_select_seat);
                    // The pick callback receives this activity, so it can act on the screen once a
                    // seat is chosen.
                    SeatPickListener listener = new SeatPickListener(PushPreferSeatActivity.this);
                    SeatPickDialogBuilder sel = new SeatPickDialogBuilder(PushPreferSeatActivity.this, R.style.ScreenXNonTransparent);
                    sel.canceledOnTouchOutside = true;
                    sel.textSize = 22;
                    sel.callback = listener;
                    sel.title = title;
                    sel.items = items;
                    sel.show();
                } else {
                    // With no seats there is nothing to offer, so the screen closes without a
                    // dialog.
                    finish();
                }
            } else {
                AlertDialogs.create(this, valueOrDefault(result.resultMessage), new ClickAction(10, this)).show();
            }
            // Runs after the success branch and the error branch alike, so the loading dialog
            // never stays up once a response is handled.
            dismissLoadingDialog();
        }
    }

    @Override
    public final void onFailure(String strUrl) {
        if (isFinishing()) {
            return;
        }

        if ("/mySelSeat.php".equals(strUrl)) {
            // Passing null makes valueOrDefault supply its fallback message, since a failure has
            // no server text.
            AlertDialogs.create(this, valueOrDefault(null), new ClickAction(10, this)).show();
            dismissLoadingDialog();
        }
    }
}
