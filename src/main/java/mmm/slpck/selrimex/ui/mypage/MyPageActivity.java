/*
 * Builds a two-tab page: a study time tab and a loan history tab, each backed by a fragment, with
 * a back button titled for this page. The tabs follow the order in which fragments are added to
 * the pager adapter, and the tab bar takes its labels from that adapter once it is linked to the
 * pager.
 */
package mmm.slpck.selrimex.ui.mypage;

import app.ui.dispatch.RoleDispatcher;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import app.library.loan.LoanHistoryFragment;
import app.library.loan.StudyTimeFragment;

import android.os.Build;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.ActionBarView;
import app.selrimex.ui.common.BaseActivity;
import app.selrimex.ui.common.CardPagerAdapter;
import app.selrimex.ui.common.TabViewPager;

import com.google.android.material.tabs.TabLayout;

public class MyPageActivity extends BaseActivity {

    public static final int INITIAL_TAB = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mypage);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }

        ViewCompat.setOnApplyWindowInsetsListener(

                findViewById(R.id.root_layout), new RoleDispatcher(23)

        );

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // The view with this id must be a TabViewPager, or the cast throws.
        ViewPager viewPager = (TabViewPager) findViewById(R.id.view_pager);

        CardPagerAdapter pagerAdapter = new CardPagerAdapter(getSupportFragmentManager());
        // The tab order follows the order of these calls, so study time is first and loan history
        // second.
        pagerAdapter.addFragment(new StudyTimeFragment(), getString(R.string.study_time));
        pagerAdapter.addFragment(new LoanHistoryFragment(), getString(R.string.loan_history));

        viewPager.setAdapter(pagerAdapter);

        // Called after setAdapter so the tab bar can build one tab for each adapter page, using
        // the titles given above.
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public final void onStart() {
        super.onStart();
        if (actionBar != null) {
            actionBar.setButtonTitle(ActionBarView.ActionBarButton.BACK_TITLE_ID, R.string.title_my_page);
        }

    }

}
