/*
 * Container that holds the budget progress panel and the spend-versus-income panel, and lets
 * MetricsPresenter pick between them. On attach it binds with the timespan supplied by the nearest
 * provider in the view hierarchy, and on detach it unbinds. The two panels are made mutually
 * exclusive, and the container itself is hidden or shown as a whole.
 */
package tech.drarivo.travelbudget.toolbar.metrics

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import javax.inject.Inject

import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.BaseView
import tech.drarivo.travelbudget.timespan_grouping.findTimespanProviderInHierarchy

class MetricsView : BaseView, MetricsPresenter.View {

    @Inject
    lateinit var presenter: MetricsPresenter

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_metrics, this, true)
        if (!isInEditMode) {
            // component comes from BaseView, and injection is skipped in the layout editor.
            component.inject(this)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // findTimespanProviderInHierarchy must find a provider by the time the view is attached,
        // because its timespan is passed straight to the presenter.
        presenter.bindView(this, findTimespanProviderInHierarchy().timespan)
    }

    override fun onDetachedFromWindow() {
        presenter.unbindView()
        super.onDetachedFromWindow()
    }

    override fun showBudgetProgress() {
        findViewById<BudgetProgressView>(R.id.budget_progress_view).visibility = View.VISIBLE
        findViewById<SpendVsIncomeView>(R.id.total_spend_view).visibility = View.GONE
    }

    override fun showTotalSpendAndIncome() {
        findViewById<BudgetProgressView>(R.id.budget_progress_view).visibility = View.GONE
        findViewById<SpendVsIncomeView>(R.id.total_spend_view).visibility = View.VISIBLE
    }

    override fun hideAll() {
        // Hiding the container also hides whichever child panel is selected, without changing the
        // child visibilities.
        visibility = View.GONE
    }

    override fun showAll() {
        visibility = View.VISIBLE
    }
}
