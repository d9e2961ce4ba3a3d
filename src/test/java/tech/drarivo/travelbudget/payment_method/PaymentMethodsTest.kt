/*
 * Checks the payment method screens against a signed-in trip. A method is created through the
 * list's add button and the edit form, and deleted only when no entry uses it and it is not a
 * built-in one. SignedInTrip here is the one in the transaction package; the test starts it and
 * teardown stops it. Each screen is built with Robolectric, either from the intent the previous
 * screen recorded or from an intent carrying the method's uid. The looper is idled after each
 * action so that dialogs and finishing show up in assertions.
 */
package tech.drarivo.travelbudget.payment_method

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import io.realm.Realm
import kotlinx.android.synthetic.main.activity_create_transaction.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tech.drarivo.travelbudget.AppTestRunner
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.model.PaymentMethod
import tech.drarivo.travelbudget.transaction.CreateTransactionActivity
import tech.drarivo.travelbudget.transaction.SignedInTrip

@RunWith(AppTestRunner::class)
class PaymentMethodsTest {

    @After
    fun tearDown() = SignedInTrip.stop()

    /**
     * Reads every stored method, built-in ones included, straight from the default Realm.
     */
    private fun methods(): List<PaymentMethod> = Realm.getDefaultInstance().where(PaymentMethod::class.java).findAll().toList()

    private fun form(intent: Intent): EditPaymentMethodActivity {
        val form = Robolectric.buildActivity(EditPaymentMethodActivity::class.java, intent).setup().get()
        SignedInTrip.idle()
        return form
    }

    private fun formFor(uid: String) = form(Intent(RuntimeEnvironment.getApplication(), EditPaymentMethodActivity::class.java).putExtra("EXTRA_PAYMENT_METHOD_ID", uid))

    /**
     * A refusal must show a dialog with the given message and leave the form open; the delete
     * action uses a menu item id named for categories.
     */
    private fun EditPaymentMethodActivity.deleteRefusedWith(message: Int) {
        shadowOf(this).clickMenuItem(R.id.action_menu_delete_category)
        SignedInTrip.idle()
        assertEquals(getString(message), ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        assertFalse(isFinishing)
    }

    @Test
    fun createAPaymentMethodAndDeleteItOnlyWhenUnusedAndNotADefault() {
        val trip = SignedInTrip.start()
        val list = Robolectric.buildActivity(PaymentMethodListActivity::class.java).setup().get()
        SignedInTrip.idle()

        // Create: a blank name is refused; then a name and an icon from the dialog.
        list.findViewById<View>(R.id.fab_add_category).performClick()
        var form = form(shadowOf(list).nextStartedActivity)
        form.findViewById<View>(R.id.save).performClick()
        // Saving with a blank name must set the name field's error instead of finishing.
        assertEquals(form.getString(R.string.payment_error_empty_name), form.findViewById<TextInputLayout>(R.id.name_input_layout).error)
        form.findViewById<EditText>(R.id.payment_method_name).setText("Travel card")
        form.findViewById<View>(R.id.icon).performClick()
        SignedInTrip.idle()
        // The dialog's icon views are looked up with the enum ordinal as view id, so picking
        // TRAVEL_CARD means clicking the view whose id is its ordinal.
        val icon = PaymentMethodIcon.TRAVEL_CARD
        (form.supportFragmentManager.findFragmentByTag("PaymentIconSelectionDialog") as PaymentIconSelectionDialog)
                .requireView().findViewById<View>(icon.ordinal).performClick()
        form.findViewById<View>(R.id.save).performClick()
        SignedInTrip.idle()
        // Finishing after save means the form passed its checks and stored the method.
        assertTrue(form.isFinishing)
        val created = methods().single { it.name == "Travel card" }
        assertEquals(icon, created.getPaymentMethodIcon())

        // In use by an entry: refused; a default one: refused.
        val entry = Robolectric.buildActivity(CreateTransactionActivity::class.java,
                CreateTransactionActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get()
        SignedInTrip.idle()
        // Fields are set through Kotlin synthetic view properties, and the payment method is
        // assigned directly rather than through its picker.
        entry.amount_spent.setText("5")
        entry.paymentMethod = created
        entry.save_button.performClick()
        SignedInTrip.idle()
        // The method now has an entry, so deletion is refused with the in-use message.
        formFor(created.uid!!).deleteRefusedWith(R.string.payment_method_message_cant_delete)
        // The built-in cash method is refused with its own message.
        formFor(PaymentMethod.METHOD_CASH.uid!!).deleteRefusedWith(R.string.payment_method_message_cant_delete_default)

        // Once unused it goes.
        val repository = SignedInTrip.component.transactionRepository()
        // single() expects the entry saved above to be the trip's only one; deleting it leaves the
        // new method unused.
        repository.delete(repository.getTransactionsSync(trip.uid!!).single().uid!!)
        form = formFor(created.uid!!)
        shadowOf(form).clickMenuItem(R.id.action_menu_delete_category)
        SignedInTrip.idle()
        assertTrue(form.isFinishing)
        assertFalse(methods().any { it.uid == created.uid })
    }
}
