// Stands in for the view accessors that kotlin-android-extensions generates for
// res/layout/activity_create_transaction.xml: each property finds its view by id on the activity.
package kotlinx.android.synthetic.main.activity_create_transaction

import android.app.Activity
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.button.MaterialButton
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.views.IconButton
import tech.drarivo.travelbudget.transaction.CategoryPickerView
import tech.drarivo.travelbudget.transaction.Numpad

/**
 * The accessors that kotlin-android-extensions generates for an activity cache each view after its
 * first lookup, and their result is not checked for null. These search the view tree on every
 * access, and the !! makes them fail at once when the id is missing from the current layout.
 */
val Activity.container: FrameLayout get() = findViewById<FrameLayout>(R.id.container)!!
val Activity.toolbar_container: LinearLayout get() = findViewById<LinearLayout>(R.id.toolbar_container)!!
val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)!!
val Activity.category_icon: ImageView get() = findViewById<ImageView>(R.id.category_icon)!!
val Activity.amount_spent: EditText get() = findViewById<EditText>(R.id.amount_spent)!!
val Activity.currency_button: LinearLayout get() = findViewById<LinearLayout>(R.id.currency_button)!!
val Activity.currency_textview: TextView get() = findViewById<TextView>(R.id.currency_textview)!!
val Activity.fx_rate: TextView get() = findViewById<TextView>(R.id.fx_rate)!!
val Activity.notes: AutoCompleteTextView get() = findViewById<AutoCompleteTextView>(R.id.notes)!!
val Activity.date_input: IconButton get() = findViewById<IconButton>(R.id.date_input)!!
val Activity.spread_period_input: IconButton get() = findViewById<IconButton>(R.id.spread_period_input)!!
val Activity.recurring_period_container: LinearLayout get() = findViewById<LinearLayout>(R.id.recurring_period_container)!!
val Activity.recurrence_period: IconButton get() = findViewById<IconButton>(R.id.recurrence_period)!!
val Activity.delete_recurrence_period: ImageButton get() = findViewById<ImageButton>(R.id.delete_recurrence_period)!!
val Activity.icon_traveler: ImageView get() = findViewById<ImageView>(R.id.icon_traveler)!!
val Activity.user_spinner: Spinner get() = findViewById<Spinner>(R.id.user_spinner)!!
val Activity.payment_method: IconButton get() = findViewById<IconButton>(R.id.payment_method)!!
val Activity.country_input: IconButton get() = findViewById<IconButton>(R.id.country_input)!!
val Activity.country_progress: ProgressBar get() = findViewById<ProgressBar>(R.id.country_progress)!!
val Activity.container_place: LinearLayout get() = findViewById<LinearLayout>(R.id.container_place)!!
val Activity.place: IconButton get() = findViewById<IconButton>(R.id.place)!!
val Activity.delete_place_button: ImageButton get() = findViewById<ImageButton>(R.id.delete_place_button)!!
val Activity.add_image_button: IconButton get() = findViewById<IconButton>(R.id.add_image_button)!!
val Activity.image: ImageView get() = findViewById<ImageView>(R.id.image)!!
val Activity.delete_image_button: ImageButton get() = findViewById<ImageButton>(R.id.delete_image_button)!!
val Activity.image_progress: ProgressBar get() = findViewById<ProgressBar>(R.id.image_progress)!!
val Activity.save_button: MaterialButton get() = findViewById<MaterialButton>(R.id.save_button)!!
val Activity.numpad: Numpad get() = findViewById<Numpad>(R.id.numpad)!!
val Activity.overlay_dark: View get() = findViewById<View>(R.id.overlay_dark)!!
val Activity.category_picker: CategoryPickerView get() = findViewById<CategoryPickerView>(R.id.category_picker)!!
