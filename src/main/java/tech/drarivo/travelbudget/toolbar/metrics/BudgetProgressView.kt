/*
 * Shows how much of a budget has been spent against how much of the current month has passed, and
 * hides or shows each part as told. The view only renders; the injected BudgetProgressPresenter
 * decides what to show and calls back through the View interface between bindView on attach and
 * unbindView on detach. Labels and the seek bar are found by id on every call, so each setter only
 * touches the widgets inside the inflated layout. A single seek bar carries two values: its
 * secondary progress is the share of budget used, and its primary progress is the share of the
 * month elapsed.
 */
package tech.drarivo.travelbudget.toolbar.metrics

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import java.util.Date

import javax.inject.Inject

import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.TravelBudgetApp
import tech.drarivo.travelbudget.common.extension.toMonthTimespan
import tech.drarivo.travelbudget.common.injection.view.DaggerViewComponent
import tech.drarivo.travelbudget.common.injection.view.ViewModule
import tech.drarivo.travelbudget.common.views.DisabledSeekBar

class BudgetProgressView : FrameLayout, BudgetProgressPresenter.View {

    @Inject
    lateinit var presenter: BudgetProgressPresenter

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    /**
     * The layout is inflated into this FrameLayout itself. Injection is skipped in the layout
     * editor, so presenter stays uninitialised there.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_budget_progress, this, true)
        if (!isInEditMode) {
            DaggerViewComponent.builder()
                    .applicationComponent(TravelBudgetApp.get(context).component)
                    .viewModule(ViewModule(context))
                    .build()
                    .inject(this)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The timespan is always the month containing the moment of attaching. It is not read from
        // the surrounding hierarchy the way MetricsView does.
        presenter.bindView(this, Date().toMonthTimespan())
    }

    override fun onDetachedFromWindow() {
        // Unbinding happens before super, so the presenter stops pushing updates while the child
        // views are still attached.
        presenter.unbindView()
        super.onDetachedFromWindow()
    }

    /**
     * This setter and setTotalSpendTitle write to the same label, so whichever the presenter calls
     * last wins.
     */
    override fun setMonthlyBudgetTitle() {
        findViewById<TextView>(R.id.label_spent_of_budget).text = context.getString(R.string.budget_progress_title)
    }

    override fun setTotalSpendTitle() {
        findViewById<TextView>(R.id.label_spent_of_budget).text = context.getString(R.string.monthly_total_spend_title)
    }

    override fun setSpentOfBudget(amount: String, symbol: String?) {
        findViewById<AppCompatTextView>(R.id.spent_of_budget).text = amount
        findViewById<TextView>(R.id.spent_of_budget_currency).text = symbol
    }

    override fun setTotalBudget(amount: String) {
        findViewById<TextView>(R.id.total_budget).text = amount
    }

    override fun showTotalBudget() {
        findViewById<TextView>(R.id.total_budget).visibility = View.VISIBLE
    }

    override fun hideTotalBudget() {
        findViewById<TextView>(R.id.total_budget).visibility = View.GONE
    }

    override fun setLeftOfBudget(amount: String) {
        // The left and exceeded setters share left_amount and each sets its own colour. Because of
        // this, switching between the two states also restores the right colour.
        findViewById<TextView>(R.id.left_amount).text = context.getString(R.string.budget_progress_left, amount)
        findViewById<TextView>(R.id.left_amount).setTextColor(ContextCompat.getColor(context, R.color.textColorPrimaryInverse))
    }

    override fun showLeftOfBudget() {
        findViewById<TextView>(R.id.left_amount).visibility = View.VISIBLE
    }

    override fun hideLeftOfBudget() {
        findViewById<TextView>(R.id.left_amount).visibility = View.GONE
    }

    override fun setExceededBudgetBy(amount: String) {
        findViewById<TextView>(R.id.left_amount).text = context.getString(R.string.budget_progress_exceeded, amount)
        findViewById<TextView>(R.id.left_amount).setTextColor(ContextCompat.getColor(context, R.color.colorWarning))
    }

    override fun showBudgetBar() {
        findViewById<DisabledSeekBar>(R.id.progress_budget).visibility = View.VISIBLE
    }

    override fun setPercentageBudgetUsed(percentage: Int) {
        // Budget used is drawn as secondary progress, and time lapsed (below) as primary progress
        // on the same bar.
        findViewById<DisabledSeekBar>(R.id.progress_budget).secondaryProgress = percentage
    }

    override fun setPercentageTimeLapsed(percentage: Int) {
        findViewById<DisabledSeekBar>(R.id.progress_budget).progress = percentage
        // The label is positioned only after its next layout pass, when both widths are known. The
        // listener removes itself on first use, so each call moves the label once.
        findViewById<TextView>(R.id.days_left).addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(changedView: View,
                                        left: Int, top: Int, right: Int, bottom: Int,
                                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                changedView.removeOnLayoutChangeListener(this)
                // Centre the label under the elapsed-time position, kept within this view's bounds
                findViewById<TextView>(R.id.days_left).apply {
                    // Worked example with a view width of 1000 and a label width of 200. At 30%,
                    // 300 − 100 = 200, which lies inside [0, 800], so the offset is 200. At 95%,
                    // 850 is capped at 800. At 5%, −50 is raised to 0.
                    translationX = Math.max(0F, Math.min((this@BudgetProgressView.width * (percentage / 100F)) - (this@BudgetProgressView.findViewById<TextView>(R.id.days_left).width / 2),
                            this@BudgetProgressView.width.toFloat() - this@BudgetProgressView.findViewById<TextView>(R.id.days_left).width))
                }
            }
        })
    }

    override fun setDaysLeft(daysLeft: Int) {
        findViewById<TextView>(R.id.days_left).text = context.getString(R.string.budget_progress_days, daysLeft)
    }

    override fun hideBudgetBar() {
        findViewById<DisabledSeekBar>(R.id.progress_budget).visibility = View.GONE
    }

    override fun showLoading() {
        findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
    }
}
