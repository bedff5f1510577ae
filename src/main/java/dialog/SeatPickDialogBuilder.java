package dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

/**
 * A list dialog to pick one item: picking an enabled item reports 2 with the item's position
 * (Integer) to callback, cancelling reports 1 with null. Items that are not enabled are shown
 * grey and cannot be picked.
 */
public final class SeatPickDialogBuilder {

	public static final class Item {

		public final String label;
		public final boolean enabled;

		public Item(String label, boolean enabled) {
			this.label = label;
			this.enabled = enabled;
		}
	}

	public final Context context;
	public final int themeResId;
	public String title;
	public ArrayList<Item> items = new ArrayList<>();
	/** Text size of the items, in sp. */
	public int textSize;
	public DialogCallback callback;
	public boolean canceledOnTouchOutside;

	public SeatPickDialogBuilder(Context context, int themeResId) {
		this.context = context;
		this.themeResId = themeResId;
	}

	public AlertDialog show() {
		ArrayAdapter<Item> adapter = new ArrayAdapter<Item>(context, android.R.layout.simple_list_item_1, items) {
			@Override
			public boolean areAllItemsEnabled() {
				return false;
			}

			@Override
			public boolean isEnabled(int position) {
				return getItem(position).enabled;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				Item item = getItem(position);
				view.setText(item.label);
				view.setTextSize(textSize);
				view.setTextColor(item.enabled ? Color.BLACK : Color.GRAY);
				return view;
			}
		};
		AlertDialog dialog = new AlertDialog.Builder(context, themeResId)
				.setTitle(title)
				.setAdapter(adapter, (d, which) -> callback.onResult(2, which))
				.setOnCancelListener(d -> callback.onResult(1, null))
				.create();
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		dialog.show();
		return dialog;
	}
}
