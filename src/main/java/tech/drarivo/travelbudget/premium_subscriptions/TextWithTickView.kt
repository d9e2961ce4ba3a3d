/*
 * A reusable ConstraintLayout row that shows a tick image beside a text. On construction it
 * inflates view_text_with_tick_new into itself and then applies the TextWithTickView XML
 * attributes: text, text size, text colour and tick drawable. getText and setText then read and
 * replace the text at runtime.
 */
package tech.drarivo.travelbudget.premium_subscriptions

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.extension.dp

class TextWithTickView : ConstraintLayout {

    /**
     * The shorter constructors chain to the three-argument one, so inflation happens exactly once
     * whichever is used.
     */
    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateLayout(context, attrs)
    }

    private fun inflateLayout(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.view_text_with_tick_new, this, true)
        // Attribute handling is skipped in the layout editor preview, which shows only the
        // inflated layout's defaults.
        if (!isInEditMode) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextWithTickView)
            try {
                // Defaults are 12dp size and white text.
                val text = typedArray.getString(R.styleable.TextWithTickView_text)
                val size = typedArray.getDimensionPixelSize(R.styleable.TextWithTickView_textSize, 12.dp)
                val color = typedArray.getColor(R.styleable.TextWithTickView_textColor, ContextCompat.getColor(this.context, R.color.white))
                // 0 means no tick attribute was given, and the layout's own drawable is then kept.
                val icon = typedArray.getResourceId(R.styleable.TextWithTickView_tick, 0)
                if (icon != 0) {
                    findViewById<ImageView>(R.id.tick).setImageDrawable(ContextCompat.getDrawable(this.context, icon))
                }
                // Colour, size and tint are applied only when a text attribute is present. The
                // tick is tinted white whatever textColor says.
                if (text != null) {
                    findViewById<TextView>(R.id.textView).text = text
                    findViewById<TextView>(R.id.textView).setTextColor(color)
                    findViewById<TextView>(R.id.textView).setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
                    findViewById<ImageView>(R.id.tick).setColorFilter(ContextCompat.getColor(context, R.color.white))
                }
            } finally {
                // Runs in finally so the TypedArray is returned even if reading an attribute
                // throws.
                typedArray.recycle()
            }
        }
    }

    /**
     * Looks up the TextView on every call rather than caching it.
     */
    fun getText() = findViewById<TextView>(R.id.textView).text.toString()

    fun setText(value: String) {
        findViewById<TextView>(R.id.textView).text = value
    }
}
