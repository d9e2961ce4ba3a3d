/*
 * Three values naming the payment method, category and traveler menu entries.
 */
package tech.drarivo.travelbudget.stats

enum class OverflowMenuItem {
    PAYMENT_METHODS, CATEGORIES, TRAVELERS
}
