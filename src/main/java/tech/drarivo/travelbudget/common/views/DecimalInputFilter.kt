package tech.drarivo.travelbudget.common.views

import android.text.InputFilter
import android.text.Spanned

/**
 * Accepts digits and one decimal separator. A typed '.' or ',' becomes the given separator; any
 * other character is dropped.
 */
class DecimalInputFilter(private val decimalSeparator: Char) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // A separator may be added only if the text left around the replaced range has none.
        var hasSeparator = dest.removeRange(dstart, dend).contains(decimalSeparator)
        val result = StringBuilder()
        for (c in source.subSequence(start, end)) {
            when {
                c.isDigit() -> result.append(c)
                (c == '.' || c == ',' || c == decimalSeparator) && !hasSeparator -> {
                    result.append(decimalSeparator)
                    hasSeparator = true
                }
            }
        }
        return if (result.toString() == source.subSequence(start, end).toString()) null else result
    }
}
