/*
 * Two unit choices whose toString gives "miles" or "kilometers".
 */
package tech.drarivo.travelbudget.common.utils

enum class DistanceUnits private constructor(private val units: String) {
  MILES("miles"), KILOMETERS("kilometers");

  override fun toString(): String {
    return units
  }
}
