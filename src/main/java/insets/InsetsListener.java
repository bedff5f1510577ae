package insets;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * A window insets listener that ViewCompat.setOnApplyWindowInsetsListener takes; it sees the
 * insets wrapped in WindowInsets.
 */
public interface InsetsListener extends OnApplyWindowInsetsListener {

	WindowInsets onApplyWindowInsets(View view, WindowInsets insets);

	@Override
	default WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
		return onApplyWindowInsets(view, new WindowInsets(insets)).impl;
	}
}
