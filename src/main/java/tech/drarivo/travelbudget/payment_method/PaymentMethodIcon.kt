/*
 * Lists the icons a payment method can show, each keyed by a string name and mapped to a drawable
 * and a tint colour, with UNKNOWN as the fallback. The name is the value carried as a view tag in
 * the icon dialog, and fromIconName turns it back into a constant.
 */
package tech.drarivo.travelbudget.payment_method

import tech.drarivo.travelbudget.R

/**
 * Each iconName must stay unique, since fromIconName returns the first constant whose name
 * matches.
 */
enum class PaymentMethodIcon(val iconName: String) {
    CASH("icon_cash"),
    CARD("icon_card"),
    WALLET("icon_wallet"),
    TRAVEL_CARD("icon_travel_card"),
    GLOBAL("icon_global"),
    LETTER_A("icon_a"),
    LETTER_G("icon_g"),
    LETTER_M("icon_m"),
    LETTER_P("icon_p"),
    LETTER_V("icon_v"),
    UNKNOWN("icon_unknown");

    val iconResource: Int
        get() = when (this) {
            CASH -> R.drawable.ic_coins
            CARD -> R.drawable.ic_credit_card
            WALLET -> R.drawable.ic_payment_wallet
            TRAVEL_CARD -> R.drawable.ic_payment_suitcase_card
            GLOBAL -> R.drawable.ic_payment_global
            LETTER_A -> R.drawable.ic_payment_letter_a
            LETTER_G -> R.drawable.ic_payment_letter_g
            LETTER_M -> R.drawable.ic_payment_letter_m
            LETTER_P -> R.drawable.ic_payment_letter_p
            LETTER_V -> R.drawable.ic_payment_letter_v
            UNKNOWN -> R.drawable.ic_category_unknown
        }

    /**
     * Tints come from the category colour resources, one per icon.
     */
    val colorResource: Int
        get() = when (this) {
            CASH -> R.color.categoryGroceries
            CARD -> R.color.categoryEntertainment
            WALLET -> R.color.categorySightseeing
            TRAVEL_CARD -> R.color.categoryActivities
            GLOBAL -> R.color.categoryOther
            LETTER_A -> R.color.categoryExchangeFees
            LETTER_G -> R.color.categoryFlights
            LETTER_M -> R.color.categoryDrinks
            LETTER_P -> R.color.categoryLaundry
            LETTER_V -> R.color.categoryShopping
            UNKNOWN -> R.color.category_color_others
        }

    companion object {
        /**
         * A name that matches no constant resolves to UNKNOWN, so callers never get null. For
         * example, icon_cash gives CASH while icon_x gives UNKNOWN.
         */
        fun fromIconName(name: String): PaymentMethodIcon {
            return when (name) {
                CASH.iconName -> CASH
                CARD.iconName -> CARD
                WALLET.iconName -> WALLET
                TRAVEL_CARD.iconName -> TRAVEL_CARD
                GLOBAL.iconName -> GLOBAL
                LETTER_A.iconName -> LETTER_A
                LETTER_G.iconName -> LETTER_G
                LETTER_M.iconName -> LETTER_M
                LETTER_P.iconName -> LETTER_P
                LETTER_V.iconName -> LETTER_V
                UNKNOWN.iconName -> UNKNOWN
                else -> UNKNOWN
            }
        }
    }
}
