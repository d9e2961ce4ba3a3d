/*
 * Exercises the trip and entry repositories for an anonymous user made through SignedInUser. It
 * covers which trip is active, the timespan query, the active trip's balance, and deleting an
 * entry and then a trip. The user is logged out after the test. The total entry count assumes no
 * entries are left over from other tests.
 */
package tech.drarivo.travelbudget.repositories

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import tech.drarivo.travelbudget.AppTestRunner
import tech.drarivo.travelbudget.common.extension.Timespan
import tech.drarivo.travelbudget.repositories.SignedInUser.component
import java.util.GregorianCalendar

@RunWith(AppTestRunner::class)
class TripRepositoryTest {

    /**
     * Logging out after each test makes the next test sign up afresh.
     */
    @After
    fun logout() = component.userSession().logout()

    @Test
    fun tripWithEntriesIsStoredQueriedSummedAndDeleted() {
        val trips = component.tripRepository()
        val entries = component.transactionRepository()
        val userId = SignedInUser.signUp()
        val trip = SignedInUser.addTrip(userId, initialBalance = 10000)
        val other = SignedInUser.addTrip(userId, name = "Porto")
        // The first trip becomes the active one; a later one doesn't replace it.
        assertEquals(trip.uid, trips.getActiveTripSync(userId)!!.uid)

        val lunch = SignedInUser.addEntry(trip, 1500, "20240105")
        SignedInUser.addEntry(trip, 500, "20240106")
        SignedInUser.addEntry(trip, 2000, "20240106", income = true)
        SignedInUser.addEntry(trip, 700, "20240110")
        SignedInUser.addEntry(other, 9900, "20240105")

        // GregorianCalendar months are zero based, so this span is January 4 to 6, 2024; the label
        // is empty.
        val span = Timespan("", GregorianCalendar(2024, 0, 4).time, GregorianCalendar(2024, 0, 6).time)
        val inSpan = entries.getTransactionsInTimespan(trip.uid!!, span).blockingFirst()
        // Only this trip's entries on the 5th and 6th fall inside the span, expected newest day
        // first. The entry on the 10th is outside, and the 9900 entry belongs to the Porto trip.
        assertEquals(listOf("20240106", "20240106", "20240105"), inSpan.map { it.yearMonthDayPaid })

        // Initial balance + incomes - expenses of this trip only.
        val balance = trips.getBalanceOfActiveTrip(userId).blockingFirst().value!!
        // 10000 + 2000 - 1500 - 500 - 700 = 9300; the Porto entry of 9900 doesn't count.
        assertEquals(10000L + 2000 - 1500 - 500 - 700, balance.amountInFractionalUnit)

        entries.delete(lunch.uid!!)
        // This counts across all trips: five added, one deleted.
        assertEquals(4L, entries.allTransactionsCount)
        assertEquals(3, entries.getTransactionsSync(trip.uid!!).size)

        // Deleting the active trip makes the remaining one active.
        trips.delete(trip.uid!!, userId)
        // The deleted trip can no longer be found.
        assertNull(trips.getTripSync(trip.uid!!))
        assertEquals(other.uid, trips.getActiveTripSync(userId)!!.uid)
    }
}
