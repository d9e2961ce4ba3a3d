// Stands in for com.github.mikephil.charting.components.Description of MPAndroidChart (not served):
// the description text of a chart.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
