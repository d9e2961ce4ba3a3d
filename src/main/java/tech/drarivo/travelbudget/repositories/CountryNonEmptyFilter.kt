/*
 * Predicate that drops empty Realm transaction results, so later stages run only when there is at
 * least one transaction.
 */
package tech.drarivo.travelbudget.repositories

import io.reactivex.functions.Predicate
import io.realm.RealmResults

import tech.drarivo.travelbudget.model.Transaction

internal object CountryNonEmptyFilter : Predicate<RealmResults<Transaction>> {
    override fun test(transactionList: RealmResults<Transaction>): Boolean = transactionList.isNotEmpty()
}
