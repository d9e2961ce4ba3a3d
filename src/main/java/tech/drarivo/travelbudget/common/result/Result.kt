package tech.drarivo.travelbudget.common.result

/**
 * The vehicle that is returned by api and domain operations, indicating whether the result was a success or failure in one or another way.
 * Errors should be described by some domain object declared by the implementer.
 */
sealed class Result<out ErrorT, out SuccessT> {
    val isSuccess: Boolean
        get() = this is Success

    val valueOrNull: SuccessT?
        get() = when (this) {
            is Failure -> null
            is Success -> value
        }

    val errorOrNull: ErrorT?
        get() = when (this) {
            is Success -> null
            is Failure -> error
        }

    /**
     * A Failure is returned as is, since Nothing as SuccessT lets it stand for Result<ErrorT, V>.
     */
    fun <V> map(mapper: (SuccessT) -> V): Result<ErrorT, V> {
        return when (this) {
            is Success -> Success(mapper(value))
            is Failure -> this
        }
    }

    /**
     * True only when the error is an ApiError.NetworkError, which toResult builds from an
     * IOException.
     */
    val isNetworkError: Boolean
        get() = errorOrNull != null && errorOrNull is ApiError.NetworkError
}
