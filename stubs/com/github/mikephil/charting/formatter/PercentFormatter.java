// Stands in for com.github.mikephil.charting.formatter.PercentFormatter of MPAndroidChart (not
// served): shows a value as a percentage with one decimal, e.g. 12.5 becomes "12.5 %".
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class PercentFormatter extends ValueFormatter {
    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    @Override
    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
