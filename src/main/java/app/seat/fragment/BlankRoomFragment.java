package app.seat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.BaseDialogFragment;

/**
 * Shows a fixed layout only. It reads no arguments and its own code sets no click listeners, so
 * onClick has nothing to handle.
 */
public class BlankRoomFragment extends BaseDialogFragment implements
        View.OnClickListener {

    public BlankRoomFragment() {
    }

    /**
     * 화면시작.
     *
     * @param inflater  인플래이터
     * @param container 콘테이너
     * @param b         b 번들
     * @return View
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle b) {
        View view = inflater.inflate(R.layout.fragment_blank_room, container,
                false);
        return view;
    }

    /**
     * 클릭버튼.
     *
     * @param v 뷰
     */
    @Override
    public final void onClick(View v) {
    }
}
