/*
 * Shows the highlighted line-chart point's currency amount in a marker that sits centred above the
 * point. refreshContent fills the amount view from the entry, and getOffset positions the marker.
 */
package tech.drarivo.travelbudget.stats.linechart

import android.content.Context
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import java.util.Date
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.views.AmountView
import tech.drarivo.travelbudget.model.CurrencyAmount

/**
 * MarkerView just showing the value
 *
 */
class ChartMarkerView(context: Context, layoutResource: Int): MarkerView(context, layoutResource) {

    private var mOffset: MPPointF? = null

    override fun refreshContent(entry: Entry, highlight: Highlight) {
        // Each entry's data must be a Pair whose second element is the CurrencyAmount to show; the
        // Date is ignored.
        val (_, amount) = entry.data as Pair<Date, CurrencyAmount>
        findViewById<AmountView>(R.id.amount_view).setCurrencyAmount(amount)
        super.refreshContent(entry, highlight)
    }

    override fun getOffset(): MPPointF {
        if (mOffset == null) {
            // Computed once and then cached: a 101x40 marker gives (-50, -40), which centres it
            // horizontally and lifts it by its full height.
            mOffset = MPPointF(-(width / 2).toFloat(), -height.toFloat())
        }
        return mOffset!!
    }

}
