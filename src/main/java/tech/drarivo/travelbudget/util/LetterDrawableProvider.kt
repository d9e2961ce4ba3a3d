/*
 * Builds round, bold letter badges through the injected application context, sized from the
 * country symbol dimension resources, and supplies a badge color for given letters through
 * pickColor.
 */
package tech.drarivo.travelbudget.util

import android.content.Context
import android.graphics.drawable.Drawable
import com.amulyakhare.textdrawable.TextDrawable
import javax.inject.Inject
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.injection.application.ApplicationContext
import tech.drarivo.travelbudget.common.utils.pickColor

/**
 * Convenience class that wraps access to TextDrawable
 */
class LetterDrawableProvider @Inject constructor(
    @ApplicationContext private val context: Context
) {
  fun getDrawable(letters: String, color: Int): Drawable {
    // The same dimension sets both width and height, so the round badge is a circle rather than an
    // oval.
    val drawableSize = context.resources.getDimensionPixelSize(R.dimen.country_symbol_radius)
    return TextDrawable.builder()
        .beginConfig()
        .bold()
            .width(drawableSize)
            .height(drawableSize)
            .fontSize(context.resources.getDimensionPixelSize(R.dimen.country_symbol_font_size))
        .endConfig()
        .buildRound(letters, color)
  }

  fun getColor(letters: String): Int = pickColor(letters, context)
}
