/*
 * Pairs a user with the result of a premium-access check run on the presenter's IO scheduler, in
 * the shape flatMapSingle expects.
 */
package tech.drarivo.travelbudget.main

import io.reactivex.Single
import io.reactivex.functions.Function
import tech.drarivo.travelbudget.model.User

internal class PurchaseStatusFunction
(private val presenter: MainPresenter) : Function<User, Single<Pair<User, Boolean>>> {
    override fun apply(user: User): Single<Pair<User, Boolean>> {
        return presenter.purchasesHelper.hasPremiumAccess(presenter.ioScheduler)
                .map { hasPurchased -> Pair(user, hasPurchased) }
    }
}
