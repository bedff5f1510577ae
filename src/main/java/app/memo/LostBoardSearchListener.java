/*
 * Editor-action listener for the lost-board search box. On the search action it reads the
 * activity's search field and passes a non-blank keyword to applySearch.
 */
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
            return false;
        }
        LostBoardActivity lostBoardActivity = this.activity;
        String keyword = lostBoardActivity.searchEdit.getText().toString();
        // Whitespace-only input is ignored, but true is still returned, so the search action
        // counts as handled.
        if (!TextUtils.isEmpty(keyword) && keyword.trim().length() > 0) {
            lostBoardActivity.applySearch(keyword);
        }
        return true;
    }
}
