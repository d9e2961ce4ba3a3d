package tech.drarivo.travelbudget.repositories

import io.reactivex.functions.Function
import java.math.BigDecimal
import java.math.RoundingMode
import tech.drarivo.travelbudget.model.TripWithTransactions
import tech.drarivo.travelbudget.repositories.model.MeansOfPayment
import tech.drarivo.travelbudget.repositories.model.MeansOfPaymentSpending
import tech.drarivo.travelbudget.util.MoneyUtils

/**
 * Maps the transactions of a trip to a means of payment spending list.
 *
 * @property onlyIncome if true, only incomes are counted, otherwise only expenses
 * @property countryFilter if defined, spendings will only take transactions from this country
 * into account
 */
class MeansOfPaymentSpendingMapper(
        private val onlyIncome: Boolean,
        private val countryFilter: String?
)

    : Function<TripWithTransactions, List<MeansOfPaymentSpending>> {

    /**
     * Always returns two entries, credit card first and then cash.
     */
    override fun apply(tripWithTransactions: TripWithTransactions): List<MeansOfPaymentSpending> {

        // The country filter here is an exact, case-sensitive match, unlike the case-insensitive
        // substring match used in the Realm queries. A null filter keeps every transaction.
        val transactions = tripWithTransactions.transactions
        // Throws NoSuchElementException on an empty list. The first transaction's home currency is
        // used for both sums and both entries.
        val homeCurrency = transactions.first().homeCurrency

        /*
         * amount spent with credit cards
         */

        val creditCardAmountHomeCurrency = MoneyUtils.toDecimal(
                minorUnit = transactions
                        .asSequence()
                        .filter { it.creditCard }
                        .filter { it.isIncome == onlyIncome }
                        .filter { transaction ->
                            countryFilter?.let { transaction.countryCode == it } ?: true
                        }
                        .map { it.amountInHomeCurrency }
                        .sum(),
                currency = homeCurrency)

        /*
         * amount in cash
         */

        val cashAmountHomeCurrency = MoneyUtils.toDecimal(
                minorUnit = transactions
                        .asSequence()
                        .filter { !it.creditCard }
                        .filter { it.isIncome == onlyIncome }
                        .filter { transaction ->
                            countryFilter?.let { transaction.countryCode == it } ?: true
                        }
                        .map { it.amountInHomeCurrency }
                        .sum(),
                currency = homeCurrency)

        /*
         * total amount sum
         */

        val totalAmountHomeCurrency = cashAmountHomeCurrency + creditCardAmountHomeCurrency

        // A zero total gives 0 for both percentages, which avoids dividing by zero. Otherwise
        // divide keeps the dividend's scale, but at least 2, and rounds before multiplying by 100. With scale 2,
        // 30.00 of 90.00 gives 0.33, then 33.00, so the two percentages need not add up to exactly
        // 100.
        return listOf(

                /*
                 * credit card spending
                 */

                MeansOfPaymentSpending(

                        meansOfPayment = MeansOfPayment.CREDIT_CARD,

                        /*
                         * credit card sum in home currency
                         */

                        amount = creditCardAmountHomeCurrency,

                        /*
                         * home currency of the first transaction of the trip
                         */

                        currencyCode = homeCurrency,

                        /*
                         * The percentage of the amount the credit card was used for and the total
                         * amount in home currency.
                         */

                        percentage = if (totalAmountHomeCurrency.compareTo(BigDecimal.ZERO) == 0)
                            BigDecimal.ZERO else
                            (creditCardAmountHomeCurrency
                                    .divide(totalAmountHomeCurrency, maxOf(creditCardAmountHomeCurrency.scale(), 2), RoundingMode.HALF_UP)
                                    .multiply(BigDecimal(100))) ),

                /*
                 * cash spending
                 */

                MeansOfPaymentSpending(

                        meansOfPayment = MeansOfPayment.CASH,

                        /*
                         * cash sum in home currency
                         */

                        amount = cashAmountHomeCurrency,

                        /*
                         * home currency of the first transaction of the trip
                         */

                        currencyCode = homeCurrency,

                        /*
                         * The percentage of the amount paid in cash and the total amount in home
                         * currency.
                         */

                        percentage = if (totalAmountHomeCurrency.compareTo(BigDecimal.ZERO) == 0)
                            BigDecimal.ZERO else
                            (cashAmountHomeCurrency
                                    .divide(totalAmountHomeCurrency, maxOf(cashAmountHomeCurrency.scale(), 2), RoundingMode.HALF_UP)
                                    .multiply(BigDecimal(100))))

        )

    }
}
