/*
 * Shows a two-tab picker of expense and income categories above a transaction search box, and
 * hands a chosen category or transaction to listeners set by the host. The layout is inflated and
 * dependencies injected at construction. Attaching to the window builds the tab pager and binds
 * the presenter, and detaching unbinds it. The class implements the presenter's View interface, so
 * its set, show, hide and start methods are the presenter's entry points, and tile clicks go to
 * the presenter. onSizeChanged stores a tile width that tiles inflated afterwards use as their
 * minimum.
 */
package tech.drarivo.travelbudget.transaction

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.viewpager.widget.ViewPager

import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.tabs.TabLayout

import javax.inject.Inject

import kotlin.math.min

import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.BaseView
import tech.drarivo.travelbudget.common.extension.dp
import tech.drarivo.travelbudget.edit_categories.EditCategoriesActivity
import tech.drarivo.travelbudget.model.Category
import tech.drarivo.travelbudget.model.Transaction
import tech.drarivo.travelbudget.premium_subscriptions.PremiumUpgradeUiHelper
import tech.drarivo.travelbudget.repositories.TransactionRepository
import tech.drarivo.travelbudget.common.adapters.ViewPagerAdapter
import tech.drarivo.travelbudget.util.CategoryIconMapper

class CategoryPickerView : BaseView, CategoryPickerPresenter.View {
  /**
   * The extra tile appended to both category lists. Property initializers run after the super
   * constructor, so context is already usable here.
   */
  override val categoryAdd = Category(
      uid = "category_add",
      name = context.getString(R.string.create_transaction_add_category),
      iconResourceName = "ic_category_add",
      color = ContextCompat.getColor(context, R.color.colorPrimary))

  @Inject lateinit var presenter: CategoryPickerPresenter
  @Inject lateinit var upgradeUiHelper: PremiumUpgradeUiHelper
  @Inject lateinit var transactionRepository: TransactionRepository

  /**
   * Both widths start from the same dimension. Only maxCategoryWidth is recomputed, in
   * onSizeChanged.
   */
  private val minCategoryWidth: Int = context.resources.getDimensionPixelSize(R.dimen.category_item_width)
  private var maxCategoryWidth: Int = context.resources.getDimensionPixelSize(R.dimen.category_item_width)
  /**
   * Both listeners stay null until the host sets them, and events arriving before then are dropped
   * by the safe calls.
   */
  private var onCategorySelectedListener: ((Category) -> Unit)? = null
  private var onTransactionSelectedListener: ((Transaction) -> Unit)? = null

  constructor(context: Context) : this(context, null, 0)
  constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

  init {
    inflateLayout(context)
    // Injection must come before the adapter below, because reading the lateinit
    // transactionRepository earlier would throw.
    component.inject(this)

    val autocompleteAdapter = TransactionAutocompleteAdapter(context, R.layout.list_item_transaction_autocompletion, transactionRepository)
    findViewById<AutoCompleteTextView>(R.id.search_input).setAdapter(autocompleteAdapter)
    findViewById<AutoCompleteTextView>(R.id.search_input).setOnItemClickListener(
        object : AdapterView.OnItemClickListener {

          override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            val template = autocompleteAdapter.getItem(position)
            // A null item is ignored, and the text is kept.
            if (template != null) {
              onTransactionSelectedListener?.invoke(template)
              // Passing false clears the text without running the filter, so the cleared box does
              // not request suggestions again.
              findViewById<AutoCompleteTextView>(R.id.search_input).setText("", false)
            }
          }
        })
    findViewById<AutoCompleteTextView>(R.id.search_input).onFocusChangeListener =
        object : View.OnFocusChangeListener {

