package tech.drarivo.travelbudget.stats

import android.view.View

import tech.drarivo.travelbudget.model.PaymentMethod
import tech.drarivo.travelbudget.search.SearchActivity

/**
 * Opens search filtered by the built-in card or cash payment method, with no timespan.
 */
private class MeansOfPaymentSpendingEntryClickListener(
    val statsView: StatsView,
    val creditCard: Boolean) : View.OnClickListener {

    override fun onClick(view: View?) {
        SearchActivity.startForPaymentMethod(statsView.context, if (creditCard) PaymentMethod.UID_CARD else PaymentMethod.UID_CASH, null)
    }
}
