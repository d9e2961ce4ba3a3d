package tech.drarivo.travelbudget.util

import java.security.MessageDigest

/**
 * Returns the MD5 hash for a String
 */
fun String.md5(): String {
  val digest = MessageDigest.getInstance("MD5")
  // toByteArray encodes as UTF-8.
  val bytes = digest.digest(this.toByteArray())
  // Each byte becomes two lowercase hex digits, so the result is always 32 characters.
  return bytes.joinToString("") { "%02x".format(it) }
}
