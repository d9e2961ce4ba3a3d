/*
 * Groups category code strings into a fixed set of categories, each mapped to an optional drawable
 * icon and color resource. Both place classes turn their raw code into a constant through
 * fromString. Callers then read getIcon and getColor, where several categories share a resource
 * and three have none.
 */
package tech.drarivo.travelbudget.places

import tech.drarivo.travelbudget.R

/**
 * id is the code prefix that fromString tests for.
 */
enum class HereCategory(val id: String) {
    EAT_AND_DRINK("100"),
    GOING_OUT("200-2000"),
    ENTERTAINMENT("200-2100"),
    SIGHTS("300"),
    NATURAL_GEOGRAPHICAL("350"),
    TRANSPORT("400"),
    ACCOMMODATION("500"),
    LEISURE_OUTDOOR("550"),
    SHOPPING("600"),
    BUSINESS("700"),
    FACILITIES("800"),
    BUILDINGS("900"),
    UNKNOWN("0");

    /**
     * The when is exhaustive, so a new constant will not compile until it is mapped here.
     */
    fun getIcon(): Int? {
        return when (this) {
            EAT_AND_DRINK -> R.drawable.ic_category_restaurants
            GOING_OUT -> R.drawable.ic_category_drinks
            ENTERTAINMENT -> R.drawable.ic_category_entertainment
            // These three share the sightseeing icon, and getColor groups them the same way.
            SIGHTS, NATURAL_GEOGRAPHICAL, LEISURE_OUTDOOR -> R.drawable.ic_category_sightseeing
            TRANSPORT -> R.drawable.ic_category_transportation
            ACCOMMODATION -> R.drawable.ic_category_accommodation
            SHOPPING -> R.drawable.ic_category_groceries
            BUILDINGS -> R.drawable.ic_category_home

            // No icon for these, so callers get null and must handle it.
            BUSINESS,
            FACILITIES,
            UNKNOWN -> null
        }
    }

    fun getColor(): Int? {
        return when (this) {
            EAT_AND_DRINK -> R.color.categoryRestaurants
            GOING_OUT -> R.color.categoryDrinks
            ENTERTAINMENT -> R.color.categoryEntertainment
            SIGHTS, NATURAL_GEOGRAPHICAL, LEISURE_OUTDOOR -> R.color.categorySightseeing
            TRANSPORT -> R.color.categoryTransportation
            ACCOMMODATION -> R.color.categoryAccommodation
            SHOPPING -> R.color.categoryGroceries
            BUILDINGS -> R.color.categoryHome
            BUSINESS,
            FACILITIES,
            UNKNOWN -> null
        }
    }

    companion object {
        /**
         * Matches by plain case-sensitive prefix. For example, "200-2000-0012" gives GOING_OUT,
         * while a bare "200" matches neither GOING_OUT nor ENTERTAINMENT and falls to UNKNOWN. No
         * id is a prefix of another, so branch order does not change the result. An empty string
         * yields UNKNOWN.
         */
        fun fromString(category: String): HereCategory {
            return when {
                category.startsWith(EAT_AND_DRINK.id) -> EAT_AND_DRINK
                category.startsWith(GOING_OUT.id) -> GOING_OUT
                category.startsWith(ENTERTAINMENT.id) -> ENTERTAINMENT
                category.startsWith(SIGHTS.id) -> SIGHTS
                category.startsWith(NATURAL_GEOGRAPHICAL.id) -> NATURAL_GEOGRAPHICAL
                category.startsWith(TRANSPORT.id) -> TRANSPORT
                category.startsWith(ACCOMMODATION.id) -> ACCOMMODATION
                category.startsWith(LEISURE_OUTDOOR.id) -> LEISURE_OUTDOOR
                category.startsWith(SHOPPING.id) -> SHOPPING
                category.startsWith(BUSINESS.id) -> BUSINESS
                category.startsWith(FACILITIES.id) -> FACILITIES
                category.startsWith(BUILDINGS.id) -> BUILDINGS
                else -> UNKNOWN
            }
        }
    }
}
