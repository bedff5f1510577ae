/*
 * Fetches the copies of one book when the view is made, shows each as a text row, and opens the
 * location screen for a tapped copy. The fragment registers with the shared ApiClient in onCreate
 * and unregisters in onDestroy; replies come back through onResponse and onFailure and are matched
 * by their tag. The holdings list and the adapter's rows are filled together in the same order, so
 * row i of the list always stands for holdings.get(i), which onItemClick relies on.
 */
package mmm.slpck.selrimex.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.BaseDialogFragment;

import model.BookInfoResult;

import network.ApiClient;
import network.RequestParams;
import network.ResponseListener;

import app.xmlparse.XmlResponseParser;

/**
 * First tab of BookDetailActivity: the copies of the book named by the "bookId" argument, from the
 * book info open API (place, call number and state). A copy opens BookLocationActivity with the
 * extras it reads.
 */
public class BookHoldingFragment extends BaseDialogFragment implements ResponseListener, AdapterView.OnItemClickListener {

    public static final String BOOK_INFO_URL = "https://library.campus.example/openapi/bookinfo";

    /**
     * Empty rather than null when the arguments are missing, so the request always carries a
     * bookId value.
     */
    public String bookId = "";
    public String bookTitle = "";
    public final ArrayList<BookInfoResult.BookInfoItem> holdings = new ArrayList<>();

    public ArrayAdapter<String> holdingAdapter;
    public TextView emptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            bookId = args.getString("bookId", "");
            bookTitle = args.getString("bookTitle", "");
        }
        ApiClient.getInstance().addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_holding, container, false);
        ListView listView = (ListView) view.findViewById(R.id.holding_list);
        emptyText = (TextView) view.findViewById(R.id.holding_empty_text);
        // Starts with no rows; rows are added only when a successful reply arrives.
        holdingAdapter = new ArrayAdapter<>(getContext(), R.layout.review_list_item, R.id.review_item_text, new ArrayList<String>());
        listView.setAdapter(holdingAdapter);
        listView.setOnItemClickListener(this);
        // The request is sent here, so the copies are fetched again each time the view is
        // recreated.
        RequestParams params = new RequestParams();
        params.put("bookId", bookId);
        // The tag is the whole URL, the path under which XmlResponseParser reads the copies.
        ApiClient.getInstance().request(0, BOOK_INFO_URL, params, BOOK_INFO_URL);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ApiClient.getInstance().removeListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position indexes holdings directly, which holds because both were filled in the
        // same loop order.
        BookInfoResult.BookInfoItem item = holdings.get(position);
        Intent intent = new Intent(getContext(), BookLocationActivity.class);
        intent.putExtra("bookTitle", bookTitle);
        intent.putExtra("barcode", item.accessionNo);
        intent.putExtra("location", item.placeName);
        intent.putExtra("callNo", item.callNo);
        intent.putExtra("circulationState", item.bookState);
        intent.putExtra("dueDate", item.returnDate);
        startActivity(intent);
    }

    @Override
    public final void onResponse(String tag, String response) {
        // Replies that arrive once the activity is gone or finishing, or before the view has made
        // the adapter, are dropped.
        if (getActivity() == null || getActivity().isFinishing() || holdingAdapter == null) return;
        if (BOOK_INFO_URL.equals(tag)) {
            BookInfoResult result = XmlResponseParser.parseResponse(tag, response, BookInfoResult.class);
            // Result code "0" means success; any other code shows the server's resultMessage, and
            // a reply that fails to parse shows the network error.
            if (result != null && "0".equals(result.resultCode)) {
                // Both holdings and the adapter are cleared before refilling, so a repeated reply
                // does not double the rows or shift the indices.
                holdings.clear();
                holdings.addAll(result.holdings);
                holdingAdapter.clear();
                for (BookInfoResult.BookInfoItem item : holdings) {
                    // Each row is place, call number and state joined by the delimiter_center_dot
                    // string, for example three fields giving one line with two delimiters.
                    holdingAdapter.add(TextUtils.join(getString(R.string.delimiter_center_dot), new String[]{item.placeName, item.callNo, item.bookState}));
                }
                // The empty text appears only after a successful reply that lists no copies.
                emptyText.setVisibility(holdings.isEmpty() ? View.VISIBLE : View.GONE);
            } else {
                showMessageText(result == null ? getString(R.string.error_network) : result.resultMessage);
            }
        }
    }

    @Override
    public final void onFailure(String tag) {
        // The adapter is not checked here because a failure only shows a message.
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (BOOK_INFO_URL.equals(tag)) {
            showMessageText(getString(R.string.error_network));
        }
    }
}
