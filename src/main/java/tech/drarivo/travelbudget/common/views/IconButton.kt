/*
 * A compound button that inflates view_icon_button and shows an icon, a label and an optional
 * sub-label. Construction sets a white ripple background and a minimum height of 48.dp. Only when
 * XML attributes are present does it also read the label, sub-label, icon, sub-label visibility
 * and an optional text size from the IconButton styleable. The label, subLabel and icon properties
 * read and write the child views directly and hold no state of their own. iconColor alone stores a
 * value and tints the icon when set.
 */
package tech.drarivo.travelbudget.common.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.extension.dp

class IconButton @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
  var label: String
    get() = this.findViewById<TextView>(R.id.label_textview).text.toString()
    set(newLabel) {
      this.findViewById<TextView>(R.id.label_textview).text = newLabel
    }

  var subLabel: String
    get() = this.findViewById<TextView>(R.id.sublabel_textview).text.toString()
    set(newSubLabel) {
      this.findViewById<TextView>(R.id.sublabel_textview).text = newSubLabel
    }

  /**
   * Returns an empty ColorDrawable instead of null when the image view has no drawable.
   */
  var icon: Drawable
    get() = this.findViewById<ImageView>(R.id.icon_imageview).drawable ?: ColorDrawable()
    set(drawable) {
      this.findViewById<ImageView>(R.id.icon_imageview).setImageDrawable(drawable)
    }

  init {
    LayoutInflater.from(context).inflate(R.layout.view_icon_button, this, true)

    background = context.getDrawable(R.drawable.button_background_white_ripple)
    minHeight = 48.dp

    // Without attrs, such as when built from code, nothing is read, and the children keep whatever
    // the inflated layout gives them.
    attrs?.let {
      val typedArray = context.theme.obtainStyledAttributes(
        attrs,
        R.styleable.IconButton, 0, 0
      )

      try {
        this.findViewById<TextView>(R.id.label_textview).text =
          typedArray.getString(R.styleable.IconButton_label)
        this.findViewById<TextView>(R.id.sublabel_textview).text =
          typedArray.getString(R.styleable.IconButton_sublabel)
        // A missing icon attribute yields resource id 0.
        this.findViewById<ImageView>(R.id.icon_imageview).setImageResource(
          typedArray.getResourceId(R.styleable.IconButton_icon, 0)
        )

        // The sub-label is hidden unless has_sublabel is true, even when sublabel text was given.
        val hasSubLabel: Boolean =
          typedArray.getBoolean(R.styleable.IconButton_has_sublabel, false)

        if (hasSubLabel) {
          this.findViewById<TextView>(R.id.sublabel_textview).visibility = View.VISIBLE
        } else {
          this.findViewById<TextView>(R.id.sublabel_textview).visibility = View.GONE
        }

        // -1 marks an absent attribute; a given size is applied in pixels to the label only, not
        // the sub-label.
        val customTextSize: Int =
          typedArray.getDimensionPixelSize(R.styleable.IconButton_custom_text_size, -1)

        if (customTextSize != -1) {
          this.findViewById<TextView>(R.id.label_textview).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            customTextSize.toFloat()
          )
        }
      } finally {
        typedArray.recycle()
      }
    }
  }

  fun hideSublabel() {
    this.findViewById<TextView>(R.id.sublabel_textview).visibility = View.GONE
  }

  fun showSublabel() {
    this.findViewById<TextView>(R.id.sublabel_textview).visibility = View.VISIBLE
  }

  /**
   * The field starts at 0 and nothing is tinted until a color is assigned.
   */
  var iconColor: Int = 0
    set(color) {
      field = color
      ImageViewCompat.setImageTintList(
        this.findViewById<ImageView>(R.id.icon_imageview),
        ColorStateList.valueOf(color)
      )
    }
}
