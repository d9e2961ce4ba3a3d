/*
 * Supplies a ViewPager with one page per Page entry, inflating that entry's layout at its position
 * and using its title as the page title. The inflated view itself is the page's key object: it is
 * matched by identity in isViewFromObject and removed in destroyItem.
 */
package tech.drarivo.travelbudget.common.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.viewpager.widget.PagerAdapter

class ViewPagerAdapter(private val context: Context) : PagerAdapter() {

    private val pages = ArrayList<Page>()

    /**
     * Replaces all entries and notifies the pager so it rebuilds its pages.
     */
    fun setPages(pages: List<Page>) {
        this.pages.clear()
        this.pages.addAll(pages)

        notifyDataSetChanged()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view: View? = LayoutInflater.from(context)
            .inflate(pages[position].layoutResource, container, false)
        container.addView(view)
        return view!!
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int = pages.size

    override fun getPageTitle(position: Int): CharSequence {
        return pages[position].title
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    class Page(val title: String, @LayoutRes val layoutResource: Int)
}
