/*
 * Lists a book's reviews and reloads them after a new one is written. onCreate registers the
 * fragment with the shared ApiClient, onCreateView builds the adapter and sends the first request,
 * onResponse fills the adapter from the reply, and onDestroy unregisters. Because ApiClient hands
 * every reply to every listener, both callbacks act only on the /bookReviewList.php tag and ignore
 * the rest.
 */
package review;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.BaseDialogFragment;
import mmm.slpck.selrimex.ui.search.ReviewWriteActivity;

import model.BookReviewResult;

import network.ApiClient;
import network.RequestParams;
import network.ResponseListener;

import app.xmlparse.XmlResponseParser;

/**
 * Review tab of BookDetailActivity: lists the reviews of the book named by the "bookId" argument
 * (/bookReviewList.php) and opens ReviewWriteActivity to write one; the list reloads after a
 * review is posted.
 */
public class BookReviewFragment extends BaseDialogFragment implements ResponseListener, View.OnClickListener {

    /**
     * Stays empty unless the arguments carry "bookId"; an empty id is still sent with the request.
     */
    public String bookId = "";

    public ArrayAdapter<String> reviewAdapter;
    public TextView emptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.getString("bookId") != null) {
            bookId = args.getString("bookId");
        }
        // Paired with removeListener in onDestroy; between the two, every ApiClient reply reaches
        // onResponse, including replies to other screens' requests.
        ApiClient.getInstance().addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_review, container, false);
        ListView listView = view.findViewById(R.id.review_list);
        emptyText = view.findViewById(R.id.review_empty_text);
        reviewAdapter = new ArrayAdapter<>(getContext(), R.layout.review_list_item, R.id.review_item_text, new ArrayList<String>());
        listView.setAdapter(reviewAdapter);
        view.findViewById(R.id.review_write_button).setOnClickListener(this);
        // Each view creation sends a fresh request, so a rebuilt view reloads the list.
        requestReviews();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ApiClient.getInstance().removeListener(this);
    }

    public final void requestReviews() {
        ApiClient apiClient = ApiClient.getInstance();
        RequestParams params = new RequestParams();
        // Sends userID and bookID, then page 1 and rows 100, as a POST form (method 1); no later
        // page is ever requested.
        RequestParams.putUserAndValue(apiClient.prefs, params, "userID", "bookID", bookId);
        params.put("page", String.valueOf(1));
        params.put("rows", String.valueOf(100));
        apiClient.request(1, "https://mobile.library.example/mobile/MAN".concat("/bookReviewList.php"), params, "/bookReviewList.php");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.review_write_button) {
            return;
        }
        Intent intent = new Intent(getContext(), ReviewWriteActivity.class);
        intent.putExtra("key_write_type", "value_write_review");
        intent.putExtra("bookId", bookId);
        // Request code 2 ties the result back to onActivityResult, which reloads only on
        // RESULT_OK, so a cancelled write leaves the list as it is.
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            requestReviews();
        }
    }

    @Override
    public final void onResponse(String tag, String response) {
        // The activity check drops replies that arrive while the screen is closing; the adapter
        // check drops replies that arrive before onCreateView has built the list.
        if (getActivity() == null || getActivity().isFinishing() || reviewAdapter == null) return;
        if ("/bookReviewList.php".equals(tag)) {
            BookReviewResult result = XmlResponseParser.parseResponse(tag, response, BookReviewResult.class);
            // Only resultCode "0" fills the list; a null parse result or any other code shows the
            // network error and keeps the rows already shown.
            if (result != null && "0".equals(result.resultCode)) {
                // Cleared first so that a reload replaces the rows instead of appending to them.
                reviewAdapter.clear();
                for (BookReviewResult.BookReviewItem item : result.reviews) {
                    // Each row is the review text, a line break, then the user name, the
                    // delimiter_center_dot string and the date; for example, review "Nice" by
                    // "reader" gives "Nice", a new line, then "reader", the delimiter and the
                    // date.
                    reviewAdapter.add(item.review + "\n" + item.userName + getString(R.string.delimiter_center_dot) + item.reviewDate);
                }
                // The empty text shows only when the reply held no reviews.
                emptyText.setVisibility(reviewAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            } else {
                showMessage(R.string.error_network);
            }
        }
    }

    @Override
    public final void onFailure(String tag) {
        // Only a message is shown here, so the adapter check of onResponse is not needed.
        if (getActivity() == null || getActivity().isFinishing()) return;
        if ("/bookReviewList.php".equals(tag)) {
            showMessage(R.string.error_network);
        }
    }
}
