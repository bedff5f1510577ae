package app.library.loan;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Labels the study-time chart's x axis: the bar at x 1 to 12 gets labels[x - 1], the month it
 * stands for. Other positions get no label.
 */
public final class MonthAxisFormatter extends ValueFormatter {

    public String[] labels = new String[0];

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value) - 1;
        if (index < 0 || index >= labels.length) {
            return "";
        }
        return labels[index];
    }
}
