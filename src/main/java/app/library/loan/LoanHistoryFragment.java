/*
 * Shows two lists on one screen: the current loans from the library open API and the user's saved
 * books from /myBookList.php. requestLoans sends both requests together. The fragment stays
 * registered with ApiClient for its whole life and tells the replies apart by tag. Tapping a saved
 * book opens its detail screen.
 */
package app.library.loan;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.BaseDialogFragment;
import mmm.slpck.selrimex.ui.search.BookDetailActivity;
import mmm.slpck.selrimex.ui.search.BookSearchActivity;
import mmm.slpck.selrimex.ui.search.BookSearchAdapter;

import model.BookSearchResponse;
import model.LoanHistoryResult;

import network.ApiClient;
import network.RequestParams;
import network.ResponseListener;

import app.xmlparse.XmlResponseParser;

/**
 * The books the signed-in user has on loan now, from the loan open API, and the books the user
 * added to "my books" (/myBookList.php); such a book opens BookDetailActivity.
 */
public class LoanHistoryFragment extends BaseDialogFragment implements ResponseListener, AdapterView.OnItemClickListener {

    /**
     * Serves both as the request URL and as the response tag, so onResponse matches loan replies
     * by comparing against it.
     */
    public static final String MY_LOAN_URL = "https://library.campus.example/openapi/myloan";

    public LoanedBookAdapter loanAdapter;
    public TextView emptyText;
    public BookSearchAdapter bookAdapter;
    public TextView bookEmptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listening starts in onCreate, before any view exists; the null check on loanAdapter in
        // onResponse drops replies that come before onCreateView sets it.
        ApiClient.getInstance().addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loan_history, container, false);
        ListView listView = view.findViewById(R.id.loan_list);
        emptyText = view.findViewById(R.id.loan_empty_text);
        loanAdapter = new LoanedBookAdapter(getContext(), new ArrayList<>());
        listView.setAdapter(loanAdapter);
        ListView bookList = view.findViewById(R.id.my_book_list);
        bookEmptyText = view.findViewById(R.id.my_book_empty_text);
        bookAdapter = new BookSearchAdapter(getContext(), new ArrayList<>());
        bookList.setAdapter(bookAdapter);
        bookList.setOnItemClickListener(this);
        // Both requests go out each time the view is created, so coming back to this fragment
        // reloads both lists.
        requestLoans();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ApiClient.getInstance().removeListener(this);
    }

    public final void requestLoans() {
        // Only the loan reply dismisses this dialog on success, so a book-list reply that arrives
        // first leaves it showing.
        showProgressDialog();
        ApiClient apiClient = ApiClient.getInstance();
        RequestParams params = new RequestParams();
        params.put("userID", apiClient.prefs.getUserId());
        // The tag is the whole URL, the path under which XmlResponseParser reads the loans.
        apiClient.request(0, MY_LOAN_URL, params, MY_LOAN_URL);
        RequestParams bookParams = new RequestParams();
        bookParams.put("userID", apiClient.prefs.getUserId());
        // Asks for page 1 with 100 rows, so saved books beyond the first hundred are not fetched.
        bookParams.put("page", "1");
        bookParams.put("rows", "100");
        apiClient.request(1, "https://mobile.library.example/mobile/MAN".concat("/myBookList.php"), bookParams, "/myBookList.php");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle extras = BookSearchActivity.detailExtras(bookAdapter.getItem(position));
        startActivity(new Intent(getContext(), BookDetailActivity.class).putExtras(extras));
    }

    @Override
    public final void onResponse(String tag, String response) {
        // Ignores replies once the host activity is gone or finishing, and before onCreateView has
        // built the adapters.
        if (getActivity() == null || getActivity().isFinishing() || loanAdapter == null) return;
        if (MY_LOAN_URL.equals(tag)) {
            LoanHistoryResult result = XmlResponseParser.parseResponse(tag, response, LoanHistoryResult.class);
            // As for the loan history, success is "OK".
            if (result != null && "OK".equals(result.message)) {
                // The list is cleared before it is filled, so a repeated request does not
                // duplicate rows; a reply with zero items shows the empty label.
                loanAdapter.clear();
                loanAdapter.addItems(result.items);
                emptyText.setVisibility(loanAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            } else {
                showMessage(R.string.error_network);
            }
            dismissProgressDialog();
        } else if ("/myBookList.php".equals(tag)) {
            BookSearchResponse result = XmlResponseParser.parseResponse(tag, response, BookSearchResponse.class);
            // This endpoint signals success with the result code "0", not the loan API's "OK"
            // message.
            if (result != null && "0".equals(result.resultCode)) {
                bookAdapter.clear();
                bookAdapter.addItems(result.items);
                bookEmptyText.setVisibility(bookAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            } else {
                showMessage(R.string.error_network);
            }
        }
    }

    @Override
    public final void onFailure(String tag) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        // A failure on either request shows the error and closes the dialog, so a failed book list
        // can close it while the loans are still loading.
        if (MY_LOAN_URL.equals(tag) || "/myBookList.php".equals(tag)) {
            showMessage(R.string.error_network);
            dismissProgressDialog();
        }
    }
}
