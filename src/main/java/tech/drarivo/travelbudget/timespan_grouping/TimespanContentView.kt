/*
 * Hosts one pager page: loadContent stores the page's Timespan and swaps in the inflated feed,
 * stats or map layout. Views nested inside read that timespan back through TimespanProvider.
 */
package tech.drarivo.travelbudget.timespan_grouping

import android.content.Context
import android.view.LayoutInflater
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.BaseView
import tech.drarivo.travelbudget.common.extension.Timespan

class TimespanContentView(context: Context) : BaseView(context, null, 0), TimespanProvider {

    private var _timespan: Timespan? = null

    /**
     * Throws if read before loadContent has stored a timespan.
     */
    override val timespan: Timespan get() = _timespan!!

    init {
        if (!isInEditMode) component.inject(this)
    }

    fun loadContent(type: TimespanContentType, timespan: Timespan) {
        _timespan = timespan
        // Clears the previous layout so a recycled view holds only one content child.
        removeAllViews()
        val layoutInflater = LayoutInflater.from(context)
        when (type) {
            TimespanContentType.FEED -> layoutInflater.inflate(R.layout.screen_feed, this, false)
            TimespanContentType.STATS -> layoutInflater.inflate(R.layout.screen_stats, this, false)
            TimespanContentType.MAP -> layoutInflater.inflate(R.layout.screen_map, this, false)
        }.also { addView(it) }
    }

}
