/*
 * Pairs a means of payment with its BigDecimal amount, currency and BigDecimal percentage.
 */
package tech.drarivo.travelbudget.repositories.model

import java.math.BigDecimal
import java.util.Currency

class MeansOfPaymentSpending(
        val meansOfPayment: MeansOfPayment,
        val amount: BigDecimal,
        val currencyCode: Currency,
        val percentage: BigDecimal
)
