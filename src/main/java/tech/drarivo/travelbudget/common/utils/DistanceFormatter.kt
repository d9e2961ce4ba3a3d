/*
 * Turns a distance in meters into a short localized label. It uses kilometers or meters by
 * default, and miles or feet when the locale equals Locale.US or Locale.UK or when the units are
 * passed in. Every public overload ends in the four-argument format. That call rebuilds the shared
 * decimalFormat for the locale before any private helper reads it, so the helpers are only reached
 * through it. Zero meters gives an empty string.
 */
package tech.drarivo.travelbudget.common.utils

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

object DistanceFormatter {

  private var decimalFormat: DecimalFormat? = null

  private const val METERS_IN_ONE_MILE = 1609.0
  private const val METERS_IN_ONE_FOOT = 0.3048

  private const val FEET_IN_ONE_MILE = 5280.0

  fun format(distanceInMeters: Int): String {
    val locale = Locale.getDefault()
    return format(distanceInMeters, locale)
  }

  fun format(distanceInMeters: Int, units: DistanceUnits): String {
    val locale = Locale.getDefault()
    return format(distanceInMeters, locale, units)
  }

  fun format(distanceInMeters: Int, locale: Locale): String {
    return if (useMiles(locale)) {
      format(distanceInMeters, locale, DistanceUnits.MILES)
    } else {
      format(distanceInMeters, locale, DistanceUnits.KILOMETERS)
    }
  }

  fun format(distanceInMeters: Int, locale: Locale, units: DistanceUnits): String {
    decimalFormat = NumberFormat.getNumberInstance(locale) as DecimalFormat
    // The pattern shows at most one decimal digit, so 1.5 prints as 1.5 and 2.0 prints as 2.
    decimalFormat!!.applyPattern("#.#")

    if (distanceInMeters == 0) {
      return ""
    }

    return when (units) {
      DistanceUnits.MILES -> formatMiles(distanceInMeters)
      DistanceUnits.KILOMETERS -> formatKilometers(distanceInMeters)
      else -> ""
    }
  }

  private fun formatMiles(distanceInMeters: Int): String {
    val distanceInFeet = distanceInMeters / METERS_IN_ONE_FOOT

    // 528 feet is a tenth of a mile. For example, 100 m is about 328 ft and shows as 320 ft, while
    // 200 m is about 656 ft and shows as 0.1 mi.
    return if (distanceInFeet < 528) {
      formatDistanceInFeet(distanceInFeet)
    } else {
      formatDistanceInMiles(distanceInMeters)
    }
  }

  private fun formatKilometers(distanceInMeters: Int): String {
    // Distances below 100 m show as whole meters, such as 85 m, and 1500 m shows as 1.5 km.
    return if (distanceInMeters >= 100) {
      formatDistanceInKilometers(distanceInMeters)
    } else {
      formatDistanceInMeters(distanceInMeters)
    }
  }

  private fun useMiles(locale: Locale): Boolean {
    // This is an exact match, so any other locale, even another English one, gets kilometers.
    return locale == Locale.US || locale == Locale.UK
  }

  private fun formatDistanceInMeters(distanceInMeters: Int): String {
    val locale = Locale.getDefault()

    return String.format(locale, "%s m", distanceInMeters)
  }

  private fun formatDistanceInKilometers(distanceInMeters: Int): String {
    val outputValue = decimalFormat!!.format(distanceInMeters.toFloat() / 1000)
    val locale = Locale.getDefault()

    return String.format(locale, "%s km", outputValue)
  }

  private fun formatDistanceInFeet(distanceInFeet: Double): String {
    val nearestTen = roundDownToNearestTen(distanceInFeet)
    val locale = Locale.getDefault()

    return String.format(locale, "%d ft", nearestTen)
  }

  private fun formatDistanceInMiles(distanceInMeters: Int): String {
    val locale = Locale.getDefault()
    val outputValue = decimalFormat!!.format(distanceInMeters / METERS_IN_ONE_MILE)
    return String.format(locale, "%s mi", outputValue)
  }

  private fun roundDownToNearestTen(distance: Double): Int {
    // Floors to a multiple of ten, so 328.08 becomes 320.
    return Math.floor(distance / 10).toInt() * 10
  }
}
