/*
 * Shows one book's title and an author, year and publisher line taken from the launching intent
 * extras, and hosts two tab fragments that receive those same extras as their arguments. The
 * register button sends a request carrying the book id and a user entry, and the reply arrives
 * later through onResponse or onFailure. Both callbacks filter on the action string and ignore
 * other actions. The loading dialog opened in onClick is closed by whichever callback matches the
 * register action.
 */
package mmm.slpck.selrimex.ui.search;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import app.room.ui.WindowInsetsAndMapperHelper;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.tabs.TabLayout;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.ActionBarView;
import app.selrimex.ui.common.BaseActivity;
import app.selrimex.ui.common.CardPagerAdapter;
import app.selrimex.ui.common.TabViewPager;

import network.ApiClient;
import network.RequestParams;
import network.ResponseListener;

import model.BaseResponse;

import app.xmlparse.XmlResponseParser;

import review.BookReviewFragment;

/**
 * Book card screen with a copies tab, a review tab and a button that registers the book through
 * /regMyBook.php. It listens on the shared ApiClient, so it must remove itself in onDestroy.
 */
public class BookDetailActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Filled from the "bookId" extra in onCreate and read by onClick when the register request is
     * built; it stays empty when the activity starts without extras.
     */
    public String bookId = "";
    @Override
    public final void onStart() {
        super.onStart();

        // Runs in onStart, so the back-button title is reapplied each time the screen becomes
        // visible; the guard skips it when the inherited action bar field is null.
        if( actionBar != null ) {
            actionBar.setButtonTitle(ActionBarView.ActionBarButton.BACK_TITLE_ID, R.string.book_card);
        }
    }
    @Override
    public final void onDestroy() {
        super.onDestroy();

        ApiClient.getInstance().removeListener(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.book_detail_activity);

        // On API 30 and above the window stops fitting system windows, so content can draw behind
        // the system bars; the listener set on the root view receives the insets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }

        View root = findViewById(R.id.main_id);
        ViewCompat.setOnApplyWindowInsetsListener(root, new WindowInsetsAndMapperHelper(9));

        TextView title = (TextView) findViewById(R.id.book_title_id);
        TextView detail = (TextView) findViewById(R.id.book_detail_id);

        View registerBtn = findViewById(R.id.register_btn_id);

        Intent intent = getIntent();

        // Starts as an empty Bundle so the fragments get empty arguments when there is no intent;
        // if the intent has no extras, getExtras replaces it with null and the fragments receive
        // null.
        Bundle extras = new Bundle();

        boolean isReview = false;

        if( intent != null ) {
            extras = intent.getExtras();
            if( extras != null ) {
                bookId = extras.getString("bookId");
                title.setText(extras.getString("bookTitle"));
                // Joins the fields as author, separator, year, separator, publisher, for example
                // "Kim" + dot + "2001" + dot + "Pub", and parses the result as legacy HTML, so
                // markup inside any field is rendered.
                detail.setText(Html.fromHtml(extras.getString("author") +
                        getString(R.string.delimiter_center_dot) + extras.getString("pubYear") + getString(R.string.delimiter_center_dot) + extras.getString("publisher"), Html.FROM_HTML_MODE_LEGACY));
                // Defaults to false, which leaves the first tab selected.
                isReview = extras.getBoolean("key_review_tab", false);
            }
        }

        TabLayout mTabLayout = (TabLayout) findViewById(R.id.book_tab_id);

        TabViewPager mViewPager = (TabViewPager) findViewById(R.id.book_tab_pager_id);

        CardPagerAdapter adapter = new CardPagerAdapter(getSupportFragmentManager());

        // Tab order follows addFragment order: holdings at index 0 and review at index 1, the
        // index that getTabAt(1) below relies on.
        BookHoldingFragment holdingFragment = new BookHoldingFragment();
        holdingFragment.setArguments(extras);
        adapter.addFragment(holdingFragment, getString(R.string.book_holdings));

        BookReviewFragment reviewFragment = new BookReviewFragment();
        reviewFragment.setArguments(extras);
        adapter.addFragment(reviewFragment, getString(R.string.book_review));

        mViewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter titles, so it must follow setAdapter
        // and come before any tab is selected.
        mTabLayout.setupWithViewPager(mViewPager);

        if( isReview ) {
            // Select the second tab
            TabLayout.Tab tab = mTabLayout.getTabAt(1);
            tab.select();
        }

        registerBtn.setOnClickListener(this);

        ApiClient.getInstance().addListener(this);
    }

    @Override
    public final void onResponse(String action, String response) {
        // A reply that arrives after finish() has been called is dropped without touching the
        // views or the dialog.
        if( isFinishing() ) return;

        if ("/regMyBook.php".equals(action)) {

            BaseResponse res = XmlResponseParser.parseResponse(action, response, BaseResponse.class);

            // A resultCode of "0" means success; any other code shows resultMessage, passed
            // through valueOrDefault.
            if ("0".equals(res.resultCode)) {

                Toast.makeText(this, R.string.book_reg_success, Toast.LENGTH_SHORT).show();

            } else {

                showAlert(valueOrDefault(res.resultMessage));

            }

            // The dialog is closed for both success and error replies, but only for the register
            // action.
            dismissLoadingDialog();
        }
    }

    @Override
    public final void onFailure(String action) {
        if( isFinishing() ) return;

        if ("/regMyBook.php".equals(action)) {

            // A failure callback for the register call shows a fixed string resource instead of a
            // parsed message.
            showAlertResId(R.string.error_server);

            dismissLoadingDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_btn_id:
                showLoadingDialog();
                ApiClient apiClient = ApiClient.getInstance();
                String id = bookId;
                RequestParams params = new RequestParams();
                // Puts the book id under bookID together with a userID entry taken from
                // apiClient.prefs; the fixed crud value "I" is sent alongside.
                RequestParams.putUserAndValue(apiClient.prefs, params, "userID", "bookID", id);
                params.put("crud", "I");
                // The last argument is the same path that is appended to the base address, and the
                // callbacks match on it, so the two must stay equal.
                apiClient.request(1, "https://mobile.library.example/mobile/MAN".concat("/regMyBook.php"), params, "/regMyBook.php");
                break;
        }
    }
}
