package app.selrimex.ui.common;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import model.BeaconInfo;

/**
 * BeaconInfo 목록 변환용 Gson 타입 토큰
 */

class BeaconListType extends TypeToken<ArrayList<BeaconInfo>>
{
    /**
     * The subclass keeps the generic type, so Gson can read ArrayList<BeaconInfo> at runtime.
     */
    public BeaconListType()
    {
    }
}
