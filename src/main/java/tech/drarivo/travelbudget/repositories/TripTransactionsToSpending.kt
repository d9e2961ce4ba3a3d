/*
 * Builds one spending group per category for a trip by querying Realm directly, then sorts the
 * groups by total, largest first. The incoming transaction list only triggers the work. The
 * category list drives it: income categories when the parent's onlyIncome flag is set, otherwise
 * all categories. Each category gets its own query on timespan, trip id, category uid and an
 * optional country filter, and that query's sum and count become the group's figures.
 */
package tech.drarivo.travelbudget.repositories

import io.reactivex.Flowable
import io.reactivex.functions.Function
import io.realm.Case
import io.realm.RealmResults

import java.util.Currency

import tech.drarivo.travelbudget.model.Transaction
import tech.drarivo.travelbudget.repositories.model.SpendingGroup
import tech.drarivo.travelbudget.repositories.model.SpendingGroupType

internal class TripTransactionsToSpending(
        private val parent: ActiveTripSpending,
        private val tripId: String,
        private val homeCurrency: Currency
) : Function<RealmResults<Transaction>, Flowable<List<SpendingGroup>>> {
    override fun apply(it: RealmResults<Transaction>): Flowable<List<SpendingGroup>> {
        val categories = if (parent.onlyIncome)
            parent.repository.getIncomeCategories()
        else
            parent.repository.getCategories()
        // first(emptyList()) takes one snapshot of the categories, or an empty list if the source
        // completes without emitting, which gives an empty group list.
        return categories
                .first(emptyList())
                .observeOn(parent.repository.ioScheduler)
                .flatMapObservable(CategoryListToObservable)
                .map { category ->
                    val realm = parent.repository.realmInstanceManager.defaultRealmInstance
                    var query = realm.where(Transaction::class.java)
                            .inTimespan(parent.timespan)
                            .equalTo("tripId", tripId)
                            .equalTo("category.uid", category.uid)
                    // Restrict to the given country code when a filter is set
                    val countryFilter = parent.countryFilter
                    if (countryFilter != null) {
                        // This is a substring match that ignores case, so a filter of de matches
                        // DE.
                        val filtered = query.contains("country.code", countryFilter, Case.INSENSITIVE)
                        if (filtered != null) {
                            query = filtered
                        }
                    }

                    // toLong drops any fractional part of the sum, so 12.9 becomes 12.
                    val sum = query.sum("amountInHomeCurrency").toLong()
                    val count = query.count()
                    realm.close()
                    SpendingGroup(
                            category.uid!!,
                            SpendingGroupType.CATEGORY,
                            sum,
                            count,
                            homeCurrency,
                            parent.repository.drawableProvider.getDrawable(category.iconResource),
                            category.color,
                            category.name!!)
                }
                .toList()
                .map(CategorySpendingSorter)
                .toFlowable()
    }
}
