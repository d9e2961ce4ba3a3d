/*
 * Names the four ways spending can be grouped: category, country, traveler and payment method.
 */
package tech.drarivo.travelbudget.repositories.model

enum class SpendingGroupType {
    CATEGORY, COUNTRY, TRAVELER, PAYMENT_METHOD
}
