/*
 * Lets through only Realm transaction results that have finished loading, as an RxJava filter
 * predicate.
 */
package tech.drarivo.travelbudget.repositories

import io.reactivex.functions.Predicate
import io.realm.RealmResults
import tech.drarivo.travelbudget.model.Transaction

internal object LoadedTransactionsFilter : Predicate<RealmResults<Transaction>> {
    override fun test(transactionList: RealmResults<Transaction>): Boolean = transactionList.isLoaded
}
