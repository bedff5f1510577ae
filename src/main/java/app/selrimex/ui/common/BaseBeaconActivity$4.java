package app.selrimex.ui.common;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import model.BeaconItem;

/**
 * BeaconItem 목록 변환용 Gson 타입 토큰
 */

class BaseBeaconActivity$4 extends TypeToken<ArrayList<BeaconItem>>
{
    /**
     * The subclass keeps the generic type, so Gson can read ArrayList<BeaconItem> at runtime.
     */
    public BaseBeaconActivity$4()
    {
    }
}
