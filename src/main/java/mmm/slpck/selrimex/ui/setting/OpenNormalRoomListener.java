/*
 * Opens the library picker from a preferred-seat row with fixed extras, including TYPE
 * "PreferNormalRoom", and request code 5, so the pick returns as a result to the owning
 * PreferSeatActivity.
 */
package mmm.slpck.selrimex.ui.setting;

import android.os.Bundle;
import android.view.View;

import mmm.slpck.selrimex.ui.room.PickLibraryActivity;

/**
 * 선호 열람실 선택 화면 열기
 */
public final class OpenNormalRoomListener implements View.OnClickListener {

    public final PreferSeatActivity.SeatRow owner;

    public OpenNormalRoomListener(PreferSeatActivity.SeatRow o) {
        this.owner = o;
    }

    @Override
    public final void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("gb", "L");
        bundle.putString("libGB", "S");
        bundle.putString("TYPE", "PreferNormalRoom");
        this.owner.preferSeatActivity.startActivityForResultWithExtras(PickLibraryActivity.class, bundle, 5);
    }
}
