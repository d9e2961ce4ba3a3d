/*
 * Feeds a RecyclerView one flat list built from three backing lists: explanation cards,
 * user-defined conversion rates paired with a uid, and mid-market rates. Positions map onto those
 * lists in that order, so getItemViewType, onBindViewHolder and getItemCount all subtract the
 * sizes of the lists before a section to find an index into it. Section headers come through
 * HeaderAdapter and are keyed by view type, and the market header shows how long ago rates were
 * refreshed, as recorded in Preferences. Row taps are sent as ConversionRate values to one shared
 * PublishSubject exposed by clicks(). Deleting a custom rate instead calls the constructor
 * callback with that rate's uid.
 */
package tech.drarivo.travelbudget.select_currency

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.amulyakhare.textdrawable.TextDrawable
import com.jakewharton.rxbinding.view.RxView

import java.math.BigDecimal

import rx.Observable
import rx.subjects.PublishSubject

import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.Preferences
import tech.drarivo.travelbudget.common.adapters.HeaderAdapter
import tech.drarivo.travelbudget.common.utils.pickColor
import tech.drarivo.travelbudget.feed.model.Card
import tech.drarivo.travelbudget.model.ConversionRate
import tech.drarivo.travelbudget.util.MoneyFormatter

/**
 * showFxRates decides whether rows print the rate text, showHeaders gates the header on the first
 * item, and onDeleteFxRateListener receives the uid of a custom rate chosen for deletion.
 */
