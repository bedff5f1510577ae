/*
 * Lists the user's loaned books for the current calendar year and opens a book's detail screen
 * when a row is tapped. It uses the same paging flow as the other list screens: onCreate registers
 * with the shared ApiClient and calls loadMore, and onResponse, filtered by the
 * "/GetBookLendHistory.asp" tag, fills the adapter and advances currentPage. The request carries
 * only the year, not currentPage, so each loadMore asks for the same data.
 */
package mmm.slpck.selrimex.ui.mypage;

import app.ui.dispatch.RoleDispatcher;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import app.library.loan.LoanedBookAdapter;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.ActionBarView;
import app.selrimex.ui.common.PagedListActivity;

import java.util.ArrayList;
import java.util.Calendar;

import mmm.slpck.selrimex.ui.search.BookDetailActivity;

import model.LoanHistoryResult;

import network.ApiClient;
import network.ResponseListener;

import app.xmlparse.XmlResponseParser;

public class LoanHistoryActivity extends PagedListActivity implements ResponseListener {

    public static final int INITIAL_PAGE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loaned_books);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }

        ViewCompat.setOnApplyWindowInsetsListener(

                findViewById(R.id.root_layout), new RoleDispatcher(22)

        );

        ListView listView = findViewById(R.id.list);
        progressView = findViewById(R.id.progress);

        addFooter(listView);
        attachScrollListener(listView);

        LoanedBookAdapter adapter = new LoanedBookAdapter(this, new ArrayList<>());
        bindAdapter(listView, adapter);

        // Registered before the first request so the reply is delivered; onDestroy removes it from
        // the shared client.
        ApiClient.getInstance().addListener(this);
        showLoadingDialog();

        loadMore();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ApiClient.getInstance().removeListener(this);
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (actionBar != null) {
            actionBar.setButtonTitle(ActionBarView.ActionBarButton.BACK_TITLE_ID, R.string.title_activity_loaned_books);
        }
    }

    @Override
    public final void loadMore() {
        // The year comes from the device clock at call time, converted to a string.
        ApiClient.getInstance().requestLoanHistory("" + Calendar.getInstance().get(Calendar.YEAR));
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes adapter.items directly, so each entry must be a LoanHistoryItem in list
        // order.
        LoanHistoryResult.LoanHistoryItem item = (LoanHistoryResult.LoanHistoryItem) adapter.items.get(position);

        Bundle bundle = new Bundle();
        bundle.putString("bookTitle", item.title);
        bundle.putString("author", item.author);
        // The history reply carries no publisher or year, so empty strings are passed for those
        // keys.
        bundle.putString("publisher", "");
        bundle.putString("pubYear", "");
        bundle.putString("bookId", item.bookId);

        startActivityWithFlags(BookDetailActivity.class, bundle, -1);
    }

    @Override
    public final void onResponse(String id, String xml) {
        // Replies reaching a closing activity are skipped so no alert or list change touches it.
        if (!isFinishing()) {
            if ("/GetBookLendHistory.asp".equals(id)) {
                LoanHistoryResult loanHistoryResponse = XmlResponseParser.parseResponse(id, xml, LoanHistoryResult.class);

                // Success is signalled by the message "OK"; any other message, including null,
                // shows the error alert and leaves the list as it was.
                if ("OK".equals(loanHistoryResponse.message)) {
                    int count = 0;
                    try {
                        count = Integer.parseInt("");
                    } catch (NumberFormatException ignored) { }
                    totalCount = count;

                    ArrayList<LoanHistoryResult.LoanHistoryItem> responses = loanHistoryResponse.items;

                    // An empty reply leaves the list and currentPage as they are on every page;
                    // only a non-empty first page clears the adapter first.
                    if (!responses.isEmpty()) {
                        if (currentPage == 1) {
                            adapter.clear();
                        }

                        adapter.addItems(responses);
                        currentPage++;
                    }
                } else {
                    showAlertResId(R.string.error_message);
                }

                // The progress view stays up only while currentPage is 1, that is, until a
                // non-empty reply arrives.
                setProgressVisible(currentPage == 1);
                setFooterVisible(false);

                dismissLoadingDialog();
            }
        }
    }

    @Override
    public final void onFailure(String id) {
        if (!isFinishing()) {
            if ("/GetBookLendHistory.asp".equals(id)) {
                // currentPage is not changed on failure, so another loadMore repeats the same
                // request.
                showAlertResId(R.string.error_message);

                setProgressVisible(currentPage == 1);
                setFooterVisible(false);

                dismissLoadingDialog();
            }
        }
    }

}
