/*
 * Loads drawables through the injected application context, so callers need no Context of their
 * own.
 */
package tech.drarivo.travelbudget.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import javax.inject.Inject
import tech.drarivo.travelbudget.common.injection.application.ApplicationContext

/**
 * Convenience class that wraps access to ContextCompat
 */
class DrawableProvider @Inject constructor(@ApplicationContext private val context: Context) {
  fun getDrawable(@DrawableRes resId: Int): Drawable {
    // The !! makes a null result from ContextCompat throw here instead of reaching callers.
    return ContextCompat.getDrawable(context, resId)!!
  }
}
