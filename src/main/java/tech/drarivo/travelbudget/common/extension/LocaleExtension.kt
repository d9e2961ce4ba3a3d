package tech.drarivo.travelbudget.common.extension

import java.util.Locale

// Looks up the country for an ISO code and names it in this locale; falls back to the code
fun Locale.getCountryName(code: String): String {
    // The match is case-sensitive, so a lowercase code like "de" falls back to the code.
    return Locale.getAvailableLocales().firstOrNull { code == it.country }?.getDisplayCountry(this) ?: code
}
