package tech.drarivo.travelbudget.common.adapters

import androidx.recyclerview.widget.RecyclerView
import io.realm.RealmChangeListener
import io.realm.RealmResults

/**
 * A RecyclerView adapter over a list of Realm objects. With autoUpdate, live RealmResults redraw
 * the list after every change while the adapter is attached to a RecyclerView.
 */
abstract class RealmRecyclerViewAdapter<T, VH : RecyclerView.ViewHolder>(
    data: List<T>?,
    private val autoUpdate: Boolean
) : RecyclerView.Adapter<VH>() {

  private var data: List<T>? = data

  private var attachedCount = 0

  private val listener = RealmChangeListener<RealmResults<T>> { notifyDataSetChanged() }

  /**
   * Number of rows a subclass shows before the first item of the data.
   */
  open fun getOffset(): Int = 0

  override fun getItemCount(): Int = data?.size ?: 0

  /**
   * The item at an index of the data (not an adapter position), or null when there is none.
   */
  fun getItem(index: Int): T? = data?.getOrNull(index)

  fun updateData(data: List<T>?) {
    if (autoUpdate && attachedCount > 0) {
      removeListener(this.data)
      addListener(data)
    }
    this.data = data
    notifyDataSetChanged()
  }

  override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
    super.onAttachedToRecyclerView(recyclerView)
    if (autoUpdate && attachedCount++ == 0) addListener(data)
  }

  override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
    super.onDetachedFromRecyclerView(recyclerView)
    if (autoUpdate && --attachedCount == 0) removeListener(data)
  }

  @Suppress("UNCHECKED_CAST")
  private fun addListener(data: List<T>?) {
    (data as? RealmResults<T>)?.addChangeListener(listener)
  }

  @Suppress("UNCHECKED_CAST")
  private fun removeListener(data: List<T>?) {
    (data as? RealmResults<T>)?.removeChangeListener(listener)
  }
}
