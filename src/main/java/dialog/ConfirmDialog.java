/*
 * Builds a message dialog from the dialog_confirm layout and wires each shown button so that a
 * press closes the dialog and reports that button's number to the callback. The shorter
 * constructors chain into the full one: the five-argument one shows only OK, the seven-argument
 * one leaves out the middle button, and both make the dialog cancelable. setButton stores the
 * number in the button's tag, and onClick reads it back from the pressed view, so a button's tag
 * and its listener are always set together.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import mmm.slpck.selrimex.R;

/**
 * A message dialog with up to three buttons. The buttons are given as string resources (-1 for
 * none) and report 3, 2 and 1 to the callback, from the first to the last. The dialog closes on
 * any button.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

	public int dialogType;
	/**
	 * May be null; a press then only closes the dialog.
	 */
	public final DialogCallback callback;

	public ConfirmDialog(Context context, int textSize, String title, String message, DialogCallback callback) {
		this(context, textSize, title, message, R.string.dialog_ok, -1, -1, callback, true);
	}

	public ConfirmDialog(Context context, int textSize, String title, String message, int positiveRes, int negativeRes, DialogCallback callback) {
		this(context, textSize, title, message, positiveRes, -1, negativeRes, callback, true);
	}

	public ConfirmDialog(Context context, int textSize, String title, String message, int positiveRes, int neutralRes, int negativeRes, DialogCallback callback, boolean cancelable) {
		super(context);
		this.callback = callback;
		// The window feature has to be requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_confirm);
		setCancelable(cancelable);

		TextView titleView = findViewById(R.id.dialog_title);
		titleView.setText(title);
		// A null or empty title hides the title row rather than leaving a blank gap.
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		TextView messageView = findViewById(R.id.dialog_message);
		messageView.setText(message);
		messageView.setTextSize(textSize);

		// With the seven-argument constructor the middle resource is -1, so only the first button
		// (3) and the last (1) are shown.
		setButton(R.id.dialog_button_positive, positiveRes, 3);
		setButton(R.id.dialog_button_neutral, neutralRes, 2);
		setButton(R.id.dialog_button_negative, negativeRes, 1);
	}

	private void setButton(int viewId, int textRes, int which) {
		TextView button = findViewById(viewId);
		// A hidden button gets neither tag nor listener, so it can never reach onClick.
		if (textRes == -1) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setText(textRes);
		button.setTag(which);
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The dialog is already closed when the callback runs.
		dismiss();
		if (callback != null)
			callback.onResult((Integer) view.getTag(), null);
	}
}
