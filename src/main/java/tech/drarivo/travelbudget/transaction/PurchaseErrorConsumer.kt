/*
 * Logs an error raised while checking a purchase and does not rethrow it to the caller.
 */
package tech.drarivo.travelbudget.transaction

import io.reactivex.functions.Consumer
import timber.log.Timber

object PurchaseErrorConsumer : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        Timber.e(throwable, "Error while checking purchase.")
    }
}
