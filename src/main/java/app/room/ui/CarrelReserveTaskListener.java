/*
 * Reacts to a dialog result on the carrel reservation screen. With kind 0 it acts only on result
 * code 3: it shows a loading dialog, reads the reservation date, room and start time from the
 * launching intent, joins the entered user ids and names, takes the selected duration and sends
 * all of them in one ApiClient request. Any other kind ignores the result code and closes the
 * screen with result -1. The activity's idFields, nameFields and timeButtons must be filled before
 * a kind-0 callback arrives.
 */
package app.room.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import dialog.DialogCallback;
import network.ApiClient;
import network.RequestParams;

import java.util.Iterator;

import mmm.slpck.selrimex.ui.room.CarrelReserveActivity;

public final class CarrelReserveTaskListener implements DialogCallback {
    public final int kind;
    public final CarrelReserveActivity activity;

    public CarrelReserveTaskListener(CarrelReserveActivity carrelReserveActivity, int i) {
        this.kind = i;
        this.activity = carrelReserveActivity;
    }

    @Override
    public final void onResult(int i, Object obj) {
        CarrelReserveActivity reserveActivity = this.activity;
        switch (this.kind) {
            case 0:
                // Other result codes return without sending a request, so the screen stays as it
                // was.
                if (i == 3) {
                    reserveActivity.showLoadingDialog();
                    // Extras missing from the launching intent come back null and are passed on to
                    // RequestParams.put unchanged.
                    String reserveDate = reserveActivity.getIntent().getStringExtra("reserveDate");
                    String roomNo = reserveActivity.getIntent().getStringExtra("roomNo");
                    String startTime = reserveActivity.getIntent().getStringExtra("startTime");
                    ApiClient client = ApiClient.getInstance();
                    // non-empty field values are joined with "|"
                    String userIds = "";
                    // Only the first non-empty value is appended without a leading "|", so empty
                    // fields leave no separator.
                    for (EditText editText : reserveActivity.idFields) {
                        if (!TextUtils.isEmpty(editText.getText())) {
                            StringBuilder builder = new StringBuilder(userIds);
                            // For id fields holding A, empty and B, userIds grows from A to A|B;
                            // with every field empty it stays the empty string.
                            builder.append(userIds.isEmpty() ? editText.getText() : "|" + editText.getText());
                            userIds = builder.toString();
                        }
                    }
                    String userNames = "";
                    // The name fields follow the same rule.
                    for (EditText editText2 : reserveActivity.nameFields) {
                        if (!TextUtils.isEmpty(editText2.getText())) {
                            StringBuilder builder = new StringBuilder(userNames);
                            builder.append(userNames.isEmpty() ? editText2.getText() : "|" + editText2.getText());
                            userNames = builder.toString();
                        }
                    }
                    // use time of the first selected duration button
                    String useTime = null;
                    // If no button is selected, the loop ends with useTime still null, and that
                    // null is still put under useTime.
                    Iterator it = reserveActivity.timeButtons.iterator();
                    while (it.hasNext()) {
                        View view = (View) it.next();
                        if (view.isSelected()) {
                            // The value sent is the minute count that minutesOfButton derives from
                            // the button, written as a decimal string.
                            useTime = String.valueOf(CarrelReserveActivity.minutesOfButton(view));
                            break;
                        }
                    }
                    RequestParams requestParams = new RequestParams();
                    // As for a group study room: the booker as reserveID, the entered ids and names.
                    RequestParams.putUserAndValue(client.prefs, requestParams, "reserveID", "userID", userIds);
                    requestParams.put("userName", userNames);
                    requestParams.put("reserveDate", reserveDate);
                    requestParams.put("roomNo", roomNo);
                    requestParams.put("startTime", startTime);
                    requestParams.put("useTime", useTime);
                    // The request path is appended to the base address and is also passed on its
                    // own as the last argument.
                    client.request(1, "https://library.example/mobile/MAN".concat("/reserveCarrelNew.php"), requestParams, "/reserveCarrelNew.php");
                    return;
                }
                return;
            default:
                // Any result code reaches this branch; -1 is Activity.RESULT_OK, so the caller
                // sees success before the screen closes.
                reserveActivity.setResult(-1);
                reserveActivity.finish();
                return;
        }
    }
}
