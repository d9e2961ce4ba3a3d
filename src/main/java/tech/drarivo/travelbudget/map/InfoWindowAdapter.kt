/*
 * Supplies the whole info window for map markers and picks the layout by whether the marker has a
 * title: cluster markers carry one, single transaction markers don't. Both layouts are inflated
 * once and refilled on each call, so every branch must reset the visibility of any view it
 * toggles. The cluster window takes its text straight from the marker. The marker window looks up
 * the transaction by the uid in the snippet.
 */
package tech.drarivo.travelbudget.map

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.model.Transaction
import tech.drarivo.travelbudget.util.MoneyFormatter
import java.util.Currency

class InfoWindowAdapter(context: Context, private val homeCurrency: Currency, private val transactions: List<Transaction>) : GoogleMap.InfoWindowAdapter {
    private val moneyFormatter = MoneyFormatter()
    @SuppressLint("InflateParams")
    private val clusterWindow = LayoutInflater.from(context).inflate(R.layout.info_window_cluster, null) as FrameLayout
    @SuppressLint("InflateParams")
    private val markerWindow = LayoutInflater.from(context).inflate(R.layout.info_window_marker, null) as FrameLayout

    private fun getClusterInfoContents(marker: Marker): View {
        // This throws on a null title or when no comma is present. The renderer writes the symbol,
        // a comma, then the integer part.
        val rendering = marker.title!!.split(",")

        val currencyText = rendering[0]
        val integerAmount = rendering[1]

        clusterWindow.findViewById<TextView>(R.id.currency).text = currencyText
        clusterWindow.findViewById<TextView>(R.id.integer_amount).text = integerAmount
        clusterWindow.findViewById<TextView>(R.id.fractional_amount).text = marker.snippet

        return clusterWindow
    }

    private fun getMarkerInfoContents(marker: Marker): View {
        // Throws NoSuchElementException if the uid is not in the list given at construction.
        val transaction = transactions.first { it.uid == marker.snippet }

        // With notes, the notes view shows them and the category view shows the name. Without
        // notes, the category name goes in the notes view and the category view is hidden.
        if (transaction.notes != null && transaction.notes!!.isNotEmpty()) {
            markerWindow.findViewById<TextView>(R.id.notes).text = transaction.notes
            markerWindow.findViewById<TextView>(R.id.category_name).text = transaction.category!!.name
            markerWindow.findViewById<TextView>(R.id.category_name).visibility = View.VISIBLE
        } else {
            markerWindow.findViewById<TextView>(R.id.notes).text = transaction.category!!.name
            markerWindow.findViewById<TextView>(R.id.category_name).visibility = View.GONE
        }

        // In the home currency only the split amount is shown. Otherwise the original amount is
        // also shown, formatted, next to the converted home amount split into integer and
        // fractional parts.
        if (transaction.currency == homeCurrency) {
            markerWindow.findViewById<TextView>(R.id.amount_local_currency).visibility = View.GONE
            markerWindow.findViewById<TextView>(R.id.integer_amount_home_currency).text = moneyFormatter.getIntegerPart(transaction.decimalAmount, transaction.currency)
            markerWindow.findViewById<TextView>(R.id.fractional_amount_home_currency).text = moneyFormatter.getFractionalPart(transaction.decimalAmount, transaction.currency)
        } else {
            markerWindow.findViewById<TextView>(R.id.amount_local_currency).visibility = View.VISIBLE
            markerWindow.findViewById<TextView>(R.id.amount_local_currency).text = moneyFormatter.format(transaction.decimalAmount, transaction.currency)
            markerWindow.findViewById<TextView>(R.id.integer_amount_home_currency).text = moneyFormatter.getIntegerPart(transaction.decimalAmountInHomeCurrency, homeCurrency)
            markerWindow.findViewById<TextView>(R.id.fractional_amount_home_currency).text = moneyFormatter.getFractionalPart(transaction.decimalAmountInHomeCurrency, homeCurrency)
        }

        return markerWindow
    }

    override fun getInfoWindow(marker: Marker): View {
        return if (marker.title != null) {
            getClusterInfoContents(marker)
        } else {
            getMarkerInfoContents(marker)
        }
    }

    /**
     * The map calls this only when getInfoWindow returns null, which never happens here.
     */
    override fun getInfoContents(marker: Marker): View? {
        return null
    }
}
