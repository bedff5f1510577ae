package insets;

import android.view.View;

import androidx.core.graphics.Insets;

/**
 * An insets listener that pads a screen's root view by the system bars.
 */
public final class SystemBarsPadding implements InsetsListener {

	public final int mode;

	public SystemBarsPadding(int mode) {
		this.mode = mode;
	}

	@Override
	public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
		Insets bars = insets.impl.getInsets(7);
		view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
		return insets;
	}
}
