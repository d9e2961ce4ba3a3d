/*
 * Retries a suspending block with growing, jittered waits; only IOException is caught before the
 * last attempt, whose exceptions reach the caller.
 */
package tech.drarivo.travelbudget.sync

import java.io.IOException
import java.util.Random
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

import kotlinx.coroutines.delay

import timber.log.Timber

const val UPDATE_TYPE_WRITE = "write"
const val UPDATE_TYPE_DELETE = "delete"

private fun ClosedRange<Int>.random(): Int {
    return Random().nextInt(endInclusive - start + 1) + start
}

suspend fun <T> retryIO(
    times: Int = 2,
    factor: Double = 2.0,
    block: suspend () -> T
): T {
    var wait: Long = 0
    repeat(times - 1) {
        try {
            return block()
        } catch (e: IOException) {
            // you can log an error here
        }
        delay(TimeUnit.SECONDS.toMillis(wait))
        // This wait is used by the next pass's delay, so the first delay is 0 s; with factor 2,
        // pass 0 gives 1 plus 0..1 seconds.
        wait = factor.pow(it).toLong() + (0..min(factor.pow(it).toLong(), 20L).toInt()).random()
        Timber.d("Retry in: " + wait)
    }
    return block() // last attempt
}
