package tech.drarivo.travelbudget.common.adapters

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the headers of a HeaderAdapter above the rows that start a group, and keeps the header of
 * the topmost visible group pinned to the top until the next header pushes it up.
 */
class HeaderDecoration(adapter: HeaderAdapter<*>) : RecyclerView.ItemDecoration() {

  @Suppress("UNCHECKED_CAST")
  private val adapter = adapter as HeaderAdapter<RecyclerView.ViewHolder>
  private val headerCache = HashMap<Long, RecyclerView.ViewHolder>()

  /**
   * Drops the laid-out headers, so the next draw binds them again with current data.
   */
  fun clearHeaderCache() {
    headerCache.clear()
  }

  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    val position = parent.getChildAdapterPosition(view)
    if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
      outRect.top = getHeader(parent, position).itemView.height
    } else {
      outRect.top = 0
    }
  }

  override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
    var previousHeaderId = RecyclerView.NO_ID
    for (i in 0 until parent.childCount) {
      val child = parent.getChildAt(i)
      val position = parent.getChildAdapterPosition(child)
      if (position == RecyclerView.NO_POSITION || !hasHeader(position)) continue

      val headerId = adapter.getHeaderId(position)
      // The first visible row always gets its group's header (pinned); later rows only where a
      // group starts.
      if (headerId == previousHeaderId || (i > 0 && !startsGroup(position))) continue
      previousHeaderId = headerId

      val header = getHeader(parent, position).itemView
      canvas.save()
      canvas.translate(child.left.toFloat(), getHeaderTop(parent, child, header, position, i).toFloat())
      header.draw(canvas)
      canvas.restore()
    }
  }

  private fun hasHeader(position: Int): Boolean = position != 0 || adapter.hasHeaderOnFirstItem()

  private fun startsGroup(position: Int): Boolean =
      if (position == 0) adapter.hasHeaderOnFirstItem()
      else adapter.getHeaderId(position) != adapter.getHeaderId(position - 1)

  private fun getHeader(parent: RecyclerView, position: Int): RecyclerView.ViewHolder {
    val key = adapter.getHeaderId(position)
    val holder = headerCache[key] ?: adapter.onCreateHeaderViewHolder(parent).also { headerCache[key] = it }
    adapter.onBindHeaderViewHolder(holder, position)

    val header = holder.itemView
    val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
    val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
    val childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
        parent.paddingLeft + parent.paddingRight, header.layoutParams?.width ?: ViewGroup.LayoutParams.MATCH_PARENT)
    val childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
        parent.paddingTop + parent.paddingBottom, header.layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT)
    header.measure(childWidth, childHeight)
    header.layout(0, 0, header.measuredWidth, header.measuredHeight)
    return holder
  }

  private fun getHeaderTop(parent: RecyclerView, child: View, header: View, position: Int, layoutPosition: Int): Int {
    val top = child.y.toInt() - header.height
    if (layoutPosition != 0) return top

    // Pinned header: stays at the top, but is pushed up by the first row of the next group.
    val headerId = adapter.getHeaderId(position)
    var pinnedTop = maxOf(0, top)
    for (i in 1 until parent.childCount) {
      val next = parent.getChildAt(i)
      val nextPosition = parent.getChildAdapterPosition(next)
      if (nextPosition == RecyclerView.NO_POSITION) continue
      if (adapter.getHeaderId(nextPosition) != headerId) {
        val nextHeaderTop = next.y.toInt() - getHeader(parent, nextPosition).itemView.height
        if (nextHeaderTop < pinnedTop + header.height) pinnedTop = nextHeaderTop - header.height
        break
      }
    }
    return pinnedTop
  }
}
