/*
 * Serves a spinner whose closed view and open list both use the platform's single-line text
 * layout, one row per DropDownElement. setElements replaces the whole list, and each row shows the
 * element's name, taking the element's text color only when it has one. measureContentWidth builds
 * and measures every row itself to find the widest one, so callers can size the spinner to fit its
 * longest option.
 */
package tech.drarivo.travelbudget.stats

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.TextView

class DropDownAdapter(context: Context) : ArrayAdapter<DropDownElement>(context, android.R.layout.simple_list_item_1) {

    init {
        setDropDownViewResource(android.R.layout.simple_list_item_1)
    }

    /**
     * Clears and refills in one call, so earlier elements never remain, and then tells the
     * attached views to redraw.
     */
    fun setElements(vararg elements: DropDownElement) {
        clear()
        addAll(*elements)
        notifyDataSetChanged()
    }

    // Represents the first view displayed in the spinner itself
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): TextView {
        // The base adapter inflates or reuses the row, and the cast holds because the layout's
        // root is a TextView.
        val dropDownList = super.getView(position, convertView, parent) as TextView
        val item = getItem(position) as DropDownElement
        dropDownList.text = item.name
        val color = item.textColor
        if (color != null) {
            dropDownList.setTextColor(color)
        }
        return dropDownList
    }

    // Represents the drop down view itself
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): TextView {
        val dropDownList = super.getDropDownView(position, convertView, parent) as TextView
        // Same steps as getView, so an option looks the same in the open list and when chosen.
        val item = getItem(position) as DropDownElement
        dropDownList.text = item.name
        val color = item.textColor
        if (color != null) {
            dropDownList.setTextColor(color)
        }
        return dropDownList
    }


    /**
     * Calculates the optimal width needed to display the dropdown.
     */
    fun measureContentWidth(): Int {
        var measureParent: ViewGroup? = null
        var mOldView: View? = null
        var mOldViewType = 0
        var width = 0

        // UNSPECIFIED specs let each row take its natural size rather than fit a parent.
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val count = getCount()

        // Compute the width of the widest spinner option
        for (position in 0..count - 1) {
            val type = getItemViewType(position)
            // To allow Adapters that support more then one View type...
            if (type != mOldViewType) {
                mOldViewType = type
                mOldView = null
            }
            if (measureParent == null) {
                measureParent = FrameLayout(getContext()!!)
            }
            // The previous row's view is passed back in, so most rows reuse it rather than
            // inflating a new one.
            mOldView = getView(position, mOldView, measureParent)
            mOldView!!.measure(widthMeasureSpec, heightMeasureSpec)
            val w = mOldView!!.measuredWidth
            if (w > width)
                width = w
        }
        return width
    }
}
