package tech.drarivo.travelbudget.common.extension

import java.util.Currency

fun Currency.getFractionDigits() = when(currencyCode.toLowerCase()) {
        "mur" -> 2 // Override fraction digits for MUR
        else -> defaultFractionDigits
    }
