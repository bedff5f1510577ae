/*
 * Hosts the loan history list as a single fragment under a back button titled for loan history.
 */
package mmm.slpck.selrimex.ui.mypage;

import app.ui.dispatch.RoleDispatcher;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import app.library.loan.LoanHistoryFragment;

import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.ActionBarView;
import app.selrimex.ui.common.BaseActivity;

public class BookLoanHistoryActivity extends BaseActivity {

    public static final int INITIAL_INDEX = 0;
    public LoanHistoryFragment loanHistoryFragment;

    public FragmentManager fragmentManager;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loan_history);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }

        ViewCompat.setOnApplyWindowInsetsListener(

                findViewById(R.id.root_layout), new RoleDispatcher(21)

        );

        // Kept in a field so later code can reach the same manager that holds the fragment.
        fragmentManager = getSupportFragmentManager();

        loanHistoryFragment = new LoanHistoryFragment();
        // replace removes any fragment already in the container, so a recreated activity ends up
        // with only the new one; commitAllowingStateLoss does not throw if state was already
        // saved, but the change can then be lost.
        fragmentManager.beginTransaction().replace(R.id.main_fragment, loanHistoryFragment).commitAllowingStateLoss();
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (actionBar != null) {
            actionBar.setButtonTitle(ActionBarView.ActionBarButton.BACK_TITLE_ID, R.string.title_activity_loan_history);
        }
    }

}
