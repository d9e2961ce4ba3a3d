/*
 * Names the two means of payment, cash and credit card, as enum constants.
 */
package tech.drarivo.travelbudget.repositories.model

enum class MeansOfPayment {
    CASH, CREDIT_CARD
}
