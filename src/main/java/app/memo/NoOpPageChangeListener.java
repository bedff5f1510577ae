package app.memo;

import androidx.viewpager.widget.ViewPager;

/**
 * Every callback is empty, so page events are ignored.
 */
public final class NoOpPageChangeListener implements ViewPager.i_2 {
    @Override
    public final void a(int i) {
    }

    @Override
    public final void b(int i) {
    }

    @Override
    public final void c(int i, float f) {
    }
}
