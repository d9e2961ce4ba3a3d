/*
 * A marker exception: an IllegalStateException subtype with no message or extra fields.
 */
package tech.drarivo.travelbudget.authentication

class ApiIsDownException : IllegalStateException()
