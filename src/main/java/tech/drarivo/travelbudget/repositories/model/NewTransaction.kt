/*
 * Bundles one transaction's data: a Long amount and its currency, notes, creation date, and the
 * Category, Country and Trip it links to.
 */
package tech.drarivo.travelbudget.repositories.model

import java.util.Currency
import java.util.Date

import tech.drarivo.travelbudget.model.Category
import tech.drarivo.travelbudget.model.Country
import tech.drarivo.travelbudget.model.Trip

data class NewTransaction(
        val amount: Long,
        val currency: Currency,
        val notes: String,
        val created: Date,
        val category: Category,
        val country: Country,
        val trip: Trip
)
