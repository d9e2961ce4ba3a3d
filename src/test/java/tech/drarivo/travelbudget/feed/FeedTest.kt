package tech.drarivo.travelbudget.feed

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import tech.drarivo.travelbudget.AppStartTest
import tech.drarivo.travelbudget.AppTestRunner
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.main.MainActivity
import tech.drarivo.travelbudget.main.SignedInTrip
import tech.drarivo.travelbudget.main.SignedInTrip.Companion.idle
import tech.drarivo.travelbudget.transaction.CreateTransactionActivity

@RunWith(AppTestRunner::class)
class FeedTest {
    private lateinit var setup: SignedInTrip

    @Before fun setUp() { setup = SignedInTrip() }

    @After fun tearDown() { setup.close() }

    @Test
    fun feedListsTodaysEntriesAndOpensOneForEditing() {
        val uids = listOf(setup.add(2550, daysAgo = 0).uid, setup.add(1200, daysAgo = 0).uid)

        val activity = AppStartTest.startFrom(MainActivity.createIntent(setup.component.context())) as MainActivity
        idle()
        val feed = activity.window.decorView.find(FeedView::class.java)!!
        val list = feed.findViewById<RecyclerView>(R.id.transactions)
        val adapter = list.adapter as FeedAdapter
        assertTrue("items: " + adapter.itemCount, adapter.itemCount >= 2)

        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 2000)
        val row = (0 until list.childCount).map { list.getChildAt(it) }.last()
        row.performClick()
        idle()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(CreateTransactionActivity::class.java.name, started.component!!.className)
        val extras = started.extras!!
        assertTrue(extras.toString(), extras.keySet().any { extras.get(it) in uids })
    }

    private fun <T : View> View.find(type: Class<T>): T? {
        if (type.isInstance(this)) return type.cast(this)
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).find(type)?.let { return it }
        return null
    }
}
