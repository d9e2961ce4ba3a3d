/*
 * Returns the language code from the app's string resources, so the value follows the resource set
 * that Android selects for the device locale.
 */
package tech.drarivo.travelbudget.common

import android.content.Context
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.injection.application.ApplicationContext
import javax.inject.Inject

class LanguageCodeProvider @Inject constructor(@ApplicationContext private val context: Context) {
    fun getLanguageCode(): String = context.getString(R.string.language_code)
}
