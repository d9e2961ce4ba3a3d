/*
 * Two values marking an amount as spent or as earned.
 */
package tech.drarivo.travelbudget.stats

enum class ExpenseOrIncome {
    EXPENSE, INCOME
}
