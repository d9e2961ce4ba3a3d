/*
 * Checks how signing up fills exchange rates in two cases. In the first, SignedInTrip signs up
 * with the FX server reachable. In the second, a freshly built application component has its FX
 * URL pointed at an unreachable local port. A stored last-update time tells the two outcomes
 * apart, and a conversion rate is read from each component's repository.
 */
package tech.drarivo.travelbudget.fx

import com.google.firebase.auth.FirebaseAuth
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import tech.drarivo.travelbudget.AppTestRunner
import tech.drarivo.travelbudget.common.injection.application.ApplicationModule
import tech.drarivo.travelbudget.common.injection.application.DaggerApplicationComponent
import tech.drarivo.travelbudget.transaction.SignedInTrip

@RunWith(AppTestRunner::class)
class FxRatesTest {

    @After
    fun tearDown() = SignedInTrip.stop()

    @Test
    fun signUpRefreshesRatesFromTheFxServer() {
        SignedInTrip.start("EUR")
        val component = SignedInTrip.component
        // Only a refresh through FxApiService stamps the update time.
        assertNotNull(component.preferences().getLastUpdatedFxRates())
        // The server quotes USDEUR 0.9 and USDGBP 0.76: 1 EUR is 0.76 / 0.9 GBP.
        assertEquals(0.76 / 0.9, component.fxRepository().getConversionRate("EUR", "GBP").rate, 1e-9)
    }

    @Test
    fun offlineSignUpFallsBackToTheBundledRates() {
        val app = RuntimeEnvironment.getApplication()
        // Saved so the finally block can put the real URL back for later tests.
        val online = System.getProperty("travelbudget.fxUrl")
        // The app's own component, built as the app builds it, with the FX server out of reach.
        System.setProperty("travelbudget.fxUrl", "http://127.0.0.1:9/")
        val offline = DaggerApplicationComponent.builder().applicationModule(ApplicationModule(app)).build()
        // Trampoline runs IO work on the calling thread, so blockingAwait below returns only after
        // the sign-up's work has finished.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        FirebaseAuth.getInstance().signOut()
        // result is read at once, which relies on the anonymous sign-in task having already
        // completed in this environment.
        val user = FirebaseAuth.getInstance().signInAnonymously().result!!.user!!
        try {
            offline.userSession().signUp(user.uid, "anonymous", true, true).blockingAwait()
        } finally {
            System.setProperty("travelbudget.fxUrl", online)
        }

        assertNull(offline.preferences().getLastUpdatedFxRates())
        // The null time above shows no refresh ran, so this rate must come from the bundled data.
        assertEquals(0.9, offline.fxRepository().getConversionRate("USD", "EUR").rate, 1e-9)
    }
}
