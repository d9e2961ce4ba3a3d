package tech.drarivo.travelbudget.common.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter whose rows are grouped under sticky headers, drawn by HeaderDecoration. Consecutive
 * rows with the same header id share one header.
 */
interface HeaderAdapter<T : RecyclerView.ViewHolder> {

  fun getHeaderId(position: Int): Long

  fun onCreateHeaderViewHolder(parent: ViewGroup): T

  fun onBindHeaderViewHolder(holder: T, position: Int)

  /**
   * Whether the row at position 0 gets a header; otherwise only a change of header id starts one.
   */
  fun hasHeaderOnFirstItem(): Boolean
}
