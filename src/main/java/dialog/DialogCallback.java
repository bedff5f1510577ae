package dialog;

/**
 * Hears which button of a dialog was pressed: 3 for the first (positive) button, 2 for the
 * middle one, 1 for the last (negative) one. data carries what the dialog chose, if anything.
 */
public interface DialogCallback {

	void onResult(int which, Object data);
}
