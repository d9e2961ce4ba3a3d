// Stands in for the view accessors that kotlin-android-extensions generates for
// res/layout/view_line_chart.xml: each property finds its view by id on the view.
package kotlinx.android.synthetic.main.view_line_chart.view

import android.view.View
import com.github.mikephil.charting.charts.LineChart
import tech.drarivo.travelbudget.R

val View.line_chart: LineChart get() = findViewById<LineChart>(R.id.line_chart)!!
