/*
 * Formats chart axis values with a DecimalFormat that groups thousands and has a set number of
 * fraction digits, which the no-argument constructor leaves for the caller to assign.
 */
package app.library.loan;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

public final class DecimalAxisFormatter extends ValueFormatter {

    public DecimalFormat decimalFormat;

    public DecimalAxisFormatter(int digits) {
        setDecimalPlaces(digits);
    }

    /**
     * decimalFormat stays null until it is set, and getFormattedValue() needs it.
     */
    public DecimalAxisFormatter() {

    }

    public void setDecimalPlaces(int digits) {

        StringBuffer format1 = new StringBuffer();

        for (int index = 0; index < digits; index++) {
            if (index == 0) {
                format1.append(".");
            }

            format1.append("0");
        }

        // With digits 2 the pattern is "###,###,###,##0.00", so 1234.5 prints "1,234.50"; with 0
        // or fewer no dot is added and values print as grouped whole numbers.
        decimalFormat = new DecimalFormat("###,###,###,##0" + format1.toString());
    }

    @Override
    public String getFormattedValue( float value) {
        return this.decimalFormat.format( value);
    }
}
