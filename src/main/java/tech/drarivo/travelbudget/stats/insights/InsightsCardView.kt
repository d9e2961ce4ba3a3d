/*
 * Shows six money figures in a grid of six slots on a card and serves as the view that
 * InsightsCardPresenter drives. The constructor inflates the layout, injects the presenter outside
 * edit mode and builds viewMap, which ties each grid position to that slot's container, title and
 * amount widgets. insightMap then decides which position each insight type occupies, and every
 * setter finds its slot through getViewForInsight, so replacing insightMap changes where later
 * amounts and explanations land. The presenter is bound with a timespan when the card is attached
 * to a window and unbound when it is detached. Tapping a slot opens a dialog whose positive button
 * opens a URL.
 */
package tech.drarivo.travelbudget.stats.insights

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import java.util.Date

import javax.inject.Inject

import kotlinx.android.synthetic.main.icon.view.*

import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.TravelBudgetApp
import tech.drarivo.travelbudget.common.injection.view.DaggerViewComponent
import tech.drarivo.travelbudget.common.injection.view.ViewModule
import tech.drarivo.travelbudget.common.views.AmountView
import tech.drarivo.travelbudget.model.CurrencyAmount
import tech.drarivo.travelbudget.timespan_grouping.findTimespanProviderInHierarchy

class InsightsCardView : FrameLayout, InsightsCardPresenter.View {

    /**
     * The six figures the card can show; insightMap puts each one in a ViewPosition, and
     * setInsightMap uses it to pick that slot's title string.
     */
    enum class InsightType {
        DAILY_BUDGET,
        DAILY_AVERAGE,
        TOTAL_TO_DATE,
        SURPLUS,
        TOTAL_INCOME,
        BALANCE
    }

    /**
     * Names for the six grid slots, three rows of two; viewMap keys its widget groups by these
     * values.
     */
    enum class ViewPosition {
        TOP_LEFT,
        TOP_RIGHT,
        MIDDLE_LEFT,
        MIDDLE_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT
    }

    // Mapping of which insight is shown at which position
    private var insightMap = mapOf(
            Pair(InsightType.DAILY_BUDGET, ViewPosition.TOP_LEFT),
            Pair(InsightType.DAILY_AVERAGE, ViewPosition.TOP_RIGHT),
            Pair(InsightType.TOTAL_TO_DATE, ViewPosition.MIDDLE_LEFT),
            Pair(InsightType.SURPLUS, ViewPosition.MIDDLE_RIGHT),
            Pair(InsightType.TOTAL_INCOME, ViewPosition.BOTTOM_LEFT),
            Pair(InsightType.BALANCE, ViewPosition.BOTTOM_RIGHT)
    )

    // Views at each position, filled once the layout is inflated
    private val viewMap: Map<ViewPosition, InsightView>

    /**
     * Groups one slot's widgets: the container is used for visibility and click handling, the
     * title for its label and the amount for the figure.
     */
    @Suppress("unused")
    data class InsightView(
            val container: ViewGroup,
            val titleView: TextView,
            val amountView: AmountView
    )

    /**
     * Replaces the mapping and rewrites the title of every slot named in the new map. Amounts and
     * click listeners already set on the slots stay where they are; only later calls through
     * getViewForInsight follow the new mapping. The initial insightMap is never passed through
     * here, so titles are not set from it at construction.
     */
    private fun setInsightMap(map: Map<InsightType, ViewPosition>) {
        insightMap = map

        insightMap.forEach {
            viewMap[it.value]?.titleView?.text = when (it.key) {
                InsightType.DAILY_BUDGET -> context.getString(R.string.stats_cash)
                InsightType.DAILY_AVERAGE -> context.getString(R.string.stats_average_spend)
                InsightType.TOTAL_TO_DATE -> context.getString(R.string.stats_filter_all_countries)
                InsightType.SURPLUS -> context.getString(R.string.stats_expenses)
                InsightType.TOTAL_INCOME -> context.getString(R.string.stats_credit_card)
                InsightType.BALANCE -> context.getString(R.string.smooch_key)
            }
        }
    }

