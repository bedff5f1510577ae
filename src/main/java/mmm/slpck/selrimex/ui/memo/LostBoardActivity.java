/*
 * Shows memo lists of types L and F in two tabs, each a MemoListFragment, with one search box and
 * one write button shared by both. onCreate adds the fragments in order, so tab position 0 holds
 * the L list and position 1 the F list. applySearch relies on that order to send a keyword to the
 * selected tab at once while only storing it on the other. Writing goes through
 * ReviewWriteActivity with request code 2, and a successful return clears the search on both tabs.
 */
package mmm.slpck.selrimex.ui.memo;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.memo.LostBoardSearchListener;
import app.memo.MemoListFragment;
import app.memo.NoOpPageChangeListener;

import com.google.android.material.tabs.TabLayout;

import app.ui.dispatch.RoleDispatcher;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.ActionBarView;
import app.selrimex.ui.common.BaseActivity;
import app.selrimex.ui.common.CardPagerAdapter;
import app.selrimex.ui.common.TabViewPager;
import mmm.slpck.selrimex.ui.search.ReviewWriteActivity;

import watcher.ClearButtonWatcher;

/**
 * 분실/습득 메모 게시판 화면.
 *
 * <p>{@link MemoListFragment}를 ViewPager 탭에 올려
 * 두 탭에서 같은 목록 로직을 재사용합니다.
 */
@SuppressWarnings("deprecation")
public class LostBoardActivity extends BaseActivity implements View.OnClickListener {

    public static final int DEFAULT_PAGE;

    public EditText searchEdit;
    public View emptyView;
    public TabLayout tabLayout;
    public CardPagerAdapter pagerAdapter;

    static {
        DEFAULT_PAGE = 0;
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (actionBar != null) {
            actionBar.setButtonTitle(ActionBarView.ActionBarButton.BACK_TITLE_ID, R.string.memo_lost_title);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder("onActivityResult requestCode : ").append(requestCode).append(" , resultCode : ")
                .append(resultCode);
        // Only request code 2, the write screen started from onClick, is handled; on RESULT_OK the
        // box is emptied and every tab gets an empty keyword, so the selected tab reloads.
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    searchEdit.setText("");
                    applySearch("");
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * 검색어를 탭에 반영합니다.
     * 현재 선택된 탭에는 바로 검색을 요청하고, 나머지 탭에는 검색어만 저장합니다.
     *
     * @param keyword 검색어(빈 문자열이면 전체 조회)
     */
    public final void applySearch(String keyword) {
        searchEdit.clearFocus();

        // Without a tab layout the first tab is treated as selected.
        int currentItem = tabLayout != null ? tabLayout.getSelectedTabPosition() : 0;
        int i = 0;
        if (pagerAdapter != null) {
            // i counts every entry, including null or non-MemoListFragment ones, so it stays equal
            // to the tab position the fragment was added at. Example: with tab 1 selected,
            // fragment 0 only stores the keyword and fragment 1 searches at once.
            for (Object item : pagerAdapter.fragments) {
                Fragment fragment = (Fragment) item;
                if (fragment != null && (fragment instanceof MemoListFragment)) {
                    if (i == currentItem) {
                        ((MemoListFragment) fragment).searchKeyword(keyword);
                    } else {
                        ((MemoListFragment) fragment).keyword = keyword;
                    }
                }
                i++;
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_write) {
            Bundle data = new Bundle();
            data.putString("key_write_type", "value_write_memo");
            // Tab 0 writes an L memo and any other tab an F memo, matching the order the fragments
            // were added in onCreate.
            data.putString("key_memo_type", (tabLayout != null ? tabLayout.getSelectedTabPosition() : 0) == 0 ? "L" : "F");
            startActivityForResultWithExtras(ReviewWriteActivity.class, data, 2);
        } else if (id == R.id.btn_search) {
            String keyword = searchEdit.getText().toString();
            // Empty or whitespace-only input is ignored, so a search of spaces keeps the current
            // lists; clearing goes through btn_clear instead.
            if (!TextUtils.isEmpty(keyword) && keyword.trim().length() > 0) {
                applySearch(keyword);
            }
        } else if (id == R.id.btn_clear) {
            searchEdit.setText("");
            applySearch("");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lost_board);
        if (Build.VERSION.SDK_INT >= 30) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }

        View rootView = findViewById(R.id.layout_root);
        ViewCompat.setOnApplyWindowInsetsListener(rootView, new RoleDispatcher(17));

        this.searchEdit = (EditText) findViewById(R.id.search_edit);
        // The field named emptyView holds the write button, which the keyboard callbacks hide and
        // show.
        this.emptyView = findViewById(R.id.btn_write);
        View btnClear = findViewById(R.id.btn_clear);
        this.tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        TabViewPager viewPager = (TabViewPager) findViewById(R.id.viewPager);
        this.pagerAdapter = new CardPagerAdapter(getSupportFragmentManager());

        // L 탭: init_request=true → 진입 시 목록 조회
        Bundle lostArgs = new Bundle();
        lostArgs.putString("key_memo_type", "L");
        lostArgs.putBoolean("key_init_request", true);
        Fragment lostFragment = new MemoListFragment();
        lostFragment.setArguments(lostArgs);
        // The L fragment is added first, so it is tab 0 for applySearch and for the memo type
        // chosen in onClick.
        this.pagerAdapter.addFragment(lostFragment, getString(R.string.str_gain));

        // F 탭: 진입 시 바로 조회하지 않음
        Bundle foundArgs = new Bundle();
        foundArgs.putString("key_memo_type", "F");
        Fragment foundFragment = new MemoListFragment();
        foundFragment.setArguments(foundArgs);
        // Added second, so it is tab 1; it loads only when it receives a keyword through
        // applySearch while selected.
        this.pagerAdapter.addFragment(foundFragment, getString(R.string.str_forgot));

        viewPager.setAdapter(this.pagerAdapter);
        viewPager.addOnPageChangeListener(new NoOpPageChangeListener());
        this.tabLayout.setupWithViewPager(viewPager);

        findViewById(R.id.btn_search).setOnClickListener(this);
        btnClear.setOnClickListener(this);
        emptyView.setOnClickListener(this);

        searchEdit.addTextChangedListener(new ClearButtonWatcher(btnClear, 1));
        searchEdit.setOnEditorActionListener(new LostBoardSearchListener(this));
    }

    @Override
    public final void onKeyboardShown() {
        // 8 is View.GONE, so the write button leaves the layout while the keyboard is up.
        this.emptyView.setVisibility(8);
        super.onKeyboardShown();
    }

    @Override
    public final void onKeyboardHidden() {
        // 0 is View.VISIBLE; unlike onKeyboardShown, this does not call the base implementation.
        this.emptyView.setVisibility(0);
    }
}
