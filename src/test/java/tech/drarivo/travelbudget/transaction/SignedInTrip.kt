/*
 * Test fixture that signs a new anonymous Firebase user into the app's session, gives that user
 * one trip, and later undoes this. start routes the IO scheduler to the trampoline and grants
 * location permissions before signing up, so sign-up and trip writes finish on the test thread
 * before it returns. stop drains the main looper, logs out and resets the Rx hooks, so each start
 * needs a matching stop. idle runs whatever is queued on the main looper.
 */
package tech.drarivo.travelbudget.transaction

import android.Manifest
import android.os.Looper
import com.google.firebase.auth.FirebaseAuth
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tech.drarivo.travelbudget.TravelBudgetApp
import tech.drarivo.travelbudget.common.injection.application.ApplicationComponent
import tech.drarivo.travelbudget.model.Trip
import java.util.UUID

/** A fresh anonymous user signed up as the onboarding skip does, with an active trip; Rx runs in place. */
object SignedInTrip {
    val component: ApplicationComponent get() = TravelBudgetApp.get(RuntimeEnvironment.getApplication()).component

    fun start(homeCurrency: String = "EUR"): Trip {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Signing out first makes the anonymous sign-in return a new user instead of one left
        // signed in by an earlier test.
        FirebaseAuth.getInstance().signOut()
        val user = FirebaseAuth.getInstance().signInAnonymously().result!!.user!!
        component.userSession().signUp(user.uid, "anonymous", true, true).blockingAwait()
        val trip = Trip(UUID.randomUUID().toString(), "Trip", homeCurrency, locationsEnabled = true)
        component.tripRepository().addTrip(user.uid, trip)
        // The trip is read back as the active one, and !! fails the test if adding it did not make
        // it active.
        return component.tripRepository().getActiveTripSync(user.uid)!!
    }

    fun stop() {
        idle()
        component.userSession().logout()
        RxJavaPlugins.reset()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