    /**
     * Resolves type to position to widgets. Every map built in this class holds all six types, and
     * viewMap holds all six positions, so the non-null assertion holds for those maps; a map
     * missing a type would make this throw.
     */
    private fun getViewForInsight(insight: InsightType) = viewMap[insightMap[insight]]!!

    /**
     * Set only by the Dagger injection in the constructor, which is skipped in edit mode, so any
     * use must also be skipped there.
     */
    @Inject
    lateinit var presenter: InsightsCardPresenter

    /**
     * Both shorter constructors delegate to the three-argument one with null attributes and style
     * 0, so inflation and viewMap setup run on every path.
     */
    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Must run first: the synthetic child properties used below look up views by id inside
        // this inflated layout, and attaching to this view is what puts the children there.
        LayoutInflater.from(context).inflate(R.layout.icon, this, true)

        // The layout editor runs the view in edit mode, where the application component used for
        // injection is skipped.
        if (!isInEditMode) {
            DaggerViewComponent.builder()
                    .applicationComponent(TravelBudgetApp.get(context).component)
                    .viewModule(ViewModule(context)).build().inject(this)
        }

        // Default dialogs that take no format arguments. setOnClickListener keeps only one
        // listener, so the explanation setters later replace these.
        container_daily_budget.setOnClickListener { showAlertDialog(R.string.signup_error_invalid_email, R.string.create_transaction_add_image) }
        container_surplus.setOnClickListener { showAlertDialog(R.string.signup_have_an_account, R.string.create_transaction_add_image) }

        // The flag belongs to the widget and not to an insight type: the top-left, top-right and
        // middle-left widgets pass true and the rest pass false, even after insightMap moves
        // insights between slots.
        daily_budget_amount.setShowNegativeAmountsWithPlusSign(true)
        daily_average_amount.setShowNegativeAmountsWithPlusSign(true)
        total_up_to_now_amount.setShowNegativeAmountsWithPlusSign(true)
        surplus_amount.setShowNegativeAmountsWithPlusSign(false)
        income_amount.setShowNegativeAmountsWithPlusSign(false)
        balance_amount.setShowNegativeAmountsWithPlusSign(false)

