/*
 * Shared Result helpers: success and failure constants carrying Unit, mapping success values
 * inside a Single, and folding a Flowable of results into one.
 */
package tech.drarivo.travelbudget.common.result

import io.reactivex.Flowable
import io.reactivex.Single

val PlainSuccess: Result<Any, Any> = Success(Unit)

val PlainFailure: Result<Any, Any> = Failure(Unit)

fun <E, T, V> Single<Result<E, T>>.mapResult(mapper: (T) -> V): Single<Result<E, V>> =
    map { it.map(mapper) }

/**
 * all() emits true for an empty Flowable, so no items yields PlainSuccess. Any Failure yields
 * PlainFailure.
 */
fun Flowable<out Result<*, *>>.allSuccessful(): Single<Result<Any, Any>> =
    all { it is Success }.map { isSuccessful -> if (isSuccessful) PlainSuccess else PlainFailure }
