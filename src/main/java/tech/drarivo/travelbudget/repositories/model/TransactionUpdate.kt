package tech.drarivo.travelbudget.repositories.model

import java.util.Currency
import java.util.Date

import tech.drarivo.travelbudget.model.Category
import tech.drarivo.travelbudget.model.Country
import tech.drarivo.travelbudget.model.PaymentMethod
import tech.drarivo.travelbudget.model.Traveler

/**
 * Information to update the transaction with
 */
data class TransactionUpdate(
    val uid: String,
    val amount: Long,
    val amountInHomeCurrency: Long,
    val currency: Currency,
    val rate: String,
    val notes: String,
    val dateCreated: Date,
    val datePaid: Date,
    /** Date string including day, month and year. */
    val yearMonthDayPaid: String,
    val category: Category,
    val country: Country?,
    val traveler: Traveler,
    val excludeFromAvg: Boolean,
    val locationName: String?,
    val latitude: String?,
    val longitude: String?,
    val imageUrl: String?,
    val paymentMethod: PaymentMethod,
)
