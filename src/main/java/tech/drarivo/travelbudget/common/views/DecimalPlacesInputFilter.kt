package tech.drarivo.travelbudget.common.views

import android.text.InputFilter
import android.text.Spanned

/**
 * Rejects an edit that would leave more than the given number of digits after the decimal
 * separator ('.' or ','), or any separator when that number is 0.
 */
class DecimalPlacesInputFilter(private val decimalPlaces: Int) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Deletions always pass.
        if (start == end) return null
        val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString())
        val separator = result.indexOfFirst { it == '.' || it == ',' }
        if (separator == -1) return null

        val fractionDigits = result.length - separator - 1
        return if (decimalPlaces > 0 && fractionDigits <= decimalPlaces) null else ""
    }
}
