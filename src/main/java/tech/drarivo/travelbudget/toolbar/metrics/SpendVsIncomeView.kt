/*
 * A compound layout that shows total spend beside total income, each with its own loading spinner,
 * and is driven entirely by an injected presenter through the presenter's View interface. The
 * constructor inflates the layout into itself and, outside the layout editor, injects the
 * presenter through a view-scoped Dagger component. Attaching to a window binds the presenter with
 * the timespan of the nearest provider in the view hierarchy, and detaching unbinds it, so the
 * presenter only pushes updates while the view is on screen.
 */
package tech.drarivo.travelbudget.toolbar.metrics

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import javax.inject.Inject

import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.TravelBudgetApp
import tech.drarivo.travelbudget.common.injection.view.DaggerViewComponent
import tech.drarivo.travelbudget.common.injection.view.ViewModule
import tech.drarivo.travelbudget.common.views.AmountView
import tech.drarivo.travelbudget.model.CurrencyAmount
import tech.drarivo.travelbudget.timespan_grouping.findTimespanProviderInHierarchy

class SpendVsIncomeView : ConstraintLayout, SpendVsIncomePresenter.View {

    /**
     * Set only by injection, which is skipped in edit mode, so every use of it is guarded by
     * isInEditMode.
     */
    @Inject lateinit var vsIncomePresenter: SpendVsIncomePresenter

    /**
     * Both shorter constructors delegate here, so inflation and injection run exactly once
     * whichever constructor the framework calls.
     */
    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // attachToRoot is true, so the inflated children become children of this layout and the
        // findViewById lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.view_spend_vs_income,
                this, true)

        // The layout editor preview has no application component, so injection is skipped there
        // and the presenter stays uninitialized.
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

        if (isInEditMode) return
        // Looked up on attach rather than in the constructor, because only then does the view have
        // ancestors to search.
        val timespanProvider = this.findTimespanProviderInHierarchy()
        vsIncomePresenter.bindView(this, timespanProvider.timespan)
    }

    override fun onDetachedFromWindow() {
        // Unbinds before the superclass detach, mirroring the bind that follows the superclass
        // attach.
        if (!isInEditMode) vsIncomePresenter.unbindView()
        super.onDetachedFromWindow()
    }

    override fun hideTotalIncome() {
        findViewById<ConstraintLayout>(R.id.right_container).visibility = View.GONE
        findViewById<TextView>(R.id.left_title_label).apply {
            (layoutParams as ConstraintLayout.LayoutParams).apply {
                // With the income column gone, a bias of 0.5 centres the spend title between its
                // constraints; showTotalIncome sets 0 to pin it back to the start side.
                horizontalBias = 0.5f
                // Reassigning the modified params to the TextView makes it request a layout pass,
                // so the new bias takes effect.
                layoutParams = this
            }
        }
    }

    override fun showTotalIncome() {
        findViewById<ConstraintLayout>(R.id.right_container).visibility = View.VISIBLE
        findViewById<TextView>(R.id.left_title_label).apply {
            (layoutParams as ConstraintLayout.LayoutParams).apply {
                horizontalBias = 0f
                layoutParams = this
            }
        }
    }

    override fun setTotalIncome(currencyAmount: CurrencyAmount) {
        findViewById<AmountView>(R.id.right_amount).setCurrencyAmount(currencyAmount)
    }

    override fun setTotalSpend(currencyAmount: CurrencyAmount) {
        findViewById<AmountView>(R.id.left_amount).setCurrencyAmount(currencyAmount)
    }

    override fun showLoading() {
        findViewById<ProgressBar>(R.id.left_progress).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.right_progress).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        findViewById<ProgressBar>(R.id.left_progress).visibility = View.GONE
        findViewById<ProgressBar>(R.id.right_progress).visibility = View.GONE
    }
}
