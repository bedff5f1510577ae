/*
 * List adapter that renders board items as rows showing the board's memo name and a flag icon. Row
 * views are recycled, and a holder kept in each view's tag saves repeated view lookups.
 */
package app.memo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.selrimex.ui.common.ItemListAdapter;

import model.BoardListResponse;

public final class BoardListAdapter extends ItemListAdapter<BoardListResponse.BoardItem> {

    public final class BoardViewHolder {

        public TextView titleText;

        public ImageView iconImage;
    }

    public BoardListAdapter(Context context, ArrayList arrayList) {
        super(context, arrayList);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        BoardViewHolder holder;
        // A new row is inflated and its child views are looked up only once. A recycled row takes
        // the BoardViewHolder from its tag, which assumes the row was built by this adapter.
        if (view == null) {
            view = this.inflater.inflate(2131427508, viewGroup, false);
            holder = new BoardViewHolder();
            holder.titleText = (TextView) view.findViewById(2131231411);
            holder.iconImage = (ImageView) view.findViewById(2131231045);
            view.setTag(holder);
        } else {
            holder = (BoardViewHolder) view.getTag();
        }
        BoardListResponse.BoardItem item = (BoardListResponse.BoardItem) this.items.get(i);
        holder.titleText.setText(item.groupMemoName);
        // The icon is shown (0, VISIBLE) only when deleteYn is exactly "Y"; null or any other
        // value hides it (8, GONE).
        holder.iconImage.setVisibility("Y".equals(item.deleteYn) ? 0 : 8);
        return view;
    }
}
