/*
 * Drives the category screens end to end under Robolectric. One test creates a category through
 * the list's add button and the icon dialog, renames it from the list, and then tries to delete
 * two categories: one an entry uses and one that is unused. SignedInTrip.start prepares the
 * signed-in trip, and tearDown ends it with SignedInTrip.stop. SignedInTrip.idle follows every
 * click and activity setup so queued work settles before anything is asserted. Stored state is
 * read straight from the default Realm, so checks see what was saved rather than what a screen
 * shows.
 */
package tech.drarivo.travelbudget.edit_categories

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import tech.drarivo.travelbudget.model.Category
import tech.drarivo.travelbudget.transaction.CreateTransactionActivity
import tech.drarivo.travelbudget.transaction.SignedInTrip

@RunWith(AppTestRunner::class)
class CategoriesTest {

    @After
    fun tearDown() = SignedInTrip.stop()

    /**
     * Copies every stored Category from the default Realm into a plain list, so each call reflects
     * the store at that moment.
     */
    private fun categories(): List<Category> = Realm.getDefaultInstance().where(Category::class.java).findAll().toList()

    private fun form(intent: Intent): CategoryActivity {
        // setup() runs the activity through create, start and resume; idle then lets the category
        // load before the caller reads any field.
        val form = Robolectric.buildActivity(CategoryActivity::class.java, intent).setup().get()
        SignedInTrip.idle()
        return form
    }

    /**
     * Opens the form for an existing category by passing its uid under the extra key the form
     * reads.
     */
    private fun formFor(uid: String) = form(Intent(RuntimeEnvironment.getApplication(), CategoryActivity::class.java).putExtra("EXTRA_CATEGORY_ID", uid))

    @Test
    fun createEditAndDeleteACategoryButNotOneInUse() {
        val trip = SignedInTrip.start()
        val list = Robolectric.buildActivity(EditCategoriesActivity::class.java).setup().get()
        SignedInTrip.idle()

        // Create with a name, an icon and its colour from the icon dialog.
        list.findViewById<View>(R.id.fab_add_category).performClick()
        // The add button only records a started intent; the intent is taken from the list's shadow
        // and built into a real form.
        var form = form(shadowOf(list).nextStartedActivity)
        form.findViewById<EditText>(R.id.category_name).setText("Snacks")
        form.findViewById<View>(R.id.icon).performClick()
        SignedInTrip.idle()
        val icons = form.supportFragmentManager.findFragmentByTag("IconSelectionDialog") as IconSelectionDialog
        // The view with id 3 is clicked, and the checks below expect entry 3 of both the icon and
        // colour arrays, so the dialog's view ids must line up with array positions.
        icons.requireView().findViewById<View>(3).performClick()
        form.findViewById<View>(R.id.create).performClick()
        SignedInTrip.idle()
        assertTrue(form.isFinishing)
        val created = categories().single { it.name == "Snacks" }
        val resources = form.resources
        assertEquals(resources.getStringArray(R.array.category_icons)[3], created.iconResourceName)
        assertEquals(resources.obtainTypedArray(R.array.category_colors).getColor(3, 0), created.color)

        // Edit it from the list.
        val rows = list.findViewById<RecyclerView>(R.id.categories).apply { measure(1080, 20000); layout(0, 0, 1080, 20000) }
        (0 until rows.childCount).map { rows.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.category)?.text == "Snacks" }.performClick()
        form = form(shadowOf(list).nextStartedActivity)
        assertEquals("Snacks", form.findViewById<EditText>(R.id.category_name).text.toString())
        form.findViewById<EditText>(R.id.category_name).setText("Treats")
        form.findViewById<View>(R.id.update).performClick()
        SignedInTrip.idle()
        assertEquals("Treats", categories().single { it.uid == created.uid }.name)

        // A category an entry uses can't be deleted.
        val entry = Robolectric.buildActivity(CreateTransactionActivity::class.java,
                CreateTransactionActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get()
        SignedInTrip.idle()
        // The entry is saved with only an amount, so the category in use is whichever one the form
        // picked by default, read back below.
        entry.amount_spent.setText("5")
        entry.save_button.performClick()
        SignedInTrip.idle()
        val used = SignedInTrip.component.transactionRepository().getTransactionsSync(trip.uid!!).single().category!!.uid!!
        form = formFor(used)
        shadowOf(form).clickMenuItem(R.id.action_menu_delete_category)
        SignedInTrip.idle()
        assertEquals(form.getString(R.string.category_message_cant_delete),
                ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        // The refusal leaves the form open, and the category stays in Realm.
        assertFalse(form.isFinishing)
        assertTrue(categories().any { it.uid == used })

        // An unused one can.
        form = formFor(created.uid!!)
        shadowOf(form).clickMenuItem(R.id.action_menu_delete_category)
        SignedInTrip.idle()
        // Finishing the form shows the deletion went through, and the Realm check confirms the row
        // is gone.
        assertTrue(form.isFinishing)
        assertFalse(categories().any { it.uid == created.uid })
    }
}
