/*
 * Fills message rows by inflating msg_list_item when no row is recycled, then setting the date and
 * text views from the item at that position.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import app.selrimex.ui.common.ItemListAdapter;

import mmm.slpck.selrimex.R;

import model.PushListResult;

/**
 * Rows of MessageActivity: each received message with its date.
 */
public final class MessageAdapter extends ItemListAdapter<PushListResult.PushItem> {

    public MessageAdapter(Context context, ArrayList<PushListResult.PushItem> list) {
        super(context, list);
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.msg_list_item, parent, false);
        }
        // Both text views are written on every call, so a recycled row never keeps the previous
        // message's date or text.
        PushListResult.PushItem item = getItem(position);
        ((TextView) view.findViewById(R.id.msg_date)).setText(item.pushDate);
        ((TextView) view.findViewById(R.id.msg_text)).setText(item.pushMessage);
        return view;
    }
}
