// Stands in for com.github.mikephil.charting.components.XAxis of MPAndroidChart (not served): the
// horizontal axis of a chart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    private boolean avoidFirstLastClipping;

    public void setAvoidFirstLastClipping(boolean enabled) {
        avoidFirstLastClipping = enabled;
    }
}
