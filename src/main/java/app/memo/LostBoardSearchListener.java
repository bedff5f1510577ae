package app.memo;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import mmm.slpck.selrimex.ui.memo.LostBoardActivity;

public final class LostBoardSearchListener implements TextView.OnEditorActionListener {

    public final LostBoardActivity activity;

    public LostBoardSearchListener(LostBoardActivity lostBoardActivity) {
        this.activity = lostBoardActivity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // 3 is the IME search action
        if (i != 3) {
            // Returning false leaves other actions to the default handling.
            return false;
        }
        LostBoardActivity lostBoardActivity = this.activity;
        int i2 = LostBoardActivity.DEFAULT_PAGE;
        String obj = lostBoardActivity.searchEdit.getText().toString();
        // Blank or whitespace-only text starts no search, but the action is still consumed.
        if (!TextUtils.isEmpty(obj) && obj.trim().length() > 0) {
            lostBoardActivity.applySearch(obj);
        }
        return true;
    }
}
