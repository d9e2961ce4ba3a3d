/*
 * Opens search filtered to the traveler with the given uid when tapped, passing no timespan.
 */
package tech.drarivo.travelbudget.stats

import android.view.View

import tech.drarivo.travelbudget.search.SearchActivity

private class UserSpendingEntryClickListener(val statsView: StatsView,
                                             val uid: String) : View.OnClickListener {

    override fun onClick(view: View?) {
        SearchActivity.startForUser(statsView.context, uid, null)
    }
}
