// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves:
// only the members the app calls, under the library's own names.
package com.github.mikephil.charting.listener;

/**
 * Hears the bar a touch selects. The stand-in chart selects no bar, so it declares no callbacks;
 * the app only clears it (null).
 */
public interface OnChartValueSelectedListener {
}
