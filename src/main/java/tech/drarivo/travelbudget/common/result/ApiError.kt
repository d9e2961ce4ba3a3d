/*
 * Classifies API failures: unrecoverable bad-request and server errors, a caller-defined
 * application error, and network IOExceptions. Variants without a payload use Nothing, so they fit
 * any ApiError.
 */
package tech.drarivo.travelbudget.common.result

import java.io.IOException

import retrofit2.Response

sealed class ApiError<out ApplicationErrorT> {

    sealed class UnrecoverableError : ApiError<Nothing>() {
        data class BadRequest(val response: Response<*>) : UnrecoverableError()
        object Internal : UnrecoverableError()
    }

    data class ApplicationError<ApplicationErrorT>(val error: ApplicationErrorT) : ApiError<ApplicationErrorT>()

    data class NetworkError(val exception: IOException) : ApiError<Nothing>()
}
