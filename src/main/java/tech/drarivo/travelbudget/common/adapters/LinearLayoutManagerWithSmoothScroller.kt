/*
 * Swaps the default smooth scroll for a LinearSmoothScroller that snaps to the start, so the
 * scroll ends with the target row's top aligned to the list's top.
 */
package tech.drarivo.travelbudget.common.adapters

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical LinearLayoutManager whose smoothScrollToPosition brings the target row to the top.
 */
class LinearLayoutManagerWithSmoothScroller(context: Context) :
    LinearLayoutManager(context, RecyclerView.VERTICAL, false) {

  override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
    val scroller = object : LinearSmoothScroller(recyclerView.context) {
      // The default preference stops a downward scroll as soon as the row shows at the bottom.
      override fun getVerticalSnapPreference(): Int = SNAP_TO_START
    }
    scroller.targetPosition = position
    startSmoothScroll(scroller)
  }
}
