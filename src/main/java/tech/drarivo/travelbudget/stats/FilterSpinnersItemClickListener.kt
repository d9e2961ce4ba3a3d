/*
 * Handles a pick from the expense/income list in a ListPopupWindow. The element id is parsed back
 * into ExpenseOrIncome, the filter_expenses_income button label switches between two string
 * resources, the presenter of the outer holder's StatsView gets the new filter, and the popup is
 * closed.
 */
package tech.drarivo.travelbudget.stats

import android.view.View
import android.widget.AdapterView

import androidx.appcompat.widget.ListPopupWindow

import com.google.android.material.button.MaterialButton

import tech.drarivo.travelbudget.R

private class SetFilterSpinnersClickListener(val statsView: StatsView)

private class FilterSpinnersItemClickListener(
        private val outer: SetFilterSpinnersClickListener,
        private val popupWindow: ListPopupWindow
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val element = parent.adapter.getItem(position) as DropDownElement
        // valueOf throws IllegalArgumentException if the id is not the exact name of an
        // ExpenseOrIncome constant.
        val expenseOrIncome = ExpenseOrIncome.valueOf(element.id)
        outer.statsView.findViewById<MaterialButton>(R.id.filter_expenses_income).text =
                if (expenseOrIncome == ExpenseOrIncome.EXPENSE)
                    outer.statsView.context.getString(R.string.signup_login)
                else
                    outer.statsView.context.getString(R.string.stats_average_spend)

        outer.statsView.presenter.filterByExpenseOrIncome(expenseOrIncome)
        popupWindow.dismiss()
    }
}
