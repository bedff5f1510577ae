package app.library.loan;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import app.selrimex.ui.common.ItemListAdapter;

import mmm.slpck.selrimex.R;

import model.LoanHistoryResult;

/**
 * Rows of loaned books: title, author, the loan state, the loan date and the date the book is due
 * back, or the date it came back once returned.
 */
public final class LoanedBookAdapter extends ItemListAdapter<LoanHistoryResult.LoanHistoryItem> {

    public final class LoanViewHolder {

        public TextView titleText;

        public TextView authorText;

        public TextView statusText;

        public TextView dateText;
    }

    public LoanedBookAdapter(Context context, ArrayList<LoanHistoryResult.LoanHistoryItem> list) {
        super(context, list);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        LoanViewHolder holder;
        if (view == null) {
            view = this.inflater.inflate(R.layout.loaned_book_item, viewGroup, false);
            holder = new LoanViewHolder();
            holder.titleText = view.findViewById(R.id.loan_item_title);
            holder.authorText = view.findViewById(R.id.loan_item_author);
            holder.statusText = view.findViewById(R.id.loan_item_status);
            holder.dateText = view.findViewById(R.id.loan_item_date);
            view.setTag(holder);
        } else {
            holder = (LoanViewHolder) view.getTag();
        }
        LoanHistoryResult.LoanHistoryItem item = this.items.get(i);
        holder.titleText.setText(item.title);
        holder.authorText.setText(item.author);
        holder.statusText.setText(item.status);
        // A returned book shows when it came back, one still on loan when it is due.
        if (!TextUtils.isEmpty(item.returnDate)) {
            holder.dateText.setText(getContext().getString(R.string.loan_returned_dates, nullToEmpty(item.loanDate), item.returnDate));
        } else {
            holder.dateText.setText(getContext().getString(R.string.loan_due_dates, nullToEmpty(item.loanDate), nullToEmpty(item.returnPlanDate)));
        }
        return view;
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }
}
