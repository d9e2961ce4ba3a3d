/*
 * Backs a RecyclerView-based pager in which each page shows one Timespan with a chosen content
 * type. Callers replace the page list with setPages, look up positions by timespan, and can switch
 * every page to the same content type. Each change rebinds all pages, and binding asks a
 * TimespanContentView to load that page's content.
 */
package tech.drarivo.travelbudget.timespan_grouping

import android.content.Context
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.extension.Timespan

class TimespanContentPagerAdapter(private val context: Context) : RecyclerView.Adapter<TimespanContentPagerAdapter.TimespanContentViewHolder>() {

    private val pages = ArrayList<TimespanContentPage>()

    /**
     * Copies into the adapter's own list, so later changes to the caller's list do not affect the
     * pages.
     */
    fun setPages(pages: List<TimespanContentPage>) {
        this.pages.clear()
        this.pages.addAll(pages)
        notifyDataSetChanged()
    }

    /**
     * Returns the position of the first page whose timespan equals the argument, or -1 when none
     * matches or the list is empty.
     */
    fun getPage(timespan: Timespan) = pages.firstOrNull { it.timespan == timespan }?.let { pages.indexOf(it) } ?: -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimespanContentViewHolder {
        val contentView = TimespanContentView(context)
        contentView.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        return TimespanContentViewHolder(contentView)
    }

    override fun onBindViewHolder(holder: TimespanContentViewHolder, position: Int) = holder.bind(pages[position])

    override fun getItemCount() = pages.size

    /**
     * Changes the page objects in place, so the notify call is what makes bound views reload with
     * the new type.
     */
    fun setSelectedPageForAllPages(timespanContentType: TimespanContentType) {
        pages.forEach { it.timespanContentType = timespanContentType }
        notifyDataSetChanged()
    }

    /**
     * All-time timespans use a localized string instead of their own title, and an out-of-range
     * position throws.
     */
    fun getPageTitle(position: Int) = if (pages[position].timespan.allTime) context.getString(R.string.timespan_all_time) else pages[position].timespan.title


    class TimespanContentViewHolder(private val contentView: TimespanContentView) : RecyclerView.ViewHolder(contentView) {

        fun bind(page: TimespanContentPage) = contentView.loadContent(page.timespanContentType, page.timespan)
    }

    class TimespanContentPage(val timespan: Timespan, var timespanContentType: TimespanContentType)
}
