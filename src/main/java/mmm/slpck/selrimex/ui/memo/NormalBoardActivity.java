/*
 * Hosts one MemoListFragment built from the launching intent's extras and adds search, clear and
 * write controls around it. onCreate takes the extras as args, forces key_init_request so the list
 * loads on entry, and adds the fragment to main_content. The same args bundle later goes to the
 * write screen with key_write_type added. Search, clear and a successful write return all end in
 * listFragment.searchKeyword, with an empty keyword after clearing.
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

import androidx.fragment.app.FragmentManager;

import app.memo.MemoListFragment;
import app.memo.NormalBoardSearchListener;

import app.ui.dispatch.RoleDispatcher;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.BaseActivity;
import mmm.slpck.selrimex.ui.search.ReviewWriteActivity;

import watcher.ClearButtonWatcher;

/**
 * 메모 게시글 목록 화면.
 *
 * <p>{@link MemoListFragment}로 목록을 보여 주며 검색과 글쓰기를 지원합니다.
 */
@SuppressWarnings("deprecation")
public class NormalBoardActivity extends BaseActivity implements View.OnClickListener {

    public static final int DEFAULT_PAGE;

    public EditText searchEdit;
    public View emptyView;
    public MemoListFragment listFragment;
    /**
     * Intent extras plus key_init_request; used both as the fragment's arguments and as the write
     * request's extras.
     */
    public Bundle args;
    /**
     * Action bar title from key_title; stays null when the intent has no extras.
     */
    public String title;

    static {
        DEFAULT_PAGE = 0;
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 is the write screen started by btn_write; on RESULT_OK the search box is reset
        // and the list is searched again with an empty keyword.
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    searchEdit.setText("");
                    searchEdit.clearFocus();
                    if (this.listFragment != null) {
                        this.listFragment.searchKeyword("");
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_search) {
            String keyword = searchEdit.getText().toString();
            // Blank or whitespace-only input is ignored and the current list is kept.
            if (!TextUtils.isEmpty(keyword) && keyword.trim().length() > 0) {
                searchEdit.clearFocus();
                if (listFragment != null) {
                    listFragment.searchKeyword(keyword);
                }
            }
        } else if (id == R.id.btn_clear) {
            searchEdit.setText("");
            searchEdit.clearFocus();
            if (this.listFragment != null) {
                listFragment.searchKeyword("");
            }
        } else if (id == R.id.btn_write) {
            // The write screen gets the args the list was built from, so it also sees
            // key_memo_type, key_init_request and, when opened from a group row, key_group_id.
            args.putString("key_write_type", "value_write_memo");
            startActivityForResultWithExtras(ReviewWriteActivity.class, args, 2);
        }
    }

    @SuppressWarnings({"unchecked", "deprecation"})
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_board);
        if (Build.VERSION.SDK_INT >= 30) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }

        View rootView = findViewById(R.id.layout_root);
        ViewCompat.setOnApplyWindowInsetsListener(rootView, new RoleDispatcher(19));

        searchEdit = findViewById(R.id.search_edit);
        // emptyView is the write button; the keyboard callbacks hide it while typing.
        emptyView = findViewById(R.id.btn_write);
        View btnClear = findViewById(R.id.btn_clear);
        View btnSearch = findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        emptyView.setOnClickListener(this);

        searchEdit.addTextChangedListener(new ClearButtonWatcher(btnClear, 2));
        searchEdit.setOnEditorActionListener(new NormalBoardSearchListener(this));

        // args 세팅
        args = new Bundle();
        Intent intent = getIntent();
        // When extras exist they replace the empty bundle, so a launch without extras gives the
        // fragment only key_init_request.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                args = bundle;
                title = bundle.getString("key_title");
            }
        }
        // Set after the extras are taken, so the list requests data on entry whatever the caller
        // passed.
        args.putBoolean("key_init_request", true);
        MemoListFragment fragment = new MemoListFragment();
        fragment.setArguments(args);
        listFragment = fragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.main_content, listFragment, null);
        // commitAllowingStateLoss commits even if the activity state was already saved, accepting
        // that the change may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public final void onKeyboardShown() {
        // 8 is View.GONE, so the write button leaves the layout while the keyboard is up.
        this.emptyView.setVisibility(8);
        super.onKeyboardShown();
    }

    @Override
    public final void onKeyboardHidden() {
        // 0 is View.VISIBLE; the base implementation is not called here.
        this.emptyView.setVisibility(0);
    }
}
