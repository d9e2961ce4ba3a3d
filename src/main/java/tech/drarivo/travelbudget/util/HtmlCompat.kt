/*
 * Parses HTML into styled text, passing the legacy-mode flag on Android N and later and using the
 * flagless call before that.
 */
package tech.drarivo.travelbudget.util

import android.os.Build
import android.text.Html
import android.text.Spanned

class HtmlCompat {
  companion object {
    fun fromHtml(text: String): Spanned {
      return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
      } else {
        Html.fromHtml(text)
      }
    }
  }
}
