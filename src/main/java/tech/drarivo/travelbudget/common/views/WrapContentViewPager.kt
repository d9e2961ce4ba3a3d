/*
 * A ViewPager that sets its height to that of its tallest child.
 */
package tech.drarivo.travelbudget.common.views

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

class WrapContentViewPager @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val childCount = this.childCount
    var maxChildHeight = 0
    var childHeight: Int

    for (i in 0 until childCount) {
      val childView = getChildAt(i)

      // An unspecified height lets each child report its natural height at the pager's width.
      childView.measure(
        widthMeasureSpec,
        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
      )

      childHeight = childView.measuredHeight

      if (childHeight > maxChildHeight) {
        maxChildHeight = childHeight
      }
    }

    // With no children, or with every child at zero height, the incoming spec is passed through;
    // otherwise children of 120 and 300 px give exactly 300 px.
    val newHeightMeasureSpec = if (maxChildHeight != 0) MeasureSpec.makeMeasureSpec(
      maxChildHeight,
      MeasureSpec.EXACTLY
    ) else heightMeasureSpec

    super.onMeasure(widthMeasureSpec, newHeightMeasureSpec)
  }
}
