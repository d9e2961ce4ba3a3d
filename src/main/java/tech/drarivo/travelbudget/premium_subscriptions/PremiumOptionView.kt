/*
 * Shows one subscription option as a white vertical block; its initial texts and title visibility
 * come from XML attributes. Code can later change the price and period and show or hide an
 * alternative price and a counter. The alternative-price methods also set or clear a strikethrough
 * background on the main price, so the two always change together.
 */
package tech.drarivo.travelbudget.premium_subscriptions

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import kotlinx.android.synthetic.main.view_premium_option.view.*
import tech.drarivo.travelbudget.R

class PremiumOptionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_premium_option, this, true)

        orientation = VERTICAL

        setBackgroundColor(ContextCompat.getColor(context, R.color.white))

        // attrs is null when the view is built in code; the texts then keep whatever the inflated
        // layout holds and the title keeps its layout visibility.
        if (attrs != null) {
            val typedArray = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.PremiumOptionView, 0, 0
            )

            try {
                // A missing attribute gives null here, which leaves that text empty.
                title.text = typedArray.getString(R.styleable.PremiumOptionView_title_text)
                name.text = typedArray.getString(R.styleable.PremiumOptionView_name)
                price.text = typedArray.getString(R.styleable.PremiumOptionView_price)
                period.text = typedArray.getString(R.styleable.PremiumOptionView_period)
                trial_period.text = typedArray.getString(R.styleable.PremiumOptionView_trial_period)
                highlighted_text.text = typedArray.getString(R.styleable.PremiumOptionView_highlighted_text)
                // show_title shows the title only when set to true; by default it is hidden.
                if (typedArray.getBoolean(R.styleable.PremiumOptionView_show_title, false)) {
                    title.visibility = View.VISIBLE
                } else {
                    title.visibility = View.GONE
                }
            } finally {
                // Recycled in finally so the typed array is released even if reading an attribute
                // throws.
                typedArray.recycle()
            }
        }
    }

    fun setPrice(value: String) {
        price.text = value
    }

    fun setPriceSubtitle(value: String) {
        period.text = value
    }

    fun setAlternativePrice(value: String) {
        alternative_price.visibility = View.VISIBLE
        // The strikethrough background crosses out the main price while the alternative one is
        // shown.
        price.background = ContextCompat.getDrawable(context, R.drawable.strikethru)
        alternative_price.text = value
    }

    fun hideAlternativePrice() {
        alternative_price.visibility = View.GONE
        // Clearing the background removes the strikethrough that setAlternativePrice added.
        price.background = null
    }

    /**
     * Setting text also shows the counter, so showCounter is needed only to reveal it again after
     * hideCounter.
     */
    fun setCounter(value: String) {
        counter.visibility = View.VISIBLE
        counter.text = value
    }

    fun showCounter() {
        counter.visibility = View.VISIBLE
    }

    fun hideCounter() {
        // INVISIBLE keeps the counter's space in the layout, unlike the GONE used for the
        // alternative price.
        counter.visibility = View.INVISIBLE
    }

}
