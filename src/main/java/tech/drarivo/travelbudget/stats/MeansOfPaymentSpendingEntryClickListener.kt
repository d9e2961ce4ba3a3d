package tech.drarivo.travelbudget.stats

import android.view.View

import tech.drarivo.travelbudget.search.SearchActivity

/**
 * Opens search filtered by payment type; creditCard is passed through unchanged.
 */
private class MeansOfPaymentSpendingEntryClickListener(
    val statsView: StatsView,
    val creditCard: Boolean) : View.OnClickListener {

    override fun onClick(view: View?) {
        SearchActivity.startForMeansOfPayment(statsView.context, creditCard)
    }
}
