package tech.drarivo.travelbudget.model

/** Maps each transaction to its TransactionDetails. */
fun List<Transaction>.toDetails() = map {
    // Every transaction must have yearMonthDayPaid set; the country code may be null.
    TransactionDetails(it.amountInHomeCurrency, it.yearMonthDayPaid!!, it.datePaid, it.excludeFromAvg, it.creditCard, it.homeCurrency, it.isIncome(), it.addToBudget, it.country?.code)
}
