package insets;

import androidx.core.view.WindowInsetsCompat;

/**
 * The window insets handed to an InsetsListener.
 */
public final class WindowInsets {

	public final WindowInsetsCompat impl;

	public WindowInsets(WindowInsetsCompat impl) {
		this.impl = impl;
	}
}
