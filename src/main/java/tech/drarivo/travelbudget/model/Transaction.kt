package tech.drarivo.travelbudget.model

import java.util.UUID

/**
 * Copies every field except the id, which is a fresh random UUID, and the paid day; recurrenceId
 * is kept, so the copy stays linked to the same recurrence.
 */
fun Transaction.createNewRecurrence(yearMonthDayPaid: String): Transaction =
        Transaction(
                UUID.randomUUID().toString(),
                amount,
                currencyCode,
                amountInHomeCurrency,
                homeCurrencyCode,
                notes,
                yearMonthDayPaid,
                dateCreated,
                category,
                country,
                trip,
                tripId,
                accessId,
                traveler,
                creditCard,
                excludeFromAvg,
                recurrenceId,
                recurrence,
                recurrenceFirstYearMonthDayPaid,
                recurrenceLastYearMonthDayPaid,
                locationName,
                imageUrl,
                rate,
                lat,
                lng,
                addToBudget,
                paymentMethod)
