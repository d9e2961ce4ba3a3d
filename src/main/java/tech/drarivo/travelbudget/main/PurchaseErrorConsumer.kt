/*
 * Logs any error from a purchase check with Timber; the stream then terminates.
 */
package tech.drarivo.travelbudget.main

import io.reactivex.functions.Consumer
import timber.log.Timber

internal object PurchaseErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Timber.e(e, "Error while checking purchase.")
    }
}
