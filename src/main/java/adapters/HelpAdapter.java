/*
 * Binds help-page items to list rows: a row is inflated from help_list_item only when none is
 * recycled, then the item's helpName is written into its title view.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.ItemListAdapter;
import model.HelpResult;

/**
 * One row per help page, showing its title.
 */
public final class HelpAdapter extends ItemListAdapter<HelpResult.HelpItem> {

    public HelpAdapter(Context context, ArrayList<HelpResult.HelpItem> items) {
        super(context, items);
    }

    @Override
    public final View getView(int position, View itemView, ViewGroup parent) {
        // A null view means there is no row to reuse, so a new one is inflated; a reused row is
        // only refilled.
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.help_list_item, parent, false);
        }
        TextView titleText = itemView.findViewById(R.id.help_title);
        titleText.setText(items.get(position).helpName);
        return itemView;
    }
}