class CurrencyAdapter(private val context: Context,
                      private val moneyFormatter: MoneyFormatter,
                      private val preferences: Preferences,
                      private val showFxRates: Boolean,
                      private val showHeaders: Boolean,
                      private val onDeleteFxRateListener: (String) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), HeaderAdapter<RecyclerView.ViewHolder> {

    /**
     * Ordinals of these constants serve as the RecyclerView view type ints and as header ids, and
     * onCreateViewHolder maps the ints back through values(), so reordering the constants changes
     * both.
     */
    enum class ViewType { CARD, CUSTOM_RATE, MARKET_RATE }

    /**
     * Each pair is (uid, rate), and the uid is what onDeleteFxRateListener receives from that
     * row's popup menu.
     */
    private val userRates = ArrayList<Pair<String, ConversionRate>>()
    private val midMarketRates = ArrayList<ConversionRate>()
    /**
     * showExplanationCard only adds when this list is empty, so it holds at most one card.
     */
    private val cards = ArrayList<Card>()

    /**
     * One subject is shared by every bound row, and it delivers only to subscribers present when
     * the click happens, with no replay.
     */
    private val itemClickSubject: PublishSubject<ConversionRate> = PublishSubject.create()

    /**
     * Copies the entries into the adapter's own list; the full refresh is needed because every
     * market-rate index shifts with this list's size.
     */
    fun setUserFxRates(userRates: List<Pair<String, ConversionRate>>) {
        this.userRates.clear()
        this.userRates.addAll(userRates)
        notifyDataSetChanged()
    }

    fun setMidMarketFxRates(midMarketRates: List<ConversionRate>) {
        this.midMarketRates.clear()
        this.midMarketRates.addAll(midMarketRates)
        notifyDataSetChanged()
    }

    /**
     * A second call while the card is showing adds nothing. Its button runs onDismissed first,
     * then removes the card through the controller that onBindViewHolder supplies.
     */
    fun showExplanationCard(onDismissed: () -> Unit) {
        if (cards.isEmpty()) {
            cards.add(Card(
                context.getString(R.string.currencies_explanation_custom_rates_title),
                Card.Type.SMALL_IMAGE,
                context.getString(R.string.currencies_explanation_custom_rates_description),
                context.getString(R.string.currencies_explanation_custom_rates_dismiss),
                ContextCompat.getColor(context, R.color.colorPrimary),
                object : Card.ButtonClickListener {
                    override fun onButtonClick(cardController: Card.CardController) {
                        onDismissed()
                        cardController.dismiss()
                    }
                },
                null,
                null,
                null,
                null,
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.textColorPrimaryInverse),
                ContextCompat.getColor(context, R.color.textColorPrimaryInverse)))
            notifyDataSetChanged()
        }
    }

    /**
     * Does nothing when no card is shown, which avoids an unneeded full redraw.
     */
    fun hideExplanationCard() {
        if (cards.isNotEmpty()) {
            cards.clear()
            notifyDataSetChanged()
        }
    }

    /**
     * Exposed as Observable, so callers can subscribe but cannot emit into the subject.
     */
    fun clicks(): Observable<ConversionRate> = itemClickSubject

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is an ordinal produced by getItemViewType.
        return when (ViewType.values()[viewType]) {
            ViewType.CARD -> {
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(R.layout.list_item_card_small_image, parent, false)
                CardViewHolder(view)
            }
            // Both rate kinds share one layout and holder class and differ only in binding:
            // bindCustomRate also enables the delete menu.
            ViewType.CUSTOM_RATE,
            ViewType.MARKET_RATE -> {
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(R.layout.list_item_currency, parent, false)
                CurrencyViewHolder(view, showFxRates, moneyFormatter, onDeleteFxRateListener)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (ViewType.values()[getItemViewType(position)]) {
            ViewType.CARD -> {
                val cardViewHolder = holder as CardViewHolder
                // Cards come first, so the position indexes the card list directly.
                val card = cards[position]
                cardViewHolder.bind(card, object : Card.CardController {
                    override fun dismiss() {
                        // Removes the card at the position it was bound at and notifies only that
                        // one row, so the list can animate the removal.
                        cards.removeAt(position)
                        notifyItemRemoved(position)
                    }
                })
            }
            ViewType.CUSTOM_RATE -> {
                val userRateViewHolder = holder as CurrencyViewHolder
                // The index skips past the cards. For example, with one card and two custom rates,
                // positions 1 and 2 read userRates[0] and userRates[1].
                userRateViewHolder.bindCustomRate(userRates[position - cards.size].second, userRates[position - cards.size].first)
                // The map reads the holder's fxRate at click time, so the value sent is whichever
                // rate the holder was most recently bound to.
                RxView.clicks(holder.itemView).map { userRateViewHolder.fxRate }.subscribe(itemClickSubject)
            }
            ViewType.MARKET_RATE -> {
                val midMarketRateViewHolder = holder as CurrencyViewHolder
                // Continuing that example, position 3 reads midMarketRates[3 - 1 - 2], which is
                // index 0.
                midMarketRateViewHolder.bind(midMarketRates[position - cards.size - userRates.size])
                RxView.clicks(holder.itemView).map { midMarketRateViewHolder.fxRate }.subscribe(itemClickSubject)
            }
        }
    }

    // Items are laid out as cards first, then custom rates, then mid-market rates
    override fun getItemViewType(position: Int) =
        if (position < cards.size) {
            ViewType.CARD.ordinal
        } else if (position - cards.size < userRates.size) {
            // For example, with no cards and three custom rates, positions 0 to 2 are CUSTOM_RATE
            // and position 3 onward is MARKET_RATE.
            ViewType.CUSTOM_RATE.ordinal
        } else {
            ViewType.MARKET_RATE.ordinal
        }

    /**
     * The total is the sum of the three sections, which matches the index arithmetic in
     * onBindViewHolder.
     */
    override fun getItemCount() = userRates.size + midMarketRates.size + cards.size

    /**
     * All items of a section share one id, which is how consecutive rows are grouped under a
     * single header.
     */
    override fun getHeaderId(position: Int) = getItemViewType(position).toLong()

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // CARD positions match neither branch, so a header at a card position is left as it was.
        val viewType = ViewType.values()[getItemViewType(position)]
        if (viewType == ViewType.CUSTOM_RATE) {
            val header = context.getString(R.string.currencies_title_custom_rates)
            (holder as HeaderViewHolder).bind(header)
        } else if (viewType == ViewType.MARKET_RATE) {
            // Produces a relative span such as "5 minutes ago", with seconds as the smallest unit
            // and no extra flags. When no timestamp is stored, the subtitle is empty.
            val lastUpdated = preferences.getLastUpdatedFxRates()?.let {
                context.getString(R.string.currencies_last_updated,
                    DateUtils.getRelativeTimeSpanString(it.time, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS, 0))
            } ?: ""
            (holder as HeaderViewHolder).bind(context.getString(R.string.currencies_title_midmarket_rates), lastUpdated)
        }
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_date_header, parent, false)
        return HeaderViewHolder(view)
    }

    /**
     * A card at the top suppresses the first header even when showHeaders is true.
     */
    override fun hasHeaderOnFirstItem() = showHeaders && cards.isEmpty()

    private class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val titleView: TextView = view.findViewById(R.id.date)
        private val lastUpdatedView: TextView = view.findViewById(R.id.daily_spend)

        // The default empty subtitle clears text left by a market header when a recycled holder is
        // reused for the custom-rate section.
        internal fun bind(title: String, lastUpdated: String = "") {
            titleView.text = title
            lastUpdatedView.text = lastUpdated
        }
    }

    class CurrencyViewHolder(itemView: View,
                             private val showFxRates: Boolean,
                             private val moneyFormatter: MoneyFormatter,
                             private val onDeleteFxRateListener: (String) -> Unit) : RecyclerView.ViewHolder(itemView) {

        private val currencySymbolView: ImageView = itemView.findViewById(R.id.currency_symbol)
        private val currencyNameView: TextView = itemView.findViewById(R.id.currency)
        private val rateView: TextView = itemView.findViewById(R.id.rate)
        private val moreButton: ImageButton = itemView.findViewById(R.id.more_button)

        /**
         * Set by bind before the row can be tapped; reading it before the first bind throws
         * UninitializedPropertyAccessException.
         */
        lateinit var fxRate: ConversionRate

        fun bind(fxRate: ConversionRate) {
            this.fxRate = fxRate

            val targetCurrency = fxRate.targetCurrency

            // Builds a round badge showing the currency symbol on the colour that pickColor
            // returns for the display name.
            val color = pickColor(targetCurrency.displayName, itemView.context)
            val drawable = TextDrawable.builder()
                .beginConfig()
                .bold()
                .fontSize(itemView.context.resources.getDimensionPixelSize(R.dimen.select_currency_symbol_font_size))
                .endConfig()
                .buildRound(targetCurrency.symbol, color)
            currencySymbolView.setImageDrawable(drawable)
            currencySymbolView.contentDescription = targetCurrency.displayName
            currencyNameView.text = targetCurrency.displayName

            // Reset first because holders are recycled and may still show a rate from an earlier
            // bind.
            rateView.visibility = View.GONE
            if (showFxRates) {
                rateView.visibility = View.VISIBLE
                // Both amounts are scaled by displayScale. For example, with displayScale 2 and
                // rate 0.0085, the target shows 0.85 and the source shows 1 scaled to 100, so the
                // text pairs 100 source units with 0.85 target units.
                val targetCurrencyFormatted = moneyFormatter.format(fxRate.decimal.scaleByPowerOfTen(fxRate.displayScale),
                    fxRate.targetCurrency)
                val sourceCurrencyFormatted = moneyFormatter.getIntegerPartWithSign(BigDecimal.ONE.scaleByPowerOfTen(fxRate.displayScale),
                    fxRate.sourceCurrency)
                rateView.text = itemView.context.getString(R.string.format_currency_rate, sourceCurrencyFormatted, targetCurrencyFormatted)
            }

            // Hidden by default, since a holder bound earlier as a custom rate may now be bound to
            // a market rate; only bindCustomRate shows it.
            moreButton.visibility = View.GONE
        }

        /**
         * Each call replaces the button's listener, so the uid captured is always the one from the
         * latest bind.
         */
        fun bindCustomRate(fxRate: ConversionRate, uid: String) {
            bind(fxRate)

            moreButton.visibility = View.VISIBLE
            moreButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val popup = PopupMenu(moreButton.context, moreButton)
                    popup.inflate(R.menu.popup_menu_currency)
                    popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                        override fun onMenuItemClick(item: MenuItem): Boolean {
                            // Only the delete item is handled; any other id returns false, leaving
                            // the click unconsumed.
                            when (item.itemId) {
                                R.id.action_menu_delete_fxrate -> {
                                    onDeleteFxRateListener.invoke(uid)
                                    return true
                                }
                            }
                            return false
                        }
                    })
                    popup.show()
                }
            })
        }
    }

    /**
     * Copies a Card's colours, texts, image and buttons into the small-image card layout.
     */
    private class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val container: ViewGroup = itemView.findViewById(R.id.card_container)
        private val titleView: TextView = itemView.findViewById(io.smooch.ui.R.id.title)
        private val descriptionView: TextView = itemView.findViewById(R.id.description)
        private val imageView: ImageView = itemView.findViewById(io.smooch.ui.R.id.image)
        private val firstButton: Button = itemView.findViewById(R.id.firstButton)
        private val secondButton: Button = itemView.findViewById(R.id.secondButton)

        fun bind(card: Card, cardController: Card.CardController) {
            container.setBackgroundColor(card.backgroundColor)
            titleView.text = card.title
            descriptionView.text = card.description

            if (card.imageResource != null) {
                imageView.setImageResource(card.imageResource!!)
            } else {
                imageView.visibility = View.GONE
            }

            firstButton.text = card.firstButtonCaption
            firstButton.setTextColor(card.firstButtonColor)
            // The card's listener receives the controller passed in here, so a dismiss call goes
            // back to the adapter's card list.
            firstButton.setOnClickListener { card.firstButtonClickListener.onButtonClick(cardController) }

            // INVISIBLE keeps the button's space in the layout, whereas GONE would let the other
            // views shift into it.
            if (card.isNoSecondButton) {
                secondButton.visibility = View.INVISIBLE
            } else {
                secondButton.text = card.secondButtonCaption
                // When a second button is shown, its colour and listener must be non-null, or the
                // !! throws.
                secondButton.setTextColor(card.secondButtonColor!!)
                secondButton.setOnClickListener { card.secondButtonClickListener!!.onButtonClick(cardController) }
            }

            titleView.setTextColor(card.titleColor)
            descriptionView.setTextColor(card.descriptionColor)
        }
    }
}
