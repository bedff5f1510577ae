/*
 * Takes the text typed into one edit box and sends it to one of three server scripts, chosen by
 * the extras the screen was started with. onCreate reads the extras and registers the screen with
 * the shared ApiClient. onClick checks the text and sends the request, and onResponse or onFailure
 * picks up the reply by its tag. A loading dialog stays up from the send until one of those two
 * callbacks sees a matching tag, and onDestroy removes the registration.
 */
package mmm.slpck.selrimex.ui.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.BaseActivity;

import model.BaseResponse;

import network.ApiClient;
import network.RequestParams;
import network.ResponseListener;

import app.xmlparse.XmlResponseParser;

/**
 * Writes a memo or a book review. key_write_type "value_write_memo" posts a memo: to the group of
 * key_group_id through /regGroupMemo.php, else to the board of key_memo_type through /regMemo.php.
 * Any other write type posts a review of the book bookId through /regBookReview.php. After the
 * server accepts the text the screen closes with RESULT_OK, so the caller reloads its list.
 */
public class ReviewWriteActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

    /**
     * These default to empty strings so that, without extras, isMemo is false and the group and
     * board checks see empty values instead of null; only title can stay null.
     */
    public String writeType = "";
    public String memoType = "";
    public String groupId = "";
    public String bookId = "";
    public String title;

    public EditText contentEdit;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_write);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            writeType = extras.getString("key_write_type", "");
            memoType = extras.getString("key_memo_type", "");
            groupId = extras.getString("key_group_id", "");
            bookId = extras.getString("bookId", "");
            title = extras.getString("key_title");
        }

        contentEdit = (EditText) findViewById(R.id.write_content_edit);
        TextView guideText = (TextView) findViewById(R.id.write_guide_text);
        guideText.setText(getString(isMemo() ? R.string.write_memo_guide : R.string.write_review_guide));
        findViewById(R.id.write_submit_button).setOnClickListener(this);

        // Paired with removeListener in onDestroy, so the screen stops getting callbacks once it
        // is destroyed.
        ApiClient.getInstance().addListener(this);
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (actionBar != null) {
            // A board title from the extras names the board the memo goes to.
            if (isMemo() && !TextUtils.isEmpty(title)) {
                actionBar.setTitle(title);
            } else {
                actionBar.setTitle(getString(isMemo() ? R.string.write_memo_title : R.string.write_review_title));
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ApiClient.getInstance().removeListener(this);
    }

    /**
     * Only this exact string counts; an empty write type, or any other one, means a book review.
     */
    public final boolean isMemo() {
        return "value_write_memo".equals(writeType);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.write_submit_button) {
            return;
        }
        String contents = contentEdit.getText().toString();
        // Text that is only whitespace is refused, but the text sent is the untrimmed original.
        if (contents.trim().length() == 0) {
            showAlertResId(R.string.write_empty);
            return;
        }
        hideKeyboard();
        showLoadingDialog();
        ApiClient apiClient = ApiClient.getInstance();
        RequestParams params = new RequestParams();
        // The branch order matters: a review ignores groupId and memoType, and a memo goes to the
        // group only when groupId is non-empty. For example, writeType value_write_memo with an
        // empty groupId and a set memoType sends memoGB to /regMemo.php.
        if (!isMemo()) {
            RequestParams.putUserAndValue(apiClient.prefs, params, "userID", "bookID", bookId);
            params.put("review", contents);
            // The last argument is the tag the callbacks compare against, so it must match the
            // strings checked in onResponse and onFailure.
            apiClient.request(1, "https://mobile.library.example/mobile/MAN".concat("/regBookReview.php"), params, "/regBookReview.php");
        } else if (!TextUtils.isEmpty(groupId)) {
            RequestParams.putUserAndValue(apiClient.prefs, params, "userID", "groupMemoSeq", groupId);
            params.put("contents", contents);
            apiClient.request(1, "https://mobileid.campus.example/mobile/MAN".concat("/regGroupMemo.php"), params, "/regGroupMemo.php");
        } else {
            RequestParams.putUserAndValue(apiClient.prefs, params, "userID", "memoGB", memoType);
            params.put("contents", contents);
            apiClient.request(1, "https://mobileid.campus.example/mobile/MAN".concat("/regMemo.php"), params, "/regMemo.php");
        }
    }

    @Override
    public final void onResponse(String tag, String response) {
        // A reply that arrives after finish() has begun is dropped, so the dialog of a closing
        // screen is left alone.
        if (isFinishing()) return;
        if ("/regMemo.php".equals(tag) || "/regGroupMemo.php".equals(tag) || "/regBookReview.php".equals(tag)) {
            dismissLoadingDialog();
            BaseResponse res = XmlResponseParser.parseResponse(tag, response, BaseResponse.class);
            // Only a result code of exactly "0" counts as success. A null parse result or any
            // other code shows the message through valueOrDefault and leaves the typed text in
            // place for another try.
            if (res != null && "0".equals(res.resultCode)) {
                setResult(RESULT_OK);
                finish();
            } else {
                showAlert(valueOrDefault(res == null ? null : res.resultMessage));
            }
        }
    }

    @Override
    public final void onFailure(String tag) {
        if (isFinishing()) return;
        if ("/regMemo.php".equals(tag) || "/regGroupMemo.php".equals(tag) || "/regBookReview.php".equals(tag)) {
            dismissLoadingDialog();
            showAlertResId(R.string.error_network);
        }
    }
}
