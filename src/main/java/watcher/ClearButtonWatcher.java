/*
 * Keeps a clear button visible only while its text field holds at least one character, checked
 * after each edit.
 */
package watcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows a text field's clear button while the field holds text.
 */
public final class ClearButtonWatcher implements TextWatcher {

	public final View clearButton;
	public final int mode;

	public ClearButtonWatcher(View clearButton, int mode) {
		this.clearButton = clearButton;
		this.mode = mode;
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable text) {
		// INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
		// the first character is typed or the last is deleted.
		clearButton.setVisibility(text.length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
