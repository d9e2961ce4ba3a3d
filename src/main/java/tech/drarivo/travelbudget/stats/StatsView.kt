/*
 * Renders the trip statistics screen as a custom view driven by an injected StatsPresenter. It
 * binds to the presenter on attach, using the timespan of the nearest provider up the view
 * hierarchy, and unbinds on detach. The presenter pushes state back through the
 * StatsPresenter.View callbacks, which fill the group-by, expense/income and country drop-downs,
 * toggle containers and draw grouped spending as a pie chart with a clickable legend. Picks in the
 * drop-downs and the overflow menu go back to the presenter as enum values recovered from
 * DropDownElement ids. Legend taps open SearchActivity for that group.
 */
package tech.drarivo.travelbudget.stats

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import androidx.annotation.ColorInt
import androidx.appcompat.widget.ListPopupWindow
import androidx.core.content.ContextCompat

import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.utils.MPPointF

import javax.inject.Inject

import kotlinx.android.synthetic.main.view_stats.view.*

import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.BaseView
import tech.drarivo.travelbudget.common.extension.dp
import tech.drarivo.travelbudget.common.extension.isZero
import tech.drarivo.travelbudget.common.views.ChartLegendEntryView
import tech.drarivo.travelbudget.edit_categories.EditCategoriesActivity
import tech.drarivo.travelbudget.payment_method.PaymentMethodListActivity
import tech.drarivo.travelbudget.premium.PremiumSubscriptionsActivity
import tech.drarivo.travelbudget.repositories.model.SpendingGroup
import tech.drarivo.travelbudget.repositories.model.SpendingGroupType
import tech.drarivo.travelbudget.search.SearchActivity
import tech.drarivo.travelbudget.share.AddTravelerActivity
import tech.drarivo.travelbudget.timespan_grouping.findTimespanProviderInHierarchy
import tech.drarivo.travelbudget.util.MoneyFormatter
import tech.drarivo.travelbudget.util.MoneyUtils

class StatsView : BaseView, StatsPresenter.View {

    /**
     * Set by component.inject in inflateLayout; being lateinit, any read before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var presenter: StatsPresenter

    /**
     * Formats the decimal amounts shown in legend rows and in the others total.
     */
    @Inject
    lateinit var moneyFormatter: MoneyFormatter

