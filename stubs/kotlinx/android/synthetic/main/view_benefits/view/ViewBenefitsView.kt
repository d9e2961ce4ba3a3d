// Stands in for the view accessors that kotlin-android-extensions generates for
// res/layout/view_benefits.xml: each property finds its view by id on the view.
package kotlinx.android.synthetic.main.view_benefits.view

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import tech.drarivo.travelbudget.R

val View.pager_container: ViewPager get() = findViewById<ViewPager>(R.id.pager_container)!!
val View.indicator: TabLayout get() = findViewById<TabLayout>(R.id.indicator)!!

/**
 * The pager indicator of view_benefits is a TabLayout; this links it to the pager it follows.
 */
fun TabLayout.setViewPager(viewPager: ViewPager) = setupWithViewPager(viewPager)
