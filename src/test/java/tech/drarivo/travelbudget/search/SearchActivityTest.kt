/*
 * Tests the search screen, which lists the active trip's entries within a timespan filtered by
 * category, traveler, payment method or country. Each search calls one of SearchActivity's static
 * starters on a plain host Activity and replays the intent it started into a new SearchActivity.
 * It then lays out the list and reads the notes of the rows it shows. Rx io and main-thread work
 * run inline for every test and are reset afterwards, together with a logout. The entries are set
 * up so that each filter matches exactly one row.
 */
package tech.drarivo.travelbudget.search

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import tech.drarivo.travelbudget.AppTestRunner
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.extension.Timespan
import tech.drarivo.travelbudget.model.Category
import tech.drarivo.travelbudget.model.Country
import tech.drarivo.travelbudget.model.PaymentMethod
import tech.drarivo.travelbudget.model.Transaction
import tech.drarivo.travelbudget.model.Traveler
import tech.drarivo.travelbudget.model.Trip
import tech.drarivo.travelbudget.repositories.SignedInUser
import tech.drarivo.travelbudget.repositories.SignedInUser.component
import tech.drarivo.travelbudget.transaction.CreateTransactionActivity
import java.util.Date
import java.util.GregorianCalendar
import java.util.UUID

/** Job 18: the entries of the active trip filtered by category, traveler, payment method or country within a timespan. */
@RunWith(AppTestRunner::class)
class SearchActivityTest {

    @Before
    fun rxInPlace() {
        // With trampoline, repository queries complete synchronously before the list is read.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        component.userSession().logout()
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /**
     * Runs the tasks queued on the main looper, such as list updates posted while the activity
     * starts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Finds one stored Realm object by a field value and copies it out, so it stays usable after
     * the Realm closes; !! fails when nothing matches.
     */
    private fun <T> stored(type: Class<T>, field: String, value: String): T where T : io.realm.RealmModel =
            Realm.getDefaultInstance().run { copyFromRealm(where(type).equalTo(field, value).findFirst()!!).also { close() } }

    /**
     * Every entry has the same amount of 1000 in EUR. They differ only in notes, day, category,
     * payment method, country and traveler, which are the fields the searches filter on.
     */
    private fun add(trip: Trip, notes: String, day: String, category: Category, method: String, country: String, traveler: Traveler) =
            component.transactionRepository().addTransaction(Transaction(uid = UUID.randomUUID().toString(), amount = 1000,
                    currencyCode = "EUR", amountInHomeCurrency = 1000, homeCurrencyCode = "EUR", notes = notes, yearMonthDayPaid = day,
                    dateCreated = Date(), category = category, country = stored(Country::class.java, "code", country),
                    tripId = trip.uid, accessId = trip.accessId, traveler = traveler,
                    paymentMethod = stored(PaymentMethod::class.java, "uid", method)))

    /** Opens the search through the starter the stats legend calls, and returns the notes of the rows shown. */
    private fun search(start: (Activity) -> Unit): Pair<SearchActivity, List<String>> {
        // The host only captures the intent the starter sends.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        start(host)
        // The search screen is built from the captured intent, as the system would launch it.
        val activity = Robolectric.buildActivity(SearchActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.transactions)
        // RecyclerView creates and binds its child rows only in a layout pass. The explicit 1080
        // by 4000 measure and layout gives it one before the children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        // mapNotNull skips any child without a notes view, so only entry rows contribute.
        val notes = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.notes)?.text?.toString() }
        return activity to notes
    }

    private fun title(activity: SearchActivity) = activity.findViewById<Toolbar>(R.id.toolbar).title.toString()

    @Test
    fun filtersActiveTripEntriesWithinTimespanAndOpensTappedEntry() {
        val userId = SignedInUser.signUp()
        val trip = SignedInUser.addTrip(userId)
        val other = SignedInUser.addTrip(userId, name = "Porto")
        // The stored trip's first traveler is the signed-up user.
        val me = component.tripRepository().getTripSync(trip.uid!!)!!.travelers!!.first()
        // Ana isn't added to the trip; she appears only as the traveler of the bus entry.
        val ana = Traveler("ana-${UUID.randomUUID()}", UUID.randomUUID().toString(), null, "Ana")
        // The first two expense categories serve as food and transport; they just need to differ.
        val (food, transport) = Realm.getDefaultInstance().run {
            copyFromRealm(where(Category::class.java).equalTo("isIncome", false).findAll()).take(2).also { close() }
        }
        add(trip, "lunch", "20240105", food, PaymentMethod.UID_CARD, "PT", me)
        add(trip, "late dinner", "20240120", food, PaymentMethod.UID_CARD, "PT", me)
        add(trip, "bus", "20240106", transport, PaymentMethod.UID_CASH, "ES", ana)
        // An entry of the second trip, which every search must leave out.
        add(other, "porto lunch", "20240105", food, PaymentMethod.UID_CARD, "PT", me)
        // January 1 to 10, 2024, so late dinner on the 20th falls outside.
        val span = Timespan("", GregorianCalendar(2024, 0, 1).time, GregorianCalendar(2024, 0, 10).time)

        // Only lunch matches food within the span: late dinner is outside it, and porto lunch
        // belongs to the other trip.
        val (byCategory, lunch) = search { SearchActivity.start(it, food.uid, span) }
        assertEquals(listOf("lunch"), lunch)
        assertEquals(food.name, title(byCategory))
        // The toolbar is tinted with the category's color.
        assertEquals(food.color, (byCategory.findViewById<Toolbar>(R.id.toolbar).background as ColorDrawable).color)

        val (byTraveler, bus) = search { SearchActivity.startForUser(it, ana.userId, span) }
        assertEquals(listOf("bus"), bus)
        assertEquals("Ana", title(byTraveler))

        // The card filter gives lunch alone, for the same reasons as the food search.
        val (byCard, card) = search { SearchActivity.startForPaymentMethod(it, PaymentMethod.UID_CARD, span) }
        assertEquals(listOf("lunch"), card)
        assertEquals(byCard.getString(R.string.stats_credit_card), title(byCard))

        val (byCountry, spain) = search { SearchActivity.startForCountry(it, "ES", span) }
        assertEquals(listOf("bus"), spain)
        // The country search is titled with the stored country's name.
        assertEquals(stored(Country::class.java, "code", "ES").name, title(byCountry))

        // Tapping a row opens the entry for editing.
        val list = byCountry.findViewById<RecyclerView>(R.id.transactions)
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.notes) != null }.performClick()
        // The row click starts CreateTransactionActivity, carrying the entry's id in
        // EXTRA_TRANSACTION_ID.
        val edit = shadowOf(byCountry).nextStartedActivity
        assertEquals(CreateTransactionActivity::class.java.name, edit.component!!.className)
        val busEntry = component.transactionRepository().getTransactionsSync(trip.uid!!).first { it.notes == "bus" }
        assertEquals(busEntry.uid, edit.getStringExtra("EXTRA_TRANSACTION_ID"))
    }
}
