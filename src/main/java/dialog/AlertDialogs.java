package dialog;

import android.content.Context;

/**
 * Makes the plain alert: a message with one OK button.
 */
public final class AlertDialogs {

	public static ConfirmDialog create(Context context, String message, DialogCallback callback) {
		return new ConfirmDialog(context, 18, null, message, callback);
	}
}
