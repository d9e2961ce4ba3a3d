/*
 * Checks how DeepLinkActivity, the launcher activity, routes a signed-in user. After an anonymous
 * sign-in the launcher chain must end at MainActivity; each link is then sent to DeepLinkActivity
 * and the intents it starts are compared with the expected screens and extras. Finally the stored
 * user is deleted so routing must fall back to onboarding and sign out.
 */
package tech.drarivo.travelbudget.common

import android.content.Intent
import android.net.Uri
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import tech.drarivo.travelbudget.AppStartTest
import tech.drarivo.travelbudget.AppTestRunner
import tech.drarivo.travelbudget.common.deep_link.DeepLinkActivity
import tech.drarivo.travelbudget.main.MainActivity
import tech.drarivo.travelbudget.premium.PremiumSubscriptionsActivity
import tech.drarivo.travelbudget.premium_subscriptions.restore_purchase.RestorePurchaseActivity
import tech.drarivo.travelbudget.transaction.CreateTransactionActivity
import tech.drarivo.travelbudget.trips.TripsActivity

/** Job 1: the launcher of a signed-in user opens the main screen, and each deep link its screen above it. */
@RunWith(AppTestRunner::class)
class StartTest {

    /**
     * Reset before and after keeps the anonymous account from leaking into other tests.
     */
    @Before fun setUp() = Accounts.reset()
    @After fun tearDown() = Accounts.reset()

    /** Starts the launcher activity with [link] as its data; returns the intents it started, in order. */
    private fun launch(link: String?): List<Intent> {
        // A copy of the launcher intent keeps DeepLinkActivity as its component; a null link
        // starts it with no data.
        val intent = Intent(AppStartTest.launcherIntent()).setData(link?.let(Uri::parse))
        assertEquals(DeepLinkActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(DeepLinkActivity::class.java, intent).setup().get()
        // The activity only routes and finishes itself during setup.
        assertTrue(activity.isFinishing)
        // Each call removes one intent and returns null when none is left, which ends the
        // sequence, so the list holds every started intent in order.
        return generateSequence { shadowOf(activity).nextStartedActivity }.toList()
    }

    @Test
    fun signedInLauncherOpensTheMainScreenAndDeepLinksReachTheirScreens() {
        Accounts.logInAnonymously()
        assertEquals(MainActivity::class.java, AppStartTest.startFrom(AppStartTest.launcherIntent()).javaClass)

        // Covers https with and without www, plain http and the custom scheme.
        val routes = mapOf(
                "https://travel-app.example/upgrade?offer=1" to PremiumSubscriptionsActivity::class.java,
                "https://www.travel-app.example/invite/" to TripsActivity::class.java,
                "travelapp://add-expense?notes=Taxi" to CreateTransactionActivity::class.java,
                "http://travel-app.example/restore-purchase" to RestorePurchaseActivity::class.java)
        for ((link, screen) in routes) {
            val started = launch(link)
            // A task stack: the main screen with the link's screen above it.
            assertEquals(link, setOf(MainActivity::class.java.name, screen.name), started.map { it.component!!.className }.toSet())
        }
        // The notes query parameter must be carried as an extra by exactly one started intent.
        assertEquals("Taxi", launch("travelapp://add-expense?notes=Taxi").single { it.hasExtra("notes") }.getStringExtra("notes"))
        val offer = PremiumSubscriptionsActivity.EXTRA_ACTIVATE_OFFER
        assertTrue(launch("https://travel-app.example/upgrade?offer=1").any { it.getBooleanExtra(offer, false) })
        // Without offer=1 no intent may set the extra; getBooleanExtra returns the default false
        // when it is absent.
        assertFalse(launch("https://travel-app.example/upgrade").any { it.getBooleanExtra(offer, false) })

        // A signed-in account without its record goes back to onboarding and is signed out.
        Realm.getDefaultInstance().run { executeTransaction { it.deleteAll() }; close() }
        // Only onboarding is started, with no main screen beneath it.
        assertEquals(listOf("tech.drarivo.travelbudget.onboarding.OnboardingActivity"), launch("https://travel-app.example/upgrade").map { it.component!!.className })
        assertFalse(Accounts.component.userSession().isLoggedIn)
    }
}
