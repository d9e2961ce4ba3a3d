package tech.drarivo.travelbudget.common.extension

import java.util.Currency

val Currency.fractionDigits
    get() = when(currencyCode.toLowerCase()) {
        "mur" -> 2 // Override fraction digits for MUR
        else -> defaultFractionDigits
    }
