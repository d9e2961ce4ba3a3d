/*
 * A compound view that inflates view_text_with_tick and shows a text beside a tick image, both set
 * up from TextWithTickView attributes. The text property reads and writes the text view directly.
 */
package tech.drarivo.travelbudget.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import tech.drarivo.travelbudget.R

class TextWithTickView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) :
  ConstraintLayout(context, attrs, defStyleAttr) {
  var text
    get() = this.findViewById<TextView>(R.id.textView).text.toString()
    set(newText) {
      this.findViewById<TextView>(R.id.textView).text = newText
    }

  init {
    inflateLayout(context, attrs)
  }

  private fun inflateLayout(context: Context, attrs: AttributeSet?) {
    LayoutInflater.from(context).inflate(R.layout.view_text_with_tick, this, true)

    // In the layout editor preview the attributes are not read, so only the inflated layout shows.
    if (!isInEditMode) {
      val typedArray =
        context.obtainStyledAttributes(attrs, R.styleable.TextWithTickView)

      try {
        val text = typedArray.getString(R.styleable.TextWithTickView_text)
        val textColor = typedArray.getColor(
          R.styleable.TextWithTickView_textColor,
          ContextCompat.getColor(context, R.color.white)
        )
        val tickResource = typedArray.getResourceId(R.styleable.TextWithTickView_tick, 0)

        // A resource id of 0 means no tick attribute was given, and the layout's own image is
        // kept.
        if (tickResource != 0) {
          this.findViewById<ImageView>(R.id.tick).setImageDrawable(
            ContextCompat.getDrawable(
              context,
              tickResource
            )
          )
        }

        // The color is applied to both the text and the tick only when text was given, so a color
        // set without text is ignored.
        if (text != null) {
          this.findViewById<TextView>(R.id.textView).text = text

          this.findViewById<TextView>(R.id.textView).setTextColor(textColor)
          this.findViewById<ImageView>(R.id.tick).setColorFilter(textColor)
        }
      } finally {
        typedArray.recycle()
      }
    }
  }
}
