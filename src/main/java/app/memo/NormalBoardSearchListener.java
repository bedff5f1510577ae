/*
 * Editor-action listener for the normal-board search box. On the search action it forwards a
 * non-blank keyword to the activity's memo list fragment, which clears its list and reloads from
 * page 1.
 */
package app.memo;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import mmm.slpck.selrimex.ui.memo.NormalBoardActivity;

public final class NormalBoardSearchListener implements TextView.OnEditorActionListener {

    public final NormalBoardActivity activity;

    public NormalBoardSearchListener(NormalBoardActivity normalBoardActivity) {
        this.activity = normalBoardActivity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // 3 is the IME search action
        if (i != 3) {
            return false;
        }
        NormalBoardActivity normalBoardActivity = this.activity;
        String keyword = normalBoardActivity.searchEdit.getText().toString();
        // Focus is cleared only for a real search. If the fragment is missing, the keyword is
        // dropped silently, yet the action is still reported as handled.
        if (!TextUtils.isEmpty(keyword) && keyword.trim().length() > 0) {
            normalBoardActivity.searchEdit.clearFocus();
            MemoListFragment memoListFragment = normalBoardActivity.listFragment;
            if (memoListFragment != null) {
                memoListFragment.searchKeyword(keyword);
            }
        }
        return true;
    }
}
