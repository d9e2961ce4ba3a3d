package tech.drarivo.travelbudget.repositories

import io.realm.Realm
import org.robolectric.RuntimeEnvironment
import tech.drarivo.travelbudget.TravelBudgetApp
import tech.drarivo.travelbudget.model.Category
import tech.drarivo.travelbudget.model.Transaction
import tech.drarivo.travelbudget.model.Trip
import java.util.UUID

/** A user signed up as the onboarding skip does (anonymous account through UserSession), with trips and entries added through the app's repositories. */
object SignedInUser {
    val component get() = TravelBudgetApp.get(RuntimeEnvironment.getApplication()).component

    fun signUp(): String {
        val uid = component.firebaseAuth().signInAnonymously().result!!.user!!.uid
        component.userSession().signUp(uid, "anonymous", true, true).blockingAwait()
        return uid
    }

    fun addTrip(userId: String, name: String = "Lisbon", initialBalance: Long? = null, imageUrl: String? = null): Trip {
        val trip = Trip(UUID.randomUUID().toString(), name, "EUR", null, userId, null, imageUrl, initialBalance, false)
        component.tripRepository().addTrip(userId, trip)
        return trip
    }

    /** An entry of [amount] cents in EUR paid on [day] (YYYYMMDD), of the first income or expense category. */
    fun addEntry(trip: Trip, amount: Long, day: String, income: Boolean = false, notes: String? = null): Transaction {
        val realm = Realm.getDefaultInstance()
        val category = realm.copyFromRealm(realm.where(Category::class.java).equalTo("isIncome", income).findFirst()!!)
        realm.close()
        val entry = Transaction(uid = UUID.randomUUID().toString(), amount = amount, currencyCode = "EUR",
                amountInHomeCurrency = amount, homeCurrencyCode = "EUR", notes = notes, yearMonthDayPaid = day,
                dateCreated = java.util.Date(), category = category, tripId = trip.uid, accessId = trip.accessId)
        component.transactionRepository().addTransaction(entry)
        return entry
    }
}
