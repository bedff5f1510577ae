package app.library.loan;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps the study-time chart still: it takes every touch on the chart, so bars are neither
 * highlighted nor dragged, and the touch does not reach the chart's own handling.
 */
public final class ChartTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
