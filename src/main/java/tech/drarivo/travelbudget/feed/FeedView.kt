/*
 * Shows a trip's transactions as a scrolling feed and acts as the passive view for FeedPresenter.
 * The presenter is bound when the view is attached to a window and unbound when it is detached. It
 * pushes data, a scroll anchor, cards and navigation commands through the overridden methods, and
 * user clicks go back to it. A RecyclerView scroll listener drives two pieces of shared state: a
 * "jump to" button that appears when the anchor position is off screen, and a daily metrics bar
 * that slides away while scrolling down. Both are animated, and flags record their intended state
 * so that repeated scroll callbacks don't restart the animations.
 */
package tech.drarivo.travelbudget.feed

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar

import io.reactivex.Scheduler
import io.realm.RealmResults

import java.util.Currency

import javax.inject.Inject

import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.BaseView
import tech.drarivo.travelbudget.common.adapters.HeaderDecoration
import tech.drarivo.travelbudget.common.adapters.LinearLayoutManagerWithSmoothScroller
import tech.drarivo.travelbudget.common.injection.application.IoScheduler
import tech.drarivo.travelbudget.common.injection.application.UiScheduler
import tech.drarivo.travelbudget.common.views.EmptyRecyclerView
import tech.drarivo.travelbudget.common.views.SmoothItemAnimator
import tech.drarivo.travelbudget.connect_account.ConnectAccountActivity
import tech.drarivo.travelbudget.feed.model.Card
import tech.drarivo.travelbudget.fx.FxRepository
import tech.drarivo.travelbudget.model.Transaction
import tech.drarivo.travelbudget.model.Trip
import tech.drarivo.travelbudget.repositories.TransactionRepository
import tech.drarivo.travelbudget.repositories.model.DailyTotals
import tech.drarivo.travelbudget.share.AddTravelerActivity
import tech.drarivo.travelbudget.timespan_grouping.findTimespanProviderInHierarchy
import tech.drarivo.travelbudget.toolbar.metrics.BudgetProgressView
import tech.drarivo.travelbudget.toolbar.metrics.MetricsView
import tech.drarivo.travelbudget.transaction.CreateTransactionActivity
import tech.drarivo.travelbudget.trip.NewTripActivity
import tech.drarivo.travelbudget.util.MoneyFormatter

/**
 * Every rendering method here is called by FeedPresenter, and every user action is handed back to
 * it, so the view holds no feed logic of its own.
 */
class FeedView : BaseView, FeedPresenter.View, FeedPresenter.OnActivityResultListener {

    /**
     * These are set by component.inject in inflateLayout, which runs outside edit mode, before the
     * adapter is built from moneyFormatter.
     */
    @Inject lateinit var presenter: FeedPresenter
    @Inject lateinit var fxRepository: FxRepository
    @Inject lateinit var moneyFormatter: MoneyFormatter
    @Inject lateinit var transactionRepository: TransactionRepository
    @field:[Inject UiScheduler] lateinit var uiScheduler: Scheduler
    @field:[Inject IoScheduler] lateinit var ioScheduler: Scheduler

    private lateinit var feedAdapter: FeedAdapter
    private lateinit var headerDecoration: HeaderDecoration
    private lateinit var transactionsView: EmptyRecyclerView

    /**
     * The adapter position the jump button leads to and the scroll listener compares against. It
     * stays 0 (the top of the list) until the presenter calls setScrollPositionAnchor.
     */
    private var scrollPositionAnchor: Int = 0
    private lateinit var scrollToButton: Button
    /**
     * Records the intended state of the button, not its actual visibility. It turns false as soon
     * as a slide-out starts, so the animation's end callback can tell whether the button was shown
     * again meanwhile.
     */
    private var isButtonVisible = false
    private var isScrollAnchorToday = false
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Built once in inflateLayout, so the same instances are passed to both addCard and
     * removeCard.
     */
    private lateinit var cardConnectToGoogle: Card
    private lateinit var cardRateTheApp: Card
    /**
     * dailyMetricsEnabled is set only by the presenter through show/hideDailyMetrics.
     * dailyMetricsVisible is the scroll-driven state, and it only changes while the bar is
     * enabled.
     */
    private var dailyMetricsVisible = true
    private var dailyMetricsEnabled = true

