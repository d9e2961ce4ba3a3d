/*
 * Maps a string to one color from the letter_tile_colors array resource, so an identifier with the
 * same hash code gets the same color; an empty string gets the default tile color.
 */
package tech.drarivo.travelbudget.common.utils

import android.content.Context
import android.text.TextUtils
import androidx.core.content.ContextCompat
import tech.drarivo.travelbudget.R

fun pickColor(identifier: String, context: Context): Int {
    val defaultColor = ContextCompat.getColor(context, R.color.letterTileDefault)

    val tileColors = context.resources.obtainTypedArray(R.array.letter_tile_colors)

    if (TextUtils.isEmpty(identifier)) {
        tileColors.recycle()
        return defaultColor
    }

    // The absolute hash code modulo the array length picks the index; for example, a hash of -7
    // with 5 colors picks index 2.
    val color = tileColors.getColor(Math.abs(identifier.hashCode()) % tileColors.length(), defaultColor)
    tileColors.recycle()
    return color
}
