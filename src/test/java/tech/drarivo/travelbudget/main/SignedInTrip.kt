package tech.drarivo.travelbudget.main

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tech.drarivo.travelbudget.TravelBudgetApp
import tech.drarivo.travelbudget.model.Category
import tech.drarivo.travelbudget.model.Transaction
import tech.drarivo.travelbudget.model.Trip
import tech.drarivo.travelbudget.util.DateUtils
import java.time.Duration
import java.util.Calendar
import java.util.Date
import java.util.UUID

/**
 * A signed-in anonymous user made by the app's own sign-up, with an active trip (EUR, initial balance
 * 1000.00) added through TripRepository and entries through TransactionRepository. Rx runs in place.
 */
class SignedInTrip(locationsEnabled: Boolean = false) {
    val component = TravelBudgetApp.get(RuntimeEnvironment.getApplication()).component
    val userId: String
    val trip: Trip

    init {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        val auth = component.firebaseAuth()
        auth.signOut()
        userId = auth.signInAnonymously().result!!.user!!.uid
        component.userSession().signUp(userId, "anonymous", true, true).blockingAwait()
        component.tripRepository().addTrip(userId, Trip(UUID.randomUUID().toString(), "Lisbon Trip", "EUR",
                null, userId, null, null, 100000, locationsEnabled))
        trip = component.tripRepository().getActiveTripSync(userId)!!
    }

    fun category(income: Boolean): Category =
            Realm.getDefaultInstance().where(Category::class.java).findAll().first { it.isIncome == income }

    /** Adds an entry of [amount] cents in EUR, [daysAgo] days before today. */
    fun add(amount: Long, daysAgo: Int, income: Boolean = false, lat: String? = null, lng: String? = null,
            country: String? = null, notes: String = "entry"): Transaction {
        val date = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -daysAgo) }.time
        val countryObject = country?.let { code -> Realm.getDefaultInstance().where(tech.drarivo.travelbudget.model.Country::class.java)
                .equalTo("code", code).findFirst() }
        val transaction = Transaction(UUID.randomUUID().toString(), amount, "EUR", amount, "EUR", notes,
                DateUtils.getDateStringYearMonthDay(date), Date(), category(income), countryObject, null,
                trip.uid, trip.accessId, trip.travelers!!.first(), lat = lat, lng = lng)
        component.transactionRepository().addTransaction(transaction)
        idle()
        return transaction
    }

    fun close() {
        component.userSession().logout()
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    companion object {
        fun idle() = shadowOf(Looper.getMainLooper()).idle()

        /** The app's IO work runs on the AsyncTask pool: runs the main looper (frames included) until [done] holds, at most 5 s. */
        fun awaitUntil(done: () -> Boolean) {
            val end = System.currentTimeMillis() + 5000
            while (!done() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(5) }
            idle()
        }

        /** Every view of [type] in the tree under [view]. */
        fun <T : View> find(view: View, type: Class<T>): List<T> =
                (if (type.isInstance(view)) listOf(type.cast(view)!!) else emptyList()) +
                        (if (view is ViewGroup) (0 until view.childCount).flatMap { find(view.getChildAt(it), type) } else emptyList())
    }
}
