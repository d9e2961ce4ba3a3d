/*
 * Wraps one token string as an immutable value with data-class equality.
 */
package tech.drarivo.travelbudget.sync

data class TokenObject(val token: String)
