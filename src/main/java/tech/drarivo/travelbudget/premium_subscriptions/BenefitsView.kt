/*
 * Hosts a two-page pager with a page indicator and moves to the second page after a delay unless
 * the user starts scrolling first. The delay runs as a Disposable held in a field:
 * onAttachedToWindow starts it, while the page listener and onDetachedFromWindow dispose of it, so
 * whichever comes first stops the pending page change.
 */
package tech.drarivo.travelbudget.premium_subscriptions

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.view_benefits.view.*
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.adapters.ViewPagerAdapter
import java.util.concurrent.TimeUnit

class BenefitsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the pending auto-advance; null until the view is first attached.
     */
    private var susbcription: Disposable? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_benefits, this, true)

        val pagerAdapter = ViewPagerAdapter(context)
        pagerAdapter.setPages(listOf(
                ViewPagerAdapter.Page("", R.layout.view_benefits_1),
                ViewPagerAdapter.Page("", R.layout.view_benefits_2)
        ));

        // The adapter is set before the indicator is bound, so the indicator sees both pages.
        pager_container.adapter = pagerAdapter

        indicator.setViewPager(pager_container)

        pager_container.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // Any change of scroll state, such as the user starting a drag, cancels the
                // pending advance; disposing an already finished or null timer has no effect.
                susbcription?.dispose()
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Skipped in the layout editor so the preview does not start the timer.
        if (!isInEditMode) {
            // Move on to the second page after a delay unless the user scrolls first
            susbcription = Completable
                    .complete()
                    .delay(6000, TimeUnit.MILLISECONDS, Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { pager_container.setCurrentItem(1) },
                            { }
                    )
        }
    }

    override fun onDetachedFromWindow() {
        // Disposed before detaching so the delayed callback cannot change the page once the view
        // is off screen.
        susbcription?.dispose()
        super.onDetachedFromWindow()
    }
}
