package app.library.loan;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.BaseDialogFragment;
import mmm.slpck.selrimex.ui.mypage.LoanHistoryActivity;

import model.LoanHistoryResult;

import network.ApiClient;
import network.RequestParams;
import network.ResponseListener;

import app.xmlparse.XmlResponseParser;

/**
 * The books the signed-in user has on loan now, from the loan open API. A button opens
 * LoanHistoryActivity with this year's returned loans.
 */
public class LoanHistoryFragment extends BaseDialogFragment implements ResponseListener, View.OnClickListener {

    public static final String MY_LOAN_URL = "https://library.campus.example/openapi/myloan";

    public LoanedBookAdapter loanAdapter;
    public TextView emptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiClient.getInstance().addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loan_history, container, false);
        ListView listView = (ListView) view.findViewById(R.id.loan_list);
        emptyText = (TextView) view.findViewById(R.id.loan_empty_text);
        loanAdapter = new LoanedBookAdapter(getContext(), new ArrayList<>());
        listView.setAdapter(loanAdapter);
        view.findViewById(R.id.loan_history_button).setOnClickListener(this);
        requestLoans();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ApiClient.getInstance().removeListener(this);
    }

    public final void requestLoans() {
        showProgressDialog();
        ApiClient apiClient = ApiClient.getInstance();
        RequestParams params = new RequestParams();
        params.put("userID", apiClient.prefs.getUserId());
        // The tag is the whole URL, the path under which XmlResponseParser reads the loans.
        apiClient.request(0, MY_LOAN_URL, params, MY_LOAN_URL);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.loan_history_button) {
            startActivity(new Intent(getContext(), LoanHistoryActivity.class));
        }
    }

    @Override
    public final void onResponse(String tag, String response) {
        if (getActivity() == null || getActivity().isFinishing() || loanAdapter == null) return;
        if (MY_LOAN_URL.equals(tag)) {
            LoanHistoryResult result = XmlResponseParser.parseResponse(tag, response, LoanHistoryResult.class);
            // As for the loan history, success is "OK".
            if (result != null && "OK".equals(result.message)) {
                loanAdapter.clear();
                loanAdapter.addItems(result.items);
                emptyText.setVisibility(loanAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            } else {
                showMessage(R.string.error_network);
            }
            dismissProgressDialog();
        }
    }

    @Override
    public final void onFailure(String tag) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (MY_LOAN_URL.equals(tag)) {
            showMessage(R.string.error_network);
            dismissProgressDialog();
        }
    }
}
