/*
 * Searches the catalogue page by page and keeps the found books in a list with a loading footer.
 * search trims the keyword, resets the paging state and calls loadMore for page 1; loadMore is
 * also the hook the paged list base declares for fetching further pages. Each reply for the search
 * URL stores the total count, appends its books and moves currentPage on only when books came
 * back, so the next loadMore asks for the following page. keyword, currentPage and totalCount are
 * shared between these calls, and the ApiClient listener lives from onCreate to onDestroy.
 */
package mmm.slpck.selrimex.ui.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.PagedListActivity;

import model.BookSearchResponse;

import network.ApiClient;
import network.RequestParams;
import network.ResponseListener;

import app.xmlparse.XmlResponseParser;

/**
 * Searches the library's catalogue by keyword through the search open API, 20 books a page, and
 * lists the books found. A book opens BookDetailActivity with its id, title, author, publisher and
 * year.
 */
public class BookSearchActivity extends PagedListActivity
        implements ResponseListener, View.OnClickListener, TextView.OnEditorActionListener {

    public static final String SEARCH_URL = "https://library.campus.example/openapi/search";

    public EditText searchEdit;
    public TextView emptyText;
    /**
     * Holds the trimmed text of the last search; every later page request reuses it until a new
     * search starts.
     */
    public String keyword = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_search);

        searchEdit = (EditText) findViewById(R.id.book_search_edit);
        searchEdit.setOnEditorActionListener(this);
        findViewById(R.id.book_search_button).setOnClickListener(this);
        emptyText = (TextView) findViewById(R.id.book_search_empty);
        // Shows the search hint first, and "no books" after a search that found none.
        progressView = emptyText;

        ListView listView = (ListView) findViewById(R.id.book_search_list);
        // The footer is hidden again after every reply or failure for the search URL.
        addFooter(listView);
        attachScrollListener(listView);
        bindAdapter(listView, new BookSearchAdapter(this, new ArrayList<>()));

        ApiClient.getInstance().addListener(this);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The title is set only when the base class provides an action bar.
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.book_search_title));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ApiClient.getInstance().removeListener(this);
    }

    /**
     * Starts a new search from page 1. Blank text starts none and asks for a keyword.
     */
    public final void search(String text) {
        // isEmpty catches null and "", the trim check catches text of spaces alone such as "   ".
        if (TextUtils.isEmpty(text) || text.trim().length() == 0) {
            showAlertResId(R.string.book_search_keyword_empty);
            return;
        }
        // Example: typing "  java " stores "java", resets to page 1 with a total of 0 and empties
        // the list before the loading dialog shows.
        hideKeyboard();
        searchEdit.clearFocus();
        keyword = text.trim();
        currentPage = 1;
        totalCount = 0;
        adapter.clear();
        showLoadingDialog();
        loadMore();
    }

    @Override
    public final void loadMore() {
        RequestParams params = new RequestParams();
        params.put("keyword", keyword);
        // currentPage advances only in onResponse after a page brought books, so a page that came
        // back empty is asked for again on the next call.
        params.put("page", String.valueOf(currentPage));
        params.put("rows", String.valueOf(20));
        // The tag is the whole URL, the path under which XmlResponseParser reads the books.
        ApiClient.getInstance().request(0, SEARCH_URL, params, SEARCH_URL);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.book_search_button) {
            search(searchEdit.getText().toString());
        }
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Other editor actions return false so the default handling still runs.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        search(searchEdit.getText().toString());
        return true;
    }

    @Override
    public final void onResponse(String tag, String response) {
        // Replies arriving while the activity is finishing are ignored.
        if (isFinishing()) return;
        if (SEARCH_URL.equals(tag)) {
            BookSearchResponse resp = XmlResponseParser.parseResponse(tag, response, BookSearchResponse.class);
            if (resp != null) {
                int total = 0;
                try {
                    // A null or non-numeric total makes parseInt throw, and the total stays 0.
                    total = Integer.parseInt(resp.totalCount);
                } catch (NumberFormatException e) {
                    // keeps 0
                }
                totalCount = total;
                // An empty page leaves the rows and the page number as they are.
                if (!resp.items.isEmpty()) {
                    // Clearing again on page 1 drops any rows still shown from before this
                    // search's first reply.
                    if (currentPage == 1) adapter.clear();
                    adapter.addItems(resp.items);
                    currentPage++;
                }
            } else {
                showAlertResId(R.string.error_network);
            }
            // From the first reply on, the empty view shows the "no books" text instead of the
            // hint.
            emptyText.setText(R.string.book_search_empty);
            // The empty view shows only when the list has no rows, after success or a parse
            // failure alike.
            setProgressVisible(adapter.getCount() == 0);
            setFooterVisible(false);
            // The loading dialog closes on every reply for this tag, whether or not it parsed.
            dismissLoadingDialog();
        }
    }

    @Override
    public final void onFailure(String tag) {
        if (isFinishing()) return;
        if (SEARCH_URL.equals(tag)) {
            // A failure keeps the rows and currentPage, so the next loadMore retries the same
            // page.
            showAlertResId(R.string.error_network);
            setFooterVisible(false);
            dismissLoadingDialog();
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BookSearchResponse.BookItem item = (BookSearchResponse.BookItem) parent.getItemAtPosition(position);
        // A position that holds no book, such as the footer row, opens nothing.
        if (item == null) return;
        startActivityWithFlags(BookDetailActivity.class, detailExtras(item), -1);
    }

    /**
     * The extras BookDetailActivity reads for a book: its id, title, author, publisher and year.
     */
    public static Bundle detailExtras(BookSearchResponse.BookItem item) {
        Bundle bundle = new Bundle();
        bundle.putString("bookId", item.bookId);
        bundle.putString("bookTitle", item.title);
        bundle.putString("author", item.author);
        bundle.putString("publisher", item.publisher);
        bundle.putString("pubYear", item.pubYear);
        return bundle;
    }
}
