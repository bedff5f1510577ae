/*
 * Fills each row of a book list from the adapter's items. getView reuses the row view the list
 * hands back when there is one, keeping its two text views in a BookViewHolder stored as the
 * view's tag, so they are looked up only when a row is first inflated. The title goes on one line,
 * and the non-empty author, publisher and year are joined on the other.
 */
package mmm.slpck.selrimex.ui.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import app.selrimex.ui.common.ItemListAdapter;

import mmm.slpck.selrimex.R;

import model.BookSearchResponse;

/**
 * Rows of BookSearchActivity: a book's title, and its author, publisher and year.
 */
public final class BookSearchAdapter extends ItemListAdapter<BookSearchResponse.BookItem> {

    /**
     * Caches a row's text views; a holder is created and tagged only for a newly inflated row.
     */
    public final class BookViewHolder {

        public TextView titleText;

        public TextView infoText;
    }

    public BookSearchAdapter(Context context, ArrayList<BookSearchResponse.BookItem> list) {
        super(context, list);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        BookViewHolder holder;
        if (view == null) {
            view = this.inflater.inflate(R.layout.book_search_item, viewGroup, false);
            holder = new BookViewHolder();
            holder.titleText = (TextView) view.findViewById(R.id.book_item_title);
            holder.infoText = (TextView) view.findViewById(R.id.book_item_info);
            view.setTag(holder);
        } else {
            holder = (BookViewHolder) view.getTag();
        }
        BookSearchResponse.BookItem item = this.items.get(i);
        holder.titleText.setText(item.title);
        // Author, publisher and year, leaving out the ones the catalogue lacks.
        ArrayList<String> parts = new ArrayList<>();
        // The order is fixed: author, publisher, year. With author "Kim", no publisher and year
        // "2001", the line is Kim, the delimiter, then 2001. With all three empty the line is
        // blank.
        for (String part : new String[]{item.author, item.publisher, item.pubYear}) {
            if (!TextUtils.isEmpty(part)) {
                parts.add(part);
            }
        }
        holder.infoText.setText(TextUtils.join(getContext().getString(R.string.delimiter_center_dot), parts));
        return view;
    }
}
