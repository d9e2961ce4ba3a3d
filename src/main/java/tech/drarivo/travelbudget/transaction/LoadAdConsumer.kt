/*
 * Asks the view to load an ad only when the emitted flag is true.
 */
package tech.drarivo.travelbudget.transaction

import io.reactivex.functions.Consumer

class LoadAdConsumer(private val view: CreateTransactionPresenter.View) : Consumer<Boolean> {

    override fun accept(shouldLoadAd: Boolean) {
        if (shouldLoadAd) view.loadAd()
    }
}
