/*
 * Turns Retrofit responses into Result values. toResult maps each HTTP response to Success or a
 * typed ApiError, turns IOExceptions into NetworkError, and logs bad requests.
 * fallbackResponseBody supplies Unit for successes without a body, and applicationErrorOrNull
 * pulls the caller's error type back out.
 */
package tech.drarivo.travelbudget.common.result

import io.reactivex.Single

import retrofit2.Response

import timber.log.Timber

import java.io.IOException

fun <ErrorT> Result<ApiError<ErrorT>, *>.applicationErrorOrNull(): ErrorT? =
    when (this) {
        is Success -> null
        is Failure -> (error as? ApiError.ApplicationError<ErrorT>)?.error
    }

fun <ResultT, ApplicationErrorT> Single<Response<ResultT>>.toResult(
    platformErrorConverter: (Response<ResultT>) -> ApplicationErrorT?
): Single<Result<ApiError<ApplicationErrorT>, ResultT>> =
    map<Result<ApiError<ApplicationErrorT>, ResultT>> { response ->
        when {
            response.isSuccessful -> Success(response.body() ?: fallbackResponseBody(response))

            response.code() == 400 -> Failure(ApiError.UnrecoverableError.BadRequest(response))

            // A 404 on a DELETE request is treated as success, with Unit as the body when none is
            // present.
            response.code() == 404 && response.isDeleteRequest() -> Success(response.body() ?: fallbackResponseBody(response))

            // Any other non-2xx code, such as 401 or 409, goes to platformErrorConverter. A null
            // from it throws IllegalArgumentException, which onErrorReturn rethrows, so the Single
            // errors instead of emitting a Failure.
            response.code() in 500..599 -> Failure(ApiError.UnrecoverableError.Internal)

            else -> Failure(ApiError.ApplicationError(platformErrorConverter(response) ?: throw IllegalArgumentException("Can't convert $response")))
        }
    }.onErrorReturn { throwable ->
        when (throwable) {
            is IOException -> Failure(ApiError.NetworkError(throwable))

            else -> throw throwable
        }
    }.doOnSuccess {
        if (it is Failure && it.error is ApiError.UnrecoverableError.BadRequest) {
            Timber.e("Bad Request: ${it.error.response}")
        }
    }

private fun <T> fallbackResponseBody(response: Response<*>): T {
    val successOnDeleteRequest = response.code() == 404 && response.isDeleteRequest()
    // Unit is cast unchecked to T, so for 204 or DELETE-404 responses ResultT must be Unit or a
    // ClassCastException surfaces later. Any other null body fails with IllegalStateException.
    return if (response.code() == 204 || successOnDeleteRequest) Unit as T else error("Response body was null")
}

private fun Response<*>.isDeleteRequest() = raw().request().method() == "DELETE"
