package tech.drarivo.travelbudget.common.extension

import android.content.res.Resources

/**
 * Converts density-independent pixels to pixels with the screen's density.
 */
val Int.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Converts scale-independent pixels to pixels with the screen's font scaling.
 */
val Int.sp: Int
    get() = (this * Resources.getSystem().displayMetrics.scaledDensity).toInt()
