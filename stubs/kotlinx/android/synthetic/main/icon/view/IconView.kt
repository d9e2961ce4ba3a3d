// Stands in for the view accessors that kotlin-android-extensions generates for
// res/layout/icon.xml: each property finds its view by id on the view.
package kotlinx.android.synthetic.main.icon.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.views.AmountView

/**
 * When the id is missing from the receiver's view tree, these throw NullPointerException through
 * !!. The View accessors that kotlin-android-extensions generates give null instead, so the
 * failure only shows where the view is used.
 */
val View.container_daily_budget: LinearLayout get() = findViewById<LinearLayout>(R.id.container_daily_budget)!!
val View.daily_budget_title: TextView get() = findViewById<TextView>(R.id.daily_budget_title)!!
val View.daily_budget_amount: AmountView get() = findViewById<AmountView>(R.id.daily_budget_amount)!!
val View.container_daily_average: LinearLayout get() = findViewById<LinearLayout>(R.id.container_daily_average)!!
val View.daily_average_title: TextView get() = findViewById<TextView>(R.id.daily_average_title)!!
val View.daily_average_amount: AmountView get() = findViewById<AmountView>(R.id.daily_average_amount)!!
val View.container_total_up_to_now: LinearLayout get() = findViewById<LinearLayout>(R.id.container_total_up_to_now)!!
val View.total_up_to_now_title: TextView get() = findViewById<TextView>(R.id.total_up_to_now_title)!!
val View.total_up_to_now_amount: AmountView get() = findViewById<AmountView>(R.id.total_up_to_now_amount)!!
val View.container_surplus: LinearLayout get() = findViewById<LinearLayout>(R.id.container_surplus)!!
val View.surplus_title: TextView get() = findViewById<TextView>(R.id.surplus_title)!!
val View.surplus_amount: AmountView get() = findViewById<AmountView>(R.id.surplus_amount)!!
val View.container_income: LinearLayout get() = findViewById<LinearLayout>(R.id.container_income)!!
val View.income_title: TextView get() = findViewById<TextView>(R.id.income_title)!!
val View.income_amount: AmountView get() = findViewById<AmountView>(R.id.income_amount)!!
val View.container_balance: LinearLayout get() = findViewById<LinearLayout>(R.id.container_balance)!!
val View.balance_title: TextView get() = findViewById<TextView>(R.id.balance_title)!!
val View.balance_amount: AmountView get() = findViewById<AmountView>(R.id.balance_amount)!!
val View.view_trip_not_started_yet: TextView get() = findViewById<TextView>(R.id.view_trip_not_started_yet)!!
val View.container_insights: LinearLayout get() = findViewById<LinearLayout>(R.id.container_insights)!!
val View.horizontal_divider: View get() = findViewById<View>(R.id.horizontal_divider)!!
val View.second_horizontal_divider: View get() = findViewById<View>(R.id.second_horizontal_divider)!!
