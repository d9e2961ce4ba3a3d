// Stands in for com.github.mikephil.charting.components.Legend of MPAndroidChart (not served): the
// legend of a chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