          override fun onFocusChange(v: View, hasFocus: Boolean) {
            if (hasFocus && findViewById<AutoCompleteTextView>(R.id.search_input).text.isEmpty()) {
              // Passing true runs the adapter's filter on the empty text, so suggestions can be
              // requested as soon as the box gains focus.
              findViewById<AutoCompleteTextView>(R.id.search_input).setText("", true)
            }
          }
        }
  }

  private fun inflateLayout(context: Context) {
    LayoutInflater.from(context).inflate(R.layout.view_category_picker, this, true)
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)

    // Counts how many minimum-width tiles fit between 8.dp side paddings, then spreads the row
    // evenly. Example: with w 1080, 8.dp as 24 px and a minimum of 300, (1080 - 48) / 300 = 3
    // tiles, so the width is 1032 / 3 = 344. If not even one tile fits, the previous width is
    // kept. Tiles already on screen are not resized.
    val elementCount = (w - 8.dp * 2) / minCategoryWidth
    if (elementCount != 0) {
      maxCategoryWidth = (w - 8.dp * 2) / elementCount
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()

    val viewPagerAdapter = ViewPagerAdapter(context)
    viewPagerAdapter.setPages(
        listOf(
            ViewPagerAdapter.Page(context.getString(R.string.category_picker_expenses), R.layout.category_picker_expenses),
            ViewPagerAdapter.Page(context.getString(R.string.category_picker_income), R.layout.category_picker_income)))
    // Keeps both pages' views alive, so the lookups for the two category containers can reach
    // either page.
    findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 2
    findViewById<TabLayout>(R.id.tablayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager))
    findViewById<ViewPager>(R.id.viewpager).adapter = viewPagerAdapter
    // Bound last, once the pager and its adapter are in place, because the View methods look up
    // views inside the pages.
    presenter.bindView(this)
  }

  override fun onDetachedFromWindow() {
    // Unbound before super, mirroring the bind done after super on attach.
    presenter.unbindView()
    super.onDetachedFromWindow()
  }

  fun setOnCategorySelectedListener(listener: ((Category) -> Unit)) {
    onCategorySelectedListener = listener
  }

  fun setOnTransactionSelectedListener(listener: ((Transaction) -> Unit)) {
    onTransactionSelectedListener = listener
  }

  override fun setExpenseCategories(categories: List<Category>) {
    findViewById<FlexboxLayout>(R.id.expense_categories_view).removeAllViews()

    val inflater = LayoutInflater.from(context)
    // The add tile is always last, and it appears even when the list is empty.
    for (category in categories + categoryAdd) {
      // Inflating with attachToRoot returns the parent; earlier containers already got a new id,
      // so the lookup finds the one just added.
      inflater.inflate(R.layout.view_category, findViewById<FlexboxLayout>(R.id.expense_categories_view), true).apply {
        val view = findViewById<LinearLayout>(R.id.category_container).apply {
          val label = findViewById<TextView>(R.id.label)
          findViewById<ImageView>(R.id.icon).setImageResource(CategoryIconMapper.getIconResource(category.iconResourceName))
          label.text = category.name
          id = category.hashCode()
          // The tag holds the uid, and a null uid throws here.
          tag = category.uid!!
          setOnClickListener { presenter.onCategoryClicked(category) }
          ImageViewCompat.setImageTintList(findViewById(R.id.icon), ColorStateList.valueOf(category.color))
        }

        // Reassigning layoutParams requests a new layout, so the minimum width just set takes
        // effect.
        view.layoutParams = view.layoutParams.apply {
          view.minimumWidth = maxCategoryWidth
        }
      }
    }

    // Posted so the code runs after the container has been laid out and its height is known. The
    // pager can only shrink to the grid's height, never grow: a 900 px pager with a 400 px grid
    // becomes 400.
    findViewById<FlexboxLayout>(R.id.expense_categories_view).post {
      findViewById<ViewPager>(R.id.viewpager).layoutParams = findViewById<ViewPager>(R.id.viewpager).layoutParams.apply {
        height = min(findViewById<ViewPager>(R.id.viewpager).height, findViewById<FlexboxLayout>(R.id.expense_categories_view).height)
      }
    }
  }

  override fun setIncomeCategories(categories: List<Category>) {
    findViewById<FlexboxLayout>(R.id.income_categories_view).removeAllViews()

    val inflater = LayoutInflater.from(context)
    // Same tile building as for expenses, but the pager height is not adjusted afterwards.
    for (category in categories + categoryAdd) {
      inflater.inflate(R.layout.view_category, findViewById<FlexboxLayout>(R.id.income_categories_view), true).apply {
        val view = findViewById<LinearLayout>(R.id.category_container).apply {
          val label = findViewById<TextView>(R.id.label)
          findViewById<ImageView>(R.id.icon).setImageResource(CategoryIconMapper.getIconResource(category.iconResourceName))
          label.text = category.name
          id = category.hashCode()
          tag = category.uid!!
          setOnClickListener { presenter.onCategoryClicked(category) }
          ImageViewCompat.setImageTintList(findViewById(R.id.icon), ColorStateList.valueOf(category.color))
        }

        view.layoutParams = view.layoutParams.apply {
          view.minimumWidth = maxCategoryWidth
        }
      }
    }
  }

  override fun onCategorySelected(category: Category) {
    onCategorySelectedListener?.invoke(category)
  }

  override fun hideSearchField() {
    findViewById<AutoCompleteTextView>(R.id.search_input).visibility = View.GONE
    findViewById<LinearLayout>(R.id.tab_container).apply {
      // The cast assumes the tab container sits in a FrameLayout, and it throws otherwise.
      layoutParams = (layoutParams as FrameLayout.LayoutParams).apply {
        bottomMargin = 8.dp
      }
    }
  }

  override fun startCategoryActivity() {
    EditCategoriesActivity.start(context)
  }

  override fun startUpgradeToPremiumActivity() {
    upgradeUiHelper.showUpradeUi(context)
  }

  override fun showPremiumRequired() {
    // Replaces the income list with the notice and a learn-more button, whose click goes to the
    // presenter.
    findViewById<ScrollView>(R.id.income_categories_container).visibility = View.GONE
    findViewById<TextView>(R.id.text_premium_required).visibility = View.VISIBLE
    findViewById<Button>(R.id.button_learn_more).visibility = View.VISIBLE
    findViewById<Button>(R.id.button_learn_more).setOnClickListener {
      presenter.onLearnMoreClicked()
    }
  }

  override fun hidePremiumRequired() {
    // Restores the income list. The button's click handler stays set, only hidden.
    findViewById<ScrollView>(R.id.income_categories_container).visibility = View.VISIBLE
    findViewById<TextView>(R.id.text_premium_required).visibility = View.GONE
    findViewById<Button>(R.id.button_learn_more).visibility = View.GONE
  }
}