    /**
     * Both shorter constructors delegate to the three-argument one, with a null attribute set
     * and/or zero default style, so inflation runs once per instance.
     */
    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateLayout(context)
    }

    /**
     * The synthetic chart and filter properties resolve to children of the inflated layout, so
     * inflation (attached to this view) must come before any of the setup below.
     */
    private fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_stats, this, true)

        // Skipped in the layout editor preview, where presenter and moneyFormatter stay
        // uninitialised.
        if (!isInEditMode) {
            component.inject(this)
        }

        // Slices are labelled as shares of the total; with the PercentFormatter set in
        // getChartDataSet, a slice of 250 out of 1000 is labelled as 25 percent.
        chart.setUsePercentValues(true)
        chart.description.isEnabled = false
        chart.setExtraOffsets(20f, 20f, 20f, 20f)
        chart.dragDecelerationFrictionCoef = 0.95f
        chart.setDrawHoleEnabled(true)
        chart.setHoleColor(Color.WHITE)
        chart.setTransparentCircleColor(Color.WHITE)
        chart.setTransparentCircleAlpha(110)
        // Donut style: the white hole covers 35 percent of the radius and the semi-transparent
        // ring reaches 42 percent.
        chart.holeRadius = 35f
        chart.transparentCircleRadius = 42f
        // Rotation, tap highlighting, the built-in legend and slice labels are off; the custom
        // legend rows built in setMajorCategorySpendings take over labelling and click handling.
        chart.setRotationEnabled(false)
        chart.isHighlightPerTapEnabled = false
        chart.legend.isEnabled = false
        chart.setDrawEntryLabels(false)

        // These two need no presenter data, so they are set up once here; group-by and country
        // options arrive later from the presenter.
        setFilterSpinners()
        setOverflowMenu()
    }

    /**
     * Binding on attach makes sure the view has parents, so findTimespanProviderInHierarchy can
     * walk up to an ancestor that supplies the timespan.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val provider = findTimespanProviderInHierarchy()
        presenter.bindView(this, provider.timespan)
    }

    /**
     * Unbinds before the superclass detaches, the reverse of the order in onAttachedToWindow.
     */
    override fun onDetachedFromWindow() {
        presenter.unbindView()
        super.onDetachedFromWindow()
    }

    /**
     * Category and payment method are always offered; country and then traveler are appended only
     * when the flags ask for them. Each element id is a GroupBy constant name, so the listener
     * turns it back with GroupBy.valueOf. The text is reset to the category label without
     * filtering (second argument false), even when the spinner is rebuilt after another option was
     * picked.
     */
    override fun setGroupBySpinner(showGroupByTravelerOption: Boolean, showCountryOption: Boolean) {
        val adapter = DropDownAdapter(context)
        val elements = mutableListOf(
            DropDownElement(GroupBy.CATEGORY.name, context.getString(R.string.stats_total_by_category)),
            DropDownElement(GroupBy.PAYMENT_METHOD.name, context.getString(R.string.stats_total_by_payment_method)),
        )
        if (showCountryOption) {
            elements += DropDownElement(GroupBy.COUNTRY.name, context.getString(R.string.stats_total_by_country))
        }
        if (showGroupByTravelerOption) {
            elements += DropDownElement(GroupBy.TRAVELER.name, context.getString(R.string.stats_total_by_traveler))
        }
        adapter.setElements(*elements.toTypedArray())
        group_by_spinner.setAdapter(adapter)
        group_by_spinner.setText(context.getString(R.string.stats_total_by_category), false)
        group_by_spinner.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
            presenter.onGroupBySelected(
                GroupBy.valueOf((
                        parent.adapter.getItem(position) as DropDownElement).id
                )
            )
        }
    }

    /**
     * Element ids are ExpenseOrIncome constant names parsed back with valueOf on click; the field
     * starts on the expenses label.
     */
    private fun setFilterSpinners() {
        val adapter = DropDownAdapter(context)
        val elements = arrayOf(
            DropDownElement(ExpenseOrIncome.EXPENSE.name, context.getString(R.string.stats_expenses)),
            DropDownElement(ExpenseOrIncome.INCOME.name, context.getString(R.string.stats_income)),
        )
        adapter.setElements(*elements)
        filter_expenses_income.setAdapter(adapter)
        filter_expenses_income.setText(context.getString(R.string.stats_expenses), false)
        filter_expenses_income.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
            val element = parent.adapter.getItem(position) as DropDownElement
            presenter.filterByExpenseOrIncome(ExpenseOrIncome.valueOf(element.id))
        }
    }

    /**
     * Each tap builds a fresh ListPopupWindow anchored to the overflow button, sized to the widest
     * adapter row. The picked OverflowMenuItem is handed to the presenter and the popup is
     * dismissed.
     */
    private fun setOverflowMenu() {
        manage_categories_payment_methods.setOnClickListener {
            val window = ListPopupWindow(context)
            val adapter = DropDownAdapter(context)
            val elements = arrayOf(
                DropDownElement(OverflowMenuItem.CATEGORIES.name,
                    context.getString(R.string.stats_manange_categories)),
                DropDownElement(OverflowMenuItem.PAYMENT_METHODS.name,
                    context.getString(R.string.stats_manange_payment_methods)),
                DropDownElement(OverflowMenuItem.TRAVELERS.name,
                    context.getString(R.string.stats_manange_travelers)),
            )

            adapter.setElements(*elements)
            window.setAnchorView(manage_categories_payment_methods)
            window.setAdapter(adapter)
            window.setContentWidth(adapter.measureContentWidth())
            window.setOnItemClickListener { parent, _, position, _ ->
                val element = parent.adapter.getItem(position) as DropDownElement
                val menuItem = OverflowMenuItem.valueOf(element.id)
                presenter.onOverflowMenuItemClicked(menuItem)
                window.dismiss()
            }

            window.show()
        }
    }

    /**
     * Builds an empty pie data set with white 14-size percentage values and slice icons drawn
     * offset 50 downwards.
     */
    private fun getChartDataSet(): PieDataSet {
        val set = PieDataSet(ArrayList<PieEntry>(), "")
        set.setDrawIcons(true)
        set.iconsOffset = MPPointF.getInstance(0f, 50f)
        set.valueFormatter = PercentFormatter()
        set.valueTextSize = 14f
        set.valueTextColor = Color.WHITE

        return set
    }

    /**
     * A new empty data set is installed on every call, so slices from an earlier call never pile
     * up. Major groups are always drawn; the others slice and legend are added only for a
     * non-empty minor list, otherwise the others legend is hidden.
     */
    override fun setGroupedSpendings(spendingGroups: List<SpendingGroup>,
                                     minorSpendingGroups: List<SpendingGroup>) {

        // Set empty DataSet into chart:

        chart.data = PieData(getChartDataSet())

        if (minorSpendingGroups.isEmpty()) {
            setMajorCategorySpendings(spendingGroups)
            hideLegendOthers()
        } else {
            setMajorCategorySpendings(spendingGroups)
            setMinorCategorySpendings(minorSpendingGroups)
        }
    }

    /**
     * The empty state and the stats container are mutually exclusive; hideNoExpensesYet is the
     * exact inverse.
     */
    override fun showNoExpensesYet() {
        stats_container.visibility = GONE
        view_no_transactions.visibility = VISIBLE
    }

    override fun hideNoExpensesYet() {
        stats_container.visibility = VISIBLE
        view_no_transactions.visibility = GONE
    }

    override fun showDailyAverageInsights() {
        insights.visibility = VISIBLE
        insights_label.visibility = VISIBLE
    }

    override fun hideDailyAverageInsights() {
        insights.visibility = GONE
        insights_label.visibility = GONE
    }

    /**
     * An "all" element is prepended ahead of the presenter's countries; picking it sends null to
     * the presenter, and any other element sends its id.
     */
    override fun setFilterCountries(elements: Array<DropDownElement>) {
        val adapter = DropDownAdapter(context)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        val allCountries = arrayOf(
            DropDownElement("all", context.getString(R.string.stats_filter_all_countries))
        )
        adapter.setElements(*allCountries + elements)
        filter_country.setAdapter(adapter)
        filter_country.setText(context.getString(R.string.stats_filter_all_countries), false)
        filter_country.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
            val element = parent.adapter.getItem(position) as DropDownElement
            if (element.id == "all") {
                presenter.filterByCountry(null)
            } else {
                presenter.filterByCountry(element.id)
            }
        }
    }

    /**
     * The country field gets a 16 dp end margin while the expense/income field is visible and none
     * while it is hidden; reassigning layoutParams is what makes the view lay itself out again.
     */
    override fun showIncomeFilter() {
        text_input_filter_expenses_income.visibility = VISIBLE
        val layoutParams = text_input_filter_country.layoutParams as MarginLayoutParams
        layoutParams.marginEnd = 16.dp
        text_input_filter_country.layoutParams = layoutParams
    }

    override fun hideIncomeFilter() {
        text_input_filter_expenses_income.visibility = GONE
        val layoutParams = text_input_filter_country.layoutParams as MarginLayoutParams
        layoutParams.marginEnd = 0
        text_input_filter_country.layoutParams = layoutParams
    }

    override fun showCountriesFilter() {
        text_input_filter_country.visibility = VISIBLE
    }

    override fun hideCountriesFilter() {
        text_input_filter_country.visibility = View.GONE
    }

    override fun showEmptyChart() {
        chart_container.visibility = GONE
        text_empty_chart.visibility = VISIBLE
    }

    override fun hideEmptyChart() {
        chart_container.visibility = VISIBLE
        text_empty_chart.visibility = GONE
    }

    /**
     * The upgrade prompt takes the chart's place; both upgrade messages share one format string
     * with the reason as its argument, and hideUpgradeToGroupBy restores the chart.
     */
    override fun showUpgradeToGroupByPerson() {
        chart_container.visibility = GONE
        text_upgrade_to_premium.visibility = VISIBLE
        text_upgrade_to_premium.text = context.getString(
            R.string.stats_upgrade_to_premium,
            context.getString(R.string.stats_upgrade_reason_person)
        )
    }

    override fun showUpgradeToGroupByPaymentMethod() {
        chart_container.visibility = GONE
        text_upgrade_to_premium.visibility = VISIBLE
        text_upgrade_to_premium.text = context.getString(
            R.string.stats_upgrade_to_premium,
            context.getString(R.string.stats_upgrade_reason_payment_method)
        )
    }

    override fun hideUpgradeToGroupBy() {
        chart_container.visibility = VISIBLE
        text_upgrade_to_premium.visibility = GONE
    }

    /**
     * Adds one slice per group with a non-zero decimalAmount, sized by totalSpend, but one legend
     * row for every group, so zero groups still appear in the legend. Each colour is inserted just
     * before the last entry of the colour list, keeping that entry at the end: from [d], adding
     * red gives [red, d], then blue gives [red, blue, d]. The list must be non-empty, since index
     * -1 would throw.
     */
    private fun setMajorCategorySpendings(spendingGroups: List<SpendingGroup>) {
        val set = chart.data.dataSet

        // Remove the spending entries with zero spendings
        val nonZeroSpendingGroups = spendingGroups.filter { !it.decimalAmount.isZero() }
        nonZeroSpendingGroups.forEach {
            set.addEntry(PieEntry(it.totalSpend.toFloat(), it.name, it.icon))
            set.colors.add(set.colors.size - 1, it.color)
        }
        // A new PieData around the changed set plus invalidate makes the chart recompute and
        // redraw.
        chart.data = PieData(set)
        chart.invalidate()

        legend_container.removeAllViews()
        spendingGroups.forEach {
            addLegendEntry(it.id, it.type, it.name, it.icon, it.color,
                moneyFormatter.format(it.decimalAmount, it.currency))
        }
    }

    /**
     * Collapses all minor groups into one others slice sized by the sum of their totalSpend;
     * minors of 300 and 200 give a 500 slice. Each minor group still gets its own row in the
     * others legend. The others total converts that sum back to a decimal in the first group's
     * currency, so the list must be non-empty, which the isEmpty check in setGroupedSpendings
     * guarantees.
     */
    private fun setMinorCategorySpendings(minorSpendingGroups: List<SpendingGroup>) {
        showLegendOthers()
        val set = chart.data.dataSet
        val sumOfAllOthers = minorSpendingGroups.map { it.totalSpend }.sum()
        set.addEntry(PieEntry(
            sumOfAllOthers.toFloat(),
            context.getString(R.string.stats_other_categories),
            ContextCompat.getDrawable(context, R.drawable.ic_category_others)))
        set.colors.add(set.colors.size - 1, ContextCompat.getColor(context, R.color.category_color_others))
        chart.data = PieData(set)
        chart.invalidate()

        legend_container_others.removeAllViews()
        minorSpendingGroups.forEach {
            addLegendOthersEntry(it.id, it.type, it.name, it.icon, it.color,
                moneyFormatter.format(it.decimalAmount, it.currency))
        }
        val currency = minorSpendingGroups[0].currency
        category_others.setTotalSpend(
                moneyFormatter.format(
                        MoneyUtils.toDecimal(sumOfAllOthers, currency),
                        currency))
    }

    /**
     * A tap reads the timespan at click time, not at build time, and opens the SearchActivity
     * entry point that matches the group type, passing the group id.
     */
    private fun addLegendEntry(uid: String, type: SpendingGroupType, label: String, icon: Drawable?,
                               @ColorInt color: Int, totalSpending: String) {
        val entry = inflateLegendEntryView(label, icon, color, totalSpending)
        legend_container.addView(entry)

        entry.setOnClickListener {
            val timespan = findTimespanProviderInHierarchy().timespan
            when (type) {
                SpendingGroupType.CATEGORY -> SearchActivity.start(context, uid, timespan)
                SpendingGroupType.COUNTRY -> SearchActivity.startForCountry(context, uid, timespan)
                SpendingGroupType.TRAVELER -> SearchActivity.startForUser(context, uid, timespan)
                SpendingGroupType.PAYMENT_METHOD -> SearchActivity.startForPaymentMethod(context, uid, timespan)
            }
        }
    }

    /**
     * The others header and its legend list are always shown or hidden together.
     */
    private fun showLegendOthers() {
        category_others.visibility = VISIBLE
        legend_container_others.visibility = VISIBLE
    }

    private fun hideLegendOthers() {
        category_others.visibility = GONE
        legend_container_others.visibility = GONE
    }

    /**
     * Same click routing as addLegendEntry, but the row goes into the others legend.
     */
    private fun addLegendOthersEntry(uid: String, type: SpendingGroupType, label: String, icon: Drawable?,
                                     @ColorInt color: Int, totalSpending: String) {
        val entry = inflateLegendEntryView(label, icon, color, totalSpending)
        legend_container_others.addView(entry)
        entry.setOnClickListener {
            val timespan = findTimespanProviderInHierarchy().timespan
            when (type) {
                SpendingGroupType.CATEGORY -> SearchActivity.start(context, uid, timespan)
                SpendingGroupType.COUNTRY -> SearchActivity.startForCountry(context, uid, timespan)
                SpendingGroupType.TRAVELER -> SearchActivity.startForUser(context, uid, timespan)
                SpendingGroupType.PAYMENT_METHOD -> SearchActivity.startForPaymentMethod(context, uid, timespan)
            }
        }
    }

    private fun inflateLegendEntryView(label: String,
                                       icon: Drawable?,
                                       @ColorInt color: Int,
                                       totalSpend: String): ViewGroup {
        val entry = ChartLegendEntryView(context)
        entry.setCategoryLabel(label)
        entry.setIcon(icon, color)
        entry.setTotalSpend(totalSpend)

        return entry
    }

    /**
     * Navigation callbacks called by the presenter; each starts its activity from this view's
     * context.
     */
    override fun startAddTravelerActivity(tripId: String) {
        AddTravelerActivity.start(context, tripId)
    }

    override fun startEditCategoriesActivity() {
        EditCategoriesActivity.start(context)
    }

    override fun startPaymentMethodListActivity() {
        PaymentMethodListActivity.start(context)
    }

    override fun startPremiumSubscriptionsActivity() {
        PremiumSubscriptionsActivity.start(context)
    }
}
