/*
 * A compound view that inflates view_amount and shows a CurrencyAmount as three texts: the integer
 * part, the fractional part and the currency symbol. Text size and color come from the AmountView
 * styled attributes at construction, and the fractional part and symbol use half the main size.
 * setShowNegativeAmountsWithPlusSign is only read inside setCurrencyAmount. It must be called
 * before that call to change which integer text is shown.
 */
package tech.drarivo.travelbudget.common.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.extension.sp
import tech.drarivo.travelbudget.model.CurrencyAmount

class AmountView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
  private var showNegativeAmountsWithPlusSign = false

  fun setCurrencyAmount(value: CurrencyAmount?) {
    // A null amount sets all three texts to null, because each safe call yields null.
    this.findViewById<AppCompatTextView>(R.id.amount).text = if (showNegativeAmountsWithPlusSign) value?.integerPartWithPlusIfNegative else value?.integerPart
    this.findViewById<TextView>(R.id.fractional_amount).text = value?.fractionalPart
    this.findViewById<TextView>(R.id.currency).text = value?.currency?.symbol
  }

  fun setTextColor(textColor: Int) {
    this.findViewById<AppCompatTextView>(R.id.amount).setTextColor(textColor)
    this.findViewById<TextView>(R.id.fractional_amount).setTextColor(textColor)
    this.findViewById<TextView>(R.id.currency).setTextColor(textColor)
  }

  fun setShowNegativeAmountsWithPlusSign(show: Boolean) {
    showNegativeAmountsWithPlusSign = show
  }

  init {
    // The layout is inflated during construction, so the setters can find the three child views at
    // any later time.
    inflateLayout(context, attrs)
  }

  private fun inflateLayout(context: Context, attrs: AttributeSet?) {
    LayoutInflater.from(context).inflate(R.layout.view_amount, this, true)

    context.obtainStyledAttributes(attrs, R.styleable.AmountView).apply {
      try {
        // When the attribute is absent the size falls back to 24.sp, and the color falls back to
        // textColorPrimaryInverse.
        val mainTextSize = getDimensionPixelSize(R.styleable.AmountView_textSize, 24.sp)
        val textColor = getColor(R.styleable.AmountView_textColor, ContextCompat.getColor(context, R.color.textColorPrimaryInverse))

        this@AmountView.findViewById<AppCompatTextView>(R.id.amount).setTextSize(
          TypedValue.COMPLEX_UNIT_PX,
          mainTextSize.toFloat()
        )

        // The fractional part and symbol are half the main size, so a 48 px amount gives them 24
        // px each.
        val fractionalAmountSize = mainTextSize / 2f
        this@AmountView.findViewById<TextView>(R.id.fractional_amount).setTextSize(
          TypedValue.COMPLEX_UNIT_PX,
          fractionalAmountSize
        )

        this@AmountView.findViewById<TextView>(R.id.currency).setTextSize(
          TypedValue.COMPLEX_UNIT_PX,
          fractionalAmountSize
        )

        // This goes through setTextColor so all three texts share one color.
        this@AmountView.setTextColor(textColor)
      } finally {
        // The TypedArray is recycled in finally so it is released even if reading an attribute
        // throws.
        recycle()
      }
    }
  }
}
