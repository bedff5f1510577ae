package dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import mmm.slpck.selrimex.R;

/**
 * A dialog that asks for one line of text. The buttons are given as string resources, the
 * cancelling one first: it reports 1 to the callback, the confirming one reports 3 with the typed
 * text as data. The dialog closes on either button.
 */
public class InputDialog extends Dialog implements View.OnClickListener {

	public final DialogCallback callback;
	public final EditText inputEdit;

	public InputDialog(Context context, int textSize, String title, String message, int negativeRes, int positiveRes, DialogCallback callback) {
		super(context);
		this.callback = callback;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_input);

		TextView titleView = findViewById(R.id.input_dialog_title);
		titleView.setText(title);
		titleView.setTextSize(textSize);
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		TextView messageView = findViewById(R.id.input_dialog_message);
		messageView.setText(message);
		messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
		inputEdit = findViewById(R.id.input_dialog_edit);

		TextView negativeButton = findViewById(R.id.input_dialog_negative);
		negativeButton.setText(negativeRes);
		negativeButton.setTag(1);
		negativeButton.setOnClickListener(this);
		TextView positiveButton = findViewById(R.id.input_dialog_positive);
		positiveButton.setText(positiveRes);
		positiveButton.setTag(3);
		positiveButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		dismiss();
		int which = (Integer) view.getTag();
		if (callback != null)
			callback.onResult(which, which == 3 ? inputEdit.getText().toString() : null);
	}
}
