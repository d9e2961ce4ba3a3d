// Stands in for the view accessors that kotlin-android-extensions generates for
// res/layout/view_stats.xml: each property finds its view by id on the view.
package kotlinx.android.synthetic.main.view_stats.view

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.github.mikephil.charting.charts.PieChart
import com.google.android.material.textfield.TextInputLayout
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.views.ChartLegendEntryView
import tech.drarivo.travelbudget.stats.insights.InsightsCardView

/**
 * Any id that this view's tree lacks ends in NullPointerException here, from the !!. The View
 * accessors of kotlin-android-extensions return null instead, so a null check on one of these
 * never sees null in this stub.
 */
val View.view_no_transactions: TextView get() = findViewById<TextView>(R.id.view_no_transactions)!!
val View.stats_container: LinearLayout get() = findViewById<LinearLayout>(R.id.stats_container)!!
val View.insights_label: TextView get() = findViewById<TextView>(R.id.insights_label)!!
val View.insights: InsightsCardView get() = findViewById<InsightsCardView>(R.id.insights)!!
val View.group_by_spinner: AutoCompleteTextView get() = findViewById<AutoCompleteTextView>(R.id.group_by_spinner)!!
val View.manage_categories_payment_methods: ImageButton get() = findViewById<ImageButton>(R.id.manage_categories_payment_methods)!!
val View.text_input_filter_country: TextInputLayout get() = findViewById<TextInputLayout>(R.id.text_input_filter_country)!!
val View.filter_country: AutoCompleteTextView get() = findViewById<AutoCompleteTextView>(R.id.filter_country)!!
val View.text_input_filter_expenses_income: TextInputLayout get() = findViewById<TextInputLayout>(R.id.text_input_filter_expenses_income)!!
val View.filter_expenses_income: AutoCompleteTextView get() = findViewById<AutoCompleteTextView>(R.id.filter_expenses_income)!!
val View.chart_container: FrameLayout get() = findViewById<FrameLayout>(R.id.chart_container)!!
val View.chart: PieChart get() = findViewById<PieChart>(R.id.chart)!!
val View.text_empty_chart: TextView get() = findViewById<TextView>(R.id.text_empty_chart)!!
val View.text_upgrade_to_premium: TextView get() = findViewById<TextView>(R.id.text_upgrade_to_premium)!!
val View.legend_container: LinearLayout get() = findViewById<LinearLayout>(R.id.legend_container)!!
val View.category_others: ChartLegendEntryView get() = findViewById<ChartLegendEntryView>(R.id.category_others)!!
val View.legend_container_others: LinearLayout get() = findViewById<LinearLayout>(R.id.legend_container_others)!!
