/*
 * Tints every compound drawable of a TextView with one color. Each non-null drawable is wrapped
 * through DrawableCompat, given the tint, and set back in the same start, top, end, bottom slots.
 */
@file:JvmName("TextViewExtensionKt")

package tech.drarivo.travelbudget.common.extension

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat

fun TextView.setDrawableTintColor(color: Int) {
    val drawables = compoundDrawablesRelative
    setCompoundDrawablesRelativeWithIntrinsicBounds(
        drawables[0]?.tintDrawable(color),
        drawables[1]?.tintDrawable(color),
        drawables[2]?.tintDrawable(color),
        drawables[3]?.tintDrawable(color)
    )
}

private fun Drawable.tintDrawable(tint: Int): Drawable {
    val wrappedDrawable = DrawableCompat.wrap(this)
    DrawableCompat.setTint(wrappedDrawable, tint)
    // SRC_ATOP paints the tint only over the drawable's opaque pixels, so its shape is kept.
    DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.SRC_ATOP)
    return wrappedDrawable
}