    /**
     * Holds the last dialog shown so hideLoadingDialog can dismiss it. It stays null until the
     * first showLoadingDialog.
     */
    private var progress: ProgressDialog? = null

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    /**
     * Both shorter constructors delegate here, so each way of creating the view inflates and wires
     * it.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateLayout(context)
    }

    /**
     * Order matters: injection must run before FeedAdapter reads moneyFormatter, and the adapter
     * must exist before HeaderDecoration, which is built from it.
     */
    private fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_feed, this, true)
        if(!isInEditMode) {
            component.inject(this)
        }

        transactionsView = findViewById(R.id.transactions)
        scrollToButton = findViewById(R.id.scroll_to_beginning)

        layoutManager = LinearLayoutManagerWithSmoothScroller(context)
        transactionsView.layoutManager = layoutManager
        feedAdapter = FeedAdapter(moneyFormatter)
        feedAdapter.setOnTransactionClickListener {
            presenter.onTransactionClicked(it)
        }
        transactionsView.itemAnimator = SmoothItemAnimator()
        transactionsView.adapter = feedAdapter
        headerDecoration = HeaderDecoration(feedAdapter)
        transactionsView.addItemDecoration(headerDecoration)

        scrollToButton.setOnClickListener {
            presenter.onScrollToBeginningClicked()
        }

        transactionsView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Skips metrics toggling on the first onScrolled callback, so that first callback
            // never hides or shows the bar.
            var isFirstScroll = true

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Once scrolling settles, the button points toward the anchor if it is off screen.
                // For example, with anchor 0 and first visible item 5, 5 > 0 gives an up arrow.
                // With anchor 10 and last visible item 7, 7 < 10 gives a down arrow. If the anchor
                // lies between first and last, nothing is shown.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                    val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                    if (firstVisibleItemPosition > scrollPositionAnchor) {
                        showScrollButton(up = true)
                    } else if (lastVisibleItemPosition < scrollPositionAnchor) {
                        showScrollButton(up = false)
                    }
                } else {
                    // Any drag or fling hides the button. It can only come back on idle or at a
                    // list edge.
                    hideScrollButton()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

                // canScrollVertically(-1) is false only when the list can't move further up,
                // meaning the first item's top is reached. The same holds for 1 at the bottom.
                val isAtTop = !recyclerView.canScrollVertically(-1)
                val isAtBottom = !recyclerView.canScrollVertically(1)

                // At an edge the button is shown during the scroll itself, because
                // onScrollStateChanged fires only on state changes.
                if (isAtTop && lastVisibleItemPosition < scrollPositionAnchor) {
                    showScrollButton(up = false)
                } else if (isAtBottom && firstVisibleItemPosition > scrollPositionAnchor) {
                    showScrollButton(up = true)
                }

                // At the top the bar is always shown. Elsewhere, dy > 0 (content moving up, user
                // reading further down) hides it and dy <= 0 shows it. For example, dy = 12 hides
                // the bar and dy = -3 shows it.
                if (!isFirstScroll) {
                    if (isAtTop) {
                        updateDailyMetricsVisibility(visible = true)
                    } else {
                        if (dy <= 0) {
                            updateDailyMetricsVisibility(visible = true)
                        } else {
                            updateDailyMetricsVisibility(visible = false)
                        }
                    }
                }

                isFirstScroll = false
            }
        })

        // The button listeners of these two cards only notify the presenter. Removal goes through
        // hideConnectGoogleCard or hideRateTheAppCard.
        cardConnectToGoogle = Card(
                context.getString(R.string.home_feed_card_connect_to_google_title),
                Card.Type.SMALL_IMAGE,
                context.getString(R.string.home_feed_card_connect_to_google_description),
                context.getString(R.string.home_feed_card_connect_to_google_button_connect),
                ContextCompat.getColor(context, R.color.colorPrimary),
                object : Card.ButtonClickListener {
                    override fun onButtonClick(cardController: Card.CardController) {
                        presenter.onConnectGoogleClicked()
                    }
                },
                context.getString(R.string.home_feed_card_connect_to_google_button_later),
                ContextCompat.getColor(context, R.color.lightGrey),
                object : Card.ButtonClickListener {
                    override fun onButtonClick(cardController: Card.CardController) {
                        presenter.onDismissGoogleConnect()
                    }
                },
                R.drawable.illustration_floppy_disk,
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.black),
                ContextCompat.getColor(context, R.color.textColorPrimaryInverse)
        )
        cardRateTheApp = Card(
                context.getString(R.string.home_feed_card_rate_the_app_title),
                Card.Type.SMALL_IMAGE,
                context.getString(R.string.home_feed_card_rate_the_app_description, "\uD83D\uDE42"),
                context.getString(R.string.home_feed_card_rate_the_app_button_yes),
                ContextCompat.getColor(context, R.color.colorPrimary),
                object : Card.ButtonClickListener {
                    override fun onButtonClick(cardController: Card.CardController) {
                        presenter.onRateTheAppClicked()
                    }
                },
                context.getString(R.string.home_feed_card_rate_the_app_button_no),
                ContextCompat.getColor(context, R.color.lightGrey),
                object : Card.ButtonClickListener {
                    override fun onButtonClick(cardController: Card.CardController) {
                        presenter.onRateTheAppCardDismissed()
                    }
                },
                R.drawable.illustration_heart_in_circle,
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.black),
                ContextCompat.getColor(context, R.color.textColorPrimaryInverse)
        )
    }

    override fun updateEmptyState() {
        transactionsView.checkIfEmpty()
    }

    override fun setScrollPositionAnchor(position: Int, isToday: Boolean) {
        scrollPositionAnchor = position
        isScrollAnchorToday = isToday
    }

    /**
     * The guard makes repeated calls no-ops while the button is already up, so direction and label
     * are fixed when it first appears. clearAnimation cancels a slide-out that may still be
     * running. The label reads "today" or "top" depending on the anchor set by the presenter. The
     * slide-in starts 250 ms after the call.
     */
    private fun showScrollButton(up: Boolean) {
        if (!isButtonVisible) {
            scrollToButton.visibility = View.VISIBLE
            isButtonVisible = true
            scrollToButton.clearAnimation()
            val icon =
                if (up) {
                    context.resources.getDrawable(R.drawable.ic_arrow_up)
                } else {
                    context.resources.getDrawable(R.drawable.ic_arrow_down)
                }
            if (isScrollAnchorToday) {
                scrollToButton.setText(R.string.jump_to_today)
            } else {
                scrollToButton.setText(R.string.jump_to_top)
            }
            scrollToButton.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
            val animation = AnimationUtils.loadAnimation(context, R.anim.move_in_top)
            animation.startOffset = 250
            scrollToButton.startAnimation(animation)
        }
    }

    /**
     * Does nothing when the button is already meant to be hidden, so the many scroll callbacks
     * start only one slide-out.
     */
    private fun hideScrollButton() {
        if (isButtonVisible) {
            isButtonVisible = false
            scrollToButton.clearAnimation()
            val animation = AnimationUtils.loadAnimation(context, R.anim.move_out_top)
            // The button is hidden only once the slide-out ends, unless it was shown again meanwhile.
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) {
                    if (!isButtonVisible) {
                        scrollToButton.visibility = View.INVISIBLE
                    }
                }
            })
            scrollToButton.startAnimation(animation)
        }
    }

    /**
     * Drops the top padding reserved for the bar and keeps the bottom padding. Clearing
     * dailyMetricsEnabled stops scroll events from bringing the bar back.
     */
    override fun hideDailyMetrics() {
        transactionsView.setPadding(0, 0, 0, transactionsView.paddingBottom)
        dailyMetricsEnabled = false
        findViewById<MetricsView>(R.id.daily_metrics_view).visibility = View.GONE
    }

    /**
     * The bar's height is known only after layout. A one-shot layout listener therefore sets the
     * list's top padding to that height and then removes itself, and requestLayout starts the
     * layout pass that fires it.
     */
    override fun showDailyMetrics() {
        dailyMetricsEnabled = true
        findViewById<MetricsView>(R.id.daily_metrics_view).visibility = View.VISIBLE
        findViewById<MetricsView>(R.id.daily_metrics_view).addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                view.removeOnLayoutChangeListener(this)
                transactionsView.setPadding(0, findViewById<MetricsView>(R.id.daily_metrics_view).height, 0, transactionsView.paddingBottom)
            }
        })
        requestLayout()
    }

    /**
     * Returns early when the bar is disabled or already in the requested state, so continuous
     * onScrolled calls don't restart animations. The budget progress view is clickable only while
     * the bar is shown. When hiding, GONE is applied only once the slide-out ends. The listener is
     * attached to the animation the view holds right after startAnimation.
     */
    private fun updateDailyMetricsVisibility(visible: Boolean) {
        if (dailyMetricsEnabled && dailyMetricsVisible != visible) {
            dailyMetricsVisible = visible
            findViewById<BudgetProgressView>(R.id.budget_progress_view).isClickable = visible
            if (visible) {
                findViewById<MetricsView>(R.id.daily_metrics_view).visibility = View.VISIBLE
                findViewById<MetricsView>(R.id.daily_metrics_view).startAnimation(AnimationUtils.loadAnimation(context, R.anim.move_in_top))
            } else {
                findViewById<MetricsView>(R.id.daily_metrics_view).startAnimation(AnimationUtils.loadAnimation(context, R.anim.move_out_top))
                findViewById<MetricsView>(R.id.daily_metrics_view).animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {}
                    override fun onAnimationStart(animation: Animation?) {}
                    override fun onAnimationEnd(animation: Animation?) {
                        findViewById<MetricsView>(R.id.daily_metrics_view).visibility = View.GONE
                    }
                })
            }
        }
    }

    /**
     * Binds the presenter with the timespan of an ancestor in the view hierarchy. The cast
     * requires the hosting context to implement FeedPresenter.ActivityResultProvider; otherwise a
     * ClassCastException is thrown.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.bindView(this, findTimespanProviderInHierarchy().timespan)
        (context as FeedPresenter.ActivityResultProvider).setOnActivityResultListener(this)
    }

    // The feed follows the database, so an activity result needs no action of its own here.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    /**
     * Unbinds before calling super, the reverse of the order used on attach.
     */
    override fun onDetachedFromWindow() {
        presenter.unbindView()
        super.onDetachedFromWindow()
    }

    /**
     * The RealmResults are handed to the adapter as they are, together with the home currency and
     * trip used to render them.
     */
    override fun setTransactions(homeCurrency: Currency, transactions: RealmResults<Transaction>, trip: Trip) {
        feedAdapter.updateFeed(homeCurrency, transactions, trip)
    }

    override fun setHeaders(dailySpendings: Map<Long, DailyTotals>) {
        feedAdapter.updateHeaders(dailySpendings)
    }

    /**
     * Jumps to the current anchor, animated or at once. After 300 ms the button is hidden and the
     * bar forced visible, overriding state that scroll callbacks from the jump may have set.
     */
    override fun resetScrollPosition(smoothScroll: Boolean) {
        if (smoothScroll) {
            transactionsView.smoothScrollToPosition(scrollPositionAnchor)
        } else {
            transactionsView.scrollToPosition(scrollPositionAnchor)
        }
        transactionsView.postDelayed({
            hideScrollButton()
            updateDailyMetricsVisibility(true)
        }, 300)
    }

    /**
     * A new card is built on every call. Each of its buttons notifies the presenter and then
     * dismisses the card through its controller.
     */
    override fun showShareTripCard() {
        feedAdapter.addCard(Card(
                context.getString(R.string.home_feed_card_share_trip_title),
                Card.Type.TITLE_BELOW_IMAGE,
                context.getString(R.string.home_feed_card_share_trip_description),
                context.getString(R.string.home_feed_card_share_trip_button_share),
                ContextCompat.getColor(context, R.color.colorPrimary),
                object : Card.ButtonClickListener {
                    override fun onButtonClick(cardController: Card.CardController) {
                        presenter.onShareClicked()
                        cardController.dismiss()
                    }
                },
                context.getString(R.string.home_feed_card_share_trip_button_dismiss),
                ContextCompat.getColor(context, R.color.lightGrey),
                object : Card.ButtonClickListener {
                    override fun onButtonClick(cardController: Card.CardController) {
                        presenter.onShareTripCardDismissed()
                        cardController.dismiss()
                    }
                },
                R.drawable.illustration_shared_accont,
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.textColorPrimaryInverse),
                ContextCompat.getColor(context, R.color.textColorPrimaryInverse)
        ))
    }

    override fun startNewTripActivity() {
        NewTripActivity.start(context)
    }

    override fun startTransactionDetailsActivity(uid: String, tripId: String?) {
        CreateTransactionActivity.start(context, uid)
    }

    /**
     * Clearing the header cache makes the decoration rebuild its headers, and
     * invalidateItemDecorations forces them to be redrawn with current data.
     */
    override fun refreshListHeaders() {
        headerDecoration.clearHeaderCache()
        transactionsView.invalidateItemDecorations()
    }

    override fun showConnectGoogleCard() {
        feedAdapter.addCard(cardConnectToGoogle)
    }

    override fun hideConnectGoogleCard() {
        feedAdapter.removeCard(cardConnectToGoogle)
    }

    override fun showRateTheAppCard() {
        feedAdapter.addCard(cardRateTheApp)
    }

    override fun hideRateTheAppCard() {
        feedAdapter.removeCard(cardRateTheApp)
    }

    override fun startConnectAccountActivity() {
        ConnectAccountActivity.start(context)
    }

    /**
     * Shows an indeterminate dialog with no title. Each call replaces the stored reference.
     */
    override fun showLoadingDialog() {
        progress = ProgressDialog.show(context, "", context.getString(R.string.share_trip_loading), true)
    }

    /**
     * Does nothing if no dialog was ever shown or the last one is no longer showing.
     */
    override fun hideLoadingDialog() {
        progress?.let { if (it.isShowing) it.dismiss() }
    }

    override fun startAddTravelerActivity(tripId: String) {
        AddTravelerActivity.start(context, tripId)
    }

    /**
     * The Snackbar is anchored to this view, so it appears within the window that holds the feed.
     */
    override fun showUnknownError() {
        Snackbar.make(this, context.getString(R.string.unknown_error), Snackbar.LENGTH_LONG).show()
    }

    /**
     * Opens the app's store listing through an ACTION_VIEW intent on a web URI. Whichever
     * installed app handles that URI receives it.
     */
    override fun openAppInGooglePlay() {
        val uri = Uri.parse("http://play.google.com/store/apps/details?id=tech.drarivo.travelbudget")
        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }
}
