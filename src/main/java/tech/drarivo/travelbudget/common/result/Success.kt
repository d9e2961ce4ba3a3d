package tech.drarivo.travelbudget.common.result

/**
 * Represents a successful outcome and contains the result of the success in [value]
 */
data class Success<out SuccessT>(val value: SuccessT) : Result<Nothing, SuccessT>()