        // Built last, once every synthetic view is reachable; as a val it is assigned only here.
        viewMap = mapOf(
                ViewPosition.TOP_LEFT to InsightView(container = container_daily_budget, titleView = daily_budget_title, amountView = daily_budget_amount),
                ViewPosition.TOP_RIGHT to InsightView(container = container_daily_average, titleView = daily_average_title, amountView = daily_average_amount),
                ViewPosition.MIDDLE_LEFT to InsightView(container = container_total_up_to_now, titleView = total_up_to_now_title, amountView = total_up_to_now_amount),
                ViewPosition.MIDDLE_RIGHT to InsightView(container = container_surplus, titleView = surplus_title, amountView = surplus_amount),
                ViewPosition.BOTTOM_LEFT to InsightView(container = container_income, titleView = income_title, amountView = income_amount),
                ViewPosition.BOTTOM_RIGHT to InsightView(container = container_balance, titleView = balance_title, amountView = balance_amount)
        )
    }

    /**
     * The date is formatted with the year and an abbreviated month and passed as the string's
     * format argument. The whole insights container is hidden while this message shows;
     * hideTripNotStartedYetView reverses both changes.
     */
    override fun showTripNotStartedYetView(tripStart: Date) {
        val startDate = DateUtils.formatDateTime(context, tripStart.time, DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_MONTH)
        view_trip_not_started_yet.text = context.getString(R.string.stats_manange_categories, startDate)
        view_trip_not_started_yet.visibility = View.VISIBLE
        container_insights.visibility = View.GONE
    }

    override fun hideTripNotStartedYetView() {
        view_trip_not_started_yet.visibility = View.GONE
        container_insights.visibility = View.VISIBLE
    }

    override fun setDailyAverage(amount: CurrencyAmount) {
        getViewForInsight(InsightType.DAILY_AVERAGE).amountView.setCurrencyAmount(amount)
    }

    override fun setDailyBudget(amount: CurrencyAmount) {
        getViewForInsight(InsightType.DAILY_BUDGET).amountView.setCurrencyAmount(amount)
    }

    /**
     * Builds the message only when the slot is tapped, from the values captured now; e.g.
     * tripLength 14 is passed as the text "14". Arguments are passed in the order the string
     * resource's placeholders expect.
     */
    override fun setSurplusExplanation(tripLength: Long, surplus: String) {
        getViewForInsight(InsightType.SURPLUS).container.setOnClickListener {
            showAlertDialog(context.getString(R.string.signup_have_an_account, surplus, tripLength.toString()), R.string.create_transaction_add_image)
        }
    }

    override fun setTotalToDateExplanation(excludedTotal: String, futureTotal: String) {
        getViewForInsight(InsightType.TOTAL_TO_DATE).container.setOnClickListener {
            showAlertDialog(context.getString(R.string.signup_loading, excludedTotal, futureTotal), R.string.create_transaction_add_image)
        }
    }

    override fun setDailyBudgetExplanation(tripLength: Long, total: String) {
        getViewForInsight(InsightType.DAILY_BUDGET).container.setOnClickListener {
            showAlertDialog(context.getString(R.string.signup_error_invalid_email, total, tripLength.toString()), R.string.create_transaction_add_image)
        }
    }

    /**
     * Replaces any daily-budget listener set by setDailyBudgetExplanation or the constructor;
     * whichever of the two was called last decides the dialog.
     */
    override fun setDailyBudgetWithExclusionsExplanation(tripLength: Long, total: String, excludedTotal: String, reduction: String) {
        getViewForInsight(InsightType.DAILY_BUDGET).container.setOnClickListener {
            showAlertDialog(context.getString(R.string.signup_error_passwords_do_not_match, total, tripLength.toString(), excludedTotal, reduction), R.string.create_transaction_add_image)
        }
    }

    override fun setDailyAverageExplanation(daysOnTrip: Long, totalSpend: String, average: String) {
        getViewForInsight(InsightType.DAILY_AVERAGE).container.setOnClickListener {
            showAlertDialog(context.getString(R.string.signup_error_existing_email, totalSpend, daysOnTrip.toString(), average), R.string.create_transaction_add_image)
        }
    }

    override fun setIncomeExplanation() {
        getViewForInsight(InsightType.TOTAL_INCOME).container.setOnClickListener {
            showAlertDialog(context.getString(R.string.signup_error_short_password), R.string.create_transaction_add_image)
        }
    }

    override fun setBalanceExplanation() {
        getViewForInsight(InsightType.BALANCE).container.setOnClickListener {
            showAlertDialog(context.getString(R.string.signup_error_api_down_title), R.string.create_transaction_add_image)
        }
    }

    override fun hideSecondHorizontalDivider() {
        second_horizontal_divider.visibility = View.GONE
    }

    override fun showSecondHorizontalDivider() {
        second_horizontal_divider.visibility = View.VISIBLE
    }

    override fun hideIncome() {
        container_income.visibility = View.GONE
    }

    override fun showIncome() {
        container_income.visibility = View.VISIBLE
    }

    override fun hideBalance() {
        container_balance.visibility = View.GONE
    }

    override fun showBalance() {
        container_balance.visibility = View.VISIBLE
    }

    override fun setTotalToDate(amount: CurrencyAmount) {
        getViewForInsight(InsightType.TOTAL_TO_DATE).amountView.setCurrencyAmount(amount)
    }

    /**
     * Zero is not less than zero, so it takes the second colour; e.g. an amount of -5 takes the
     * first. The colour is set before the amount, on whichever slot SURPLUS maps to.
     */
    override fun setSurplus(amount: CurrencyAmount) {
        if (amount.isLessThanZero) {
            getViewForInsight(InsightType.SURPLUS).amountView.setTextColor(ContextCompat.getColor(context, R.color.categoryRestaurants))
        } else {
            getViewForInsight(InsightType.SURPLUS).amountView.setTextColor(ContextCompat.getColor(context, R.color.switch_thumb_disabled_material_dark))
        }
        getViewForInsight(InsightType.SURPLUS).amountView.setCurrencyAmount(amount)
    }

    override fun setIncome(amount: CurrencyAmount) {
        getViewForInsight(InsightType.TOTAL_INCOME).amountView.setCurrencyAmount(amount)
    }

    override fun setBalance(amount: CurrencyAmount) {
        getViewForInsight(InsightType.BALANCE).amountView.setCurrencyAmount(amount)
    }

    /**
     * Moves TOTAL_TO_DATE to the top-left slot and DAILY_BUDGET down to middle-left. setInsightMap
     * must run before the lookups below so they hide the middle-left and middle-right slots, not
     * the top-left one.
     */
    override fun hideDailyBudgetAndSurplus() {

        val map = mapOf(
                Pair(InsightType.TOTAL_TO_DATE, ViewPosition.TOP_LEFT),
                Pair(InsightType.DAILY_AVERAGE, ViewPosition.TOP_RIGHT),
                Pair(InsightType.DAILY_BUDGET, ViewPosition.MIDDLE_LEFT),
                Pair(InsightType.SURPLUS, ViewPosition.MIDDLE_RIGHT),
                Pair(InsightType.TOTAL_INCOME, ViewPosition.BOTTOM_LEFT),
                Pair(InsightType.BALANCE, ViewPosition.BOTTOM_RIGHT)
        )
        setInsightMap(map)

        getViewForInsight(InsightType.DAILY_BUDGET).container.visibility = View.GONE
        getViewForInsight(InsightType.SURPLUS).container.visibility = View.GONE
        // Hidden together with the middle row.
        horizontal_divider.visibility = View.GONE
    }

    /**
     * Restores the default mapping, which matches the initial insightMap, and makes the two slots
     * and the divider visible again.
     */
    override fun showDailyBudgetAndSurplus() {
        val map = mapOf(
                Pair(InsightType.DAILY_BUDGET, ViewPosition.TOP_LEFT),
                Pair(InsightType.DAILY_AVERAGE, ViewPosition.TOP_RIGHT),
                Pair(InsightType.TOTAL_TO_DATE, ViewPosition.MIDDLE_LEFT),
                Pair(InsightType.SURPLUS, ViewPosition.MIDDLE_RIGHT),
                Pair(InsightType.TOTAL_INCOME, ViewPosition.BOTTOM_LEFT),
                Pair(InsightType.BALANCE, ViewPosition.BOTTOM_RIGHT)
        )
        setInsightMap(map)

        getViewForInsight(InsightType.DAILY_BUDGET).container.visibility = View.VISIBLE
        getViewForInsight(InsightType.SURPLUS).container.visibility = View.VISIBLE
        horizontal_divider.visibility = View.VISIBLE
    }

    /**
     * Resolves the message resource and delegates to the String overload.
     */
    private fun showAlertDialog(@StringRes messageStringRes: Int, @StringRes urlStringRes: Int) {
        showAlertDialog(context.getString(messageStringRes), urlStringRes)
    }

    /**
     * The negative button only dismisses. The positive button parses the string resource as a URI
     * and starts an ACTION_VIEW activity with this view's context.
     */
    private fun showAlertDialog(messageString: String, @StringRes urlStringRes: Int) {
        val builder = AlertDialog.Builder(context)
        builder
                .setMessage(messageString)
                .setNegativeButton(R.string.common_google_play_services_install_title) { dialog, _ ->
                    dialog.dismiss()
                }
                .setPositiveButton(R.string.category_shopping) { _, _ ->
                    val uri  = Uri.parse(context.getString(urlStringRes))
                    context.startActivity(Intent(Intent.ACTION_VIEW, uri))
                }
        builder.create().show()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The presenter is not injected in edit mode, so binding is skipped there.
        if (isInEditMode) return
        // Binds with the timespan taken from findTimespanProviderInHierarchy, which this view
        // calls on itself.
        presenter.bindView(this, findTimespanProviderInHierarchy().timespan)
    }

    override fun onDetachedFromWindow() {
        // Unbinds before super runs, mirroring onAttachedToWindow, which binds after super.
        if (!isInEditMode) presenter.unbindView()
        super.onDetachedFromWindow()
    }
}
