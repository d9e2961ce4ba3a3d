/*
 * Turns the premium-access result into a tick stream: without access, 60 * 60 = 3600 ticks one
 * second apart, starting at once on the presenter's IO scheduler; with access, an empty stream.
 */
package tech.drarivo.travelbudget.main

import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

internal class CountdownIntervalFunction(private val presenter: MainPresenter) : Function<Boolean, Observable<Long>> {
    override fun apply(hasPremiumAccess: Boolean): Observable<Long> {
        return if (!hasPremiumAccess) {
            Observable.intervalRange(0, 60 * 60, 0, 1, TimeUnit.SECONDS, presenter.ioScheduler)
        } else {
            Observable.empty()
        }
    }
}
