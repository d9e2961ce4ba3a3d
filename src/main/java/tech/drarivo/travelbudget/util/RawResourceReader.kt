package tech.drarivo.travelbudget.util

import android.content.Context
import androidx.annotation.RawRes
import javax.inject.Inject
import tech.drarivo.travelbudget.common.injection.application.ApplicationContext

/**
 * Reads the app's bundled raw resources.
 */
class RawResourceReader @Inject constructor(
    @ApplicationContext private val context: Context
) {
  /**
   * The whole resource as UTF-8 text.
   */
  fun readJsonFromRawResource(@RawRes resId: Int): String =
      context.resources.openRawResource(resId).bufferedReader(Charsets.UTF_8).use { it.readText() }
}
