/*
 * Lets the caller intercept taps on URL spans in a TextView before the default link handling acts
 * on them.
 */
package tech.drarivo.travelbudget.common

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

class InternalLinkMovementMethod(private val onLinkClicked: (url: String) -> Boolean) : LinkMovementMethod() {
    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        // Only the finger-up event is inspected; down and move events go straight to the default
        // handling.
        if (event.action == MotionEvent.ACTION_UP) {
            // Touch coordinates are relative to the view, so padding is removed and scroll is
            // added to map them onto the text layout. For example, a tap at x 50 with 16 left
            // padding and scrollX 0 lands on layout x 34.
            var x = event.x.toInt()
            var y = event.y.toInt()
            x -= widget.totalPaddingLeft
            y -= widget.totalPaddingTop
            x += widget.scrollX
            y += widget.scrollY
            val layout = widget.layout
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())
            val links = buffer.getSpans(off, off, URLSpan::class.java)
            if (links.isNotEmpty()) {
                val link = links[0]
                // Found a link with [url].
                val url = link.url
                // [onLinkClicked] takes precedence and we only call super if it returns false.
                return if (onLinkClicked.invoke(url)) true else super.onTouchEvent(widget, buffer, event)
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }
}
