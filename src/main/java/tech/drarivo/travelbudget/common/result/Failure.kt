/*
 * Error case of Result; its Nothing success type fits any Result.
 */
package tech.drarivo.travelbudget.common.result

data class Failure<ErrorT>(val error: ErrorT) : Result<ErrorT, Nothing>()
