/*
 * Runs onboarding's skip path while sync points at a closed local port, so the server status check
 * cannot succeed. The class-level hooks swap the sync URL system property for the whole class,
 * then put the saved value back. Accounts are reset around each test. The test checks that the
 * opt-in dialog will not go on until its terms are accepted, and that accepting them then shows
 * the API-down dialog without signing anyone in or starting another screen.
 */
package tech.drarivo.travelbudget.onboarding

import android.os.Looper
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import com.google.firebase.auth.FirebaseAuth
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import tech.drarivo.travelbudget.AppStartTest
import tech.drarivo.travelbudget.AppTestRunner
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.Accounts
import java.io.File

/** Onboarding's opt-in dialog and its API-down dialog; the sync URL points at a closed port so the status check fails. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OnboardingApiDownTest {

    companion object {
        private var syncUrl: String? = null

        @BeforeClass @JvmStatic fun pointSyncAtNothing() {
            syncUrl = System.getProperty("travelbudget.syncUrl")
            // Nothing is expected to listen on port 1 of the loopback address, so the status
            // request fails.
            System.setProperty("travelbudget.syncUrl", "http://127.0.0.1:1/")
        }

        @AfterClass @JvmStatic fun restoreSync() {
            System.setProperty("travelbudget.syncUrl", syncUrl!!)
        }
    }

    @Before fun setUp() = Accounts.reset()
    @After fun tearDown() = Accounts.reset()

    @Test
    fun skipNeedsTheTermsBoxAndShowsTheApiDownDialogWhenTheServerIsDown() {
        val onboarding = AppStartTest.startFrom(AppStartTest.launcherIntent()) as FragmentActivity
        // With accounts reset, the launcher is expected to route to onboarding rather than the
        // main screen.
        assertEquals(OnboardingActivity::class.java, onboarding.javaClass)
        AppStartTest.screenshot(onboarding, File("target/shots/onboarding.png"))
        onboarding.findViewById<Button>(R.id.button_skip_sign_up).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Confirming directly, not through acceptOptIn, leaves the terms unaccepted; the error
        // toast, the dialog still showing and the absence of a user below all follow from that.
        Accounts.optInDialog(onboarding)!!.requireView().findViewById<Button>(R.id.button_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dialog_opt_error), ShadowToast.getTextOfLatestToast())
        assertNotNull(Accounts.optInDialog(onboarding))
        assertNull(FirebaseAuth.getInstance().currentUser)

        Accounts.acceptOptIn(onboarding)
        // The dialog is matched by its class simple name, and the check polls rather than reading
        // the fragments once.
        Accounts.waitFor("the API-down dialog") { onboarding.supportFragmentManager.fragments.any { it.javaClass.simpleName == "ApiDownDialog" } }
        assertNull(FirebaseAuth.getInstance().currentUser)
        // No activity may be started: the failed status check must keep the user on onboarding.
        assertNull(shadowOf(onboarding).peekNextStartedActivity())
    }
}
