/*
 * Reacts to a dialog result on the group reservation screen. With kind 0 and result code 3, it
 * shows a loading dialog and posts the user's real_id, taken from the client's stored preferences,
 * to the reserve-key endpoint; other result codes do nothing. Any other kind closes the screen
 * with result -1 (RESULT_OK), whatever the code.
 */
package app.room.ui;

import dialog.DialogCallback;
import network.ApiClient;
import network.RequestParams;

import mmm.slpck.selrimex.ui.room.GroupReserveActivity;

public final class GroupReserveTaskListener implements DialogCallback {
    public final int kind;
    public final GroupReserveActivity activity;

    public GroupReserveTaskListener(GroupReserveActivity groupReserveActivity, int i) {
        this.kind = i;
        this.activity = groupReserveActivity;
    }

    @Override
    public final void onResult(int i, Object obj) {
        GroupReserveActivity groupReserveActivity = this.activity;
        switch (this.kind) {
            case 0:
                if (i == 3) {
                    groupReserveActivity.showLoadingDialog();
                    ApiClient client = ApiClient.getInstance();
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("real_id", client.prefs.getRealId());
                    // The path is passed again as the final argument, alongside the full address.
                    client.request(1, "https://library.example/mobile/MAN".concat("/xml_Study_Room_Reserve_Key.php"), requestParams, "/xml_Study_Room_Reserve_Key.php");
                }
                return;
            default:
                groupReserveActivity.setResult(-1);
                groupReserveActivity.finish();
                return;
        }
    }
}
