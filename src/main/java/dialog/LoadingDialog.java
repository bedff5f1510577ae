package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import mmm.slpck.selrimex.R;

/**
 * Shows that a request is under way: a spinning progress bar with an optional message.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int textSize, String message, boolean cancelable) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_loading);
		setCancelable(cancelable);
		TextView messageView = findViewById(R.id.dialog_message);
		messageView.setText(message);
		messageView.setTextSize(textSize);
	}
}
