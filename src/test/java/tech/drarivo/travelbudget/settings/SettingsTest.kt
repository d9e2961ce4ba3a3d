/*
 * Tests the settings screen for an anonymous user and for a premium user. open builds
 * SettingsActivity and returns its SettingsFragment. click fires a preference's click listener
 * directly, toggling switches first. The anonymous test toggles the stored use-location flag and
 * is sent to the premium screen by edit categories. It then confirms logout in a dialog and ends
 * on onboarding with no Firebase or stored user left. With premium, the upgrade entry disappears
 * and edit categories opens the editor.
 */
package tech.drarivo.travelbudget.settings

import android.os.Looper
import android.preference.SwitchPreference
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.google.firebase.auth.FirebaseAuth
import com.revenuecat.purchases.Purchases
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.UUID
import tech.drarivo.travelbudget.AppTestRunner
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.Accounts
import tech.drarivo.travelbudget.edit_categories.EditCategoriesActivity
import tech.drarivo.travelbudget.main.MainActivity
import tech.drarivo.travelbudget.model.Trip
import tech.drarivo.travelbudget.onboarding.OnboardingActivity
import tech.drarivo.travelbudget.premium.PremiumSubscriptionsActivity
import tech.drarivo.travelbudget.premium.PurchasesHelper

@RunWith(AppTestRunner::class)
class SettingsTest {

    @Before fun setUp() = Accounts.reset()
    @After fun tearDown() = Accounts.reset()

    /**
     * Draining the main looper lets the fragment attach before it is looked up by its container
     * id.
     */
    private fun open(): Pair<SettingsActivity, SettingsFragment> {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity to activity.fragmentManager.findFragmentById(R.id.seettings_fragment) as SettingsFragment
    }

    /**
     * Preference clicks are simulated by calling the listener, not by tapping a view. Switches are
     * flipped first, as a tap would, so the listener sees the new checked state.
     */
    private fun SettingsFragment.click(key: Int) {
        val preference = findPreference(getString(key))
        if (preference is SwitchPreference) preference.isChecked = !preference.isChecked
        preference.onPreferenceClickListener.onPreferenceClick(preference)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun anonymousUserCanCreateAnAccountStoreLocationUseAndLogOutAfterConfirming() {
        val uid = Accounts.logInAnonymously()
        // Settings is opened over the main screen of a trip, which stays bound until it is destroyed.
        Accounts.component.tripRepository().addTrip(uid, Trip(UUID.randomUUID().toString(), "Oslo Weekend", "EUR", null, uid))
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Collects uncaught exceptions on the test thread instead of failing at once. The last
        // assertion requires none, so logging out with the main screen still bound must not throw.
        val uncaught = mutableListOf<Throwable>()
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> uncaught += e }
        val (activity, fragment) = open()
        // An anonymous unpaid user is offered both account creation and the upgrade.
        assertNotNull(fragment.findPreference(fragment.getString(R.string.preference_key_create_account)))
        assertNotNull(fragment.findPreference(fragment.getString(R.string.preference_key_upgrade_to_premium)))

        // The stored flag is read before the toggle so the test works from either starting value.
        val useLocation = Accounts.storedUser(uid)!!.useLocation
        fragment.click(R.string.preference_key_use_location)
        assertEquals(!useLocation, Accounts.storedUser(uid)!!.useLocation)

        // Editing categories needs premium, so an unpaid user is sent to the premium screen.
        fragment.click(R.string.preference_key_edit_categories)
        assertEquals(PremiumSubscriptionsActivity::class.java.name, Accounts.nextStarted(activity).component!!.className)

        fragment.click(R.string.preference_key_logout)
        // The logout click only shows a confirmation dialog, the activity's one support fragment.
        // The user stays signed in until it is confirmed.
        val dialog = activity.supportFragmentManager.fragments.single() as DialogFragment
        assertNotNull(FirebaseAuth.getInstance().currentUser)
        (dialog.dialog as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val onboarding = Accounts.nextStarted(activity)
        assertEquals(OnboardingActivity::class.java.name, onboarding.component!!.className)
        Robolectric.buildActivity(OnboardingActivity::class.java, onboarding).setup()
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertNull(Accounts.storedUser(uid))
        assertEquals(emptyList<Throwable>(), uncaught)
    }

    @Test
    fun premiumUserHasNoUpgradeEntryAndEditsCategories() {
        // The entitlement is set before login and before the screen opens.
        Purchases.activeEntitlementIds.add(PurchasesHelper.ENTITLEMENT_PREMIUM)
        Accounts.logInAnonymously()
        val (activity, fragment) = open()
        // The upgrade entry is removed only once the premium check answers, so the test waits for
        // it to go.
        Accounts.waitFor("the upgrade entry to go") { fragment.findPreference(fragment.getString(R.string.preference_key_upgrade_to_premium)) == null }
        fragment.click(R.string.preference_key_edit_categories)
        assertEquals(EditCategoriesActivity::class.java.name, Accounts.nextStarted(activity).component!!.className)
    }
}
