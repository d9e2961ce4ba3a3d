/*
 * Shows a list of balances as a filled line chart with dots at points where the value changes,
 * inside a FrameLayout that inflates its own layout and gets its presenter and money formatter
 * injected. Attaching to a window binds the presenter with a timespan found up the view hierarchy,
 * and detaching unbinds it. setBalances builds a line data set and a circles data set and
 * configures axes, labels and the tap marker. It then applies the data in a posted runnable that
 * ends by calling presenter.onChartInvalidated.
 */
package tech.drarivo.travelbudget.stats.linechart

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter

import javax.inject.Inject

import kotlin.math.min
import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.view_line_chart.view.*

import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.TravelBudgetApp
import tech.drarivo.travelbudget.common.extension.Timespan
import tech.drarivo.travelbudget.common.injection.view.DaggerViewComponent
import tech.drarivo.travelbudget.common.injection.view.ViewModule
import tech.drarivo.travelbudget.model.Balance
import tech.drarivo.travelbudget.timespan_grouping.findTimespanProviderInHierarchy
import tech.drarivo.travelbudget.util.MoneyFormatter

class LineChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    FrameLayout(context, attrs, defStyle), LineChartPresenter.View {

    @Inject
    lateinit var presenter: LineChartPresenter

    @Inject
    lateinit var moneyFormatter: MoneyFormatter

    init {
        LayoutInflater.from(context).inflate(R.layout.view_line_chart, this, true)
        // In the layout editor injection is skipped, so presenter and moneyFormatter are not set
        // there.
        if (!isInEditMode) {
            DaggerViewComponent.builder().applicationComponent(TravelBudgetApp.get(context).component)
                .viewModule(
                    ViewModule(
                        context
                    )
                ).build().inject(this)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The timespan is read once per attach, from a provider located by searching the view
        // hierarchy.
        presenter.bindView(this, findTimespanProviderInHierarchy().timespan)
    }

    override fun onDetachedFromWindow() {
        // Unbinding happens before super, the reverse of the attach order.
        presenter.unbindView()
        super.onDetachedFromWindow()
    }

    override fun showLoading() {
        // The chart is only made transparent, so its layout space is kept; hideLoading fades it
        // back in over 300 ms.
        line_chart.alpha = 0f
    }

    override fun hideLoading() {
        line_chart.drawListener
        line_chart.animate().alpha(1f).setDuration(300).start()
    }

    override fun setBalances(balances: List<Balance>, timespanType: Timespan.Type) {
        // An empty list returns early and leaves whatever data the chart already had.
        if (balances.isEmpty()) return

        // Create Entries
        val lineEntries = balances.mapIndexed { index, (date, amount) ->
            Entry(index.toFloat(), amount.decimal.toFloat(), Pair(date, amount))
        }
        // Circles keep the first and last entries and any entry whose y differs from a neighbour,
        // e.g. y values 5,5,5,7 give dots at indices 0, 2 and 3 but not 1.
        val lineDataSet = getLineDataSet(lineEntries)

        // Create Entries that will be circles (no circles at horizontal points)
        val circlesDataSet = lineEntries.filterIndexed { index, entry ->
            (index == 0 || index == lineEntries.size - 1) || (entry.y != lineEntries[index - 1].y || entry.y != lineEntries[index + 1].y)
        }.let { dots ->
            getCirclesDataSet(dots)
        }

        // Configure the ChartView axis etc.
        configureChartView(balances, timespanType)

        // Update the LineChart with our new DataSet
        line_chart.post {
            line_chart.run {
                // Clearing the fixed range lets the chart derive min and max from the new data
                // before they are adjusted below.
                axisLeft.resetAxisMinimum()
                axisLeft.resetAxisMaximum()
                data = LineData(listOf(lineDataSet, circlesDataSet))

                // All-positive balances start the axis at zero, while a negative minimum is kept.
                axisLeft.axisMinimum = min(0f, axisLeft.axisMinimum)
                // Adds headroom above the top value, e.g. a maximum of 500 becomes 590.
                axisLeft.axisMaximum = axisLeft.axisMaximum * 1.18f

                // Content margins are recomputed because the axis range just changed.
                calculateOffsets()
            }
            // Runs inside the posted block, so the presenter hears of it only after the new data
            // is set.
            presenter.onChartInvalidated()
        }
        line_chart.postInvalidate()
    }

    /**
     * Main line with filled area and no circles; fill alpha 85 is out of 255, and highlighting
     * stays on so taps can select a point for the marker.
     */
    fun getLineDataSet(values: List<Entry>): LineDataSet {
        val dataSet = LineDataSet(values, "")
        dataSet.apply {
            lineWidth = 1f
            setDrawCircles(false)
            color = ContextCompat.getColor(context, R.color.colorPrimary)
            setDrawValues(false)
            isHighlightEnabled = true
            setDrawHighlightIndicators(false)
            fillColor = ContextCompat.getColor(context, R.color.colorPrimary)
            fillAlpha = 85
            setDrawFilled(true)
        }
        return dataSet
    }

    /**
     * The line colour is transparent, so this set shows only its circles, drawn over the main line
     * at the same x positions.
     */
    fun getCirclesDataSet(values: List<Entry>): LineDataSet {
        val dataSet = LineDataSet(values, "")
        dataSet.apply {
            setDrawCircleHole(true)
            setDrawCircles(true)
            color = ContextCompat.getColor(context, android.R.color.transparent)
            setCircleColor(ContextCompat.getColor(context, R.color.colorPrimaryLight))
            setDrawValues(false)
            setDrawHighlightIndicators(false)
        }
        return dataSet
    }

    private fun configureChartView(balances: List<Balance>, timespanType: Timespan.Type) {
        when (timespanType) {
            // setLabelCount with force true gives exactly 8 labels for a month and one per balance
            // otherwise.
            Timespan.Type.MONTH -> line_chart.xAxis.setLabelCount(8, true)
            Timespan.Type.WEEK, Timespan.Type.YEAR, Timespan.Type.ALL_TIME -> line_chart.xAxis.setLabelCount(balances.size, true)
        }

        line_chart.xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // Entry x values are list indices, so rounding the axis value picks the balance
                // whose label is shown.
                return balances[value.roundToInt()].label
            }
        }

        line_chart.xAxis.setAvoidFirstLastClipping(true)

        line_chart.axisLeft.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return moneyFormatter.getCompactFormat(value)
            }
        }

        // Interaction with the chart
        line_chart.setDrawMarkers(true)
        line_chart.setTouchEnabled(true)
        line_chart.setHighlightPerTapEnabled(true)
        // The marker is given its chart so it can place itself relative to it.
        val markerView = ChartMarkerView(context, R.layout.view_chart_marker)
        markerView.chartView = line_chart
        line_chart.marker = markerView

        line_chart.apply {
            // Right axis, description, legend and zoom gestures are turned off.
            axisRight.isEnabled = false
            description.isEnabled = false
            legend.isEnabled = false
            setDoubleTapToZoomEnabled(false)
            setPinchZoom(false)
        }
    }
}
