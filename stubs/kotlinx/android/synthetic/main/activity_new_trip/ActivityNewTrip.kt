// Stands in for the view accessors that kotlin-android-extensions generates for
// res/layout/activity_new_trip.xml: each property finds its view by id on the activity.
package kotlinx.android.synthetic.main.activity_new_trip

import android.app.Activity
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputEditText
import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.views.IconButton

/**
 * These accessors look the view up again on every access and throw NullPointerException through !!
 * when the id is absent. The accessors that kotlin-android-extensions generates for an activity
 * keep found views in a per-activity cache and give null for a missing id.
 */
val Activity.container: LinearLayout get() = findViewById<LinearLayout>(R.id.container)!!
val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)!!
val Activity.image_view: ImageView get() = findViewById<ImageView>(R.id.image_view)!!
val Activity.image_progress: ProgressBar get() = findViewById<ProgressBar>(R.id.image_progress)!!
val Activity.change_image_button: Button get() = findViewById<Button>(R.id.change_image_button)!!
val Activity.name_text: TextInputEditText get() = findViewById<TextInputEditText>(R.id.name_text)!!
val Activity.base_currency: IconButton get() = findViewById<IconButton>(R.id.base_currency)!!
val Activity.budget_text: TextInputEditText get() = findViewById<TextInputEditText>(R.id.budget_text)!!
val Activity.delete_budget_button: ImageButton get() = findViewById<ImageButton>(R.id.delete_budget_button)!!
val Activity.budget_info_button: ImageButton get() = findViewById<ImageButton>(R.id.budget_info_button)!!
val Activity.initial_balance_text: TextInputEditText get() = findViewById<TextInputEditText>(R.id.initial_balance_text)!!
val Activity.delete_initial_balance_button: ImageButton get() = findViewById<ImageButton>(R.id.delete_initial_balance_button)!!
val Activity.initial_balance_info_button: ImageButton get() = findViewById<ImageButton>(R.id.initial_balance_info_button)!!
val Activity.locations_enabled_checkbox: MaterialCheckBox get() = findViewById<MaterialCheckBox>(R.id.locations_enabled_checkbox)!!
val Activity.enable_locations_text: TextView get() = findViewById<TextView>(R.id.enable_locations_text)!!
val Activity.locations_info_button: ImageButton get() = findViewById<ImageButton>(R.id.locations_info_button)!!
val Activity.create: Button get() = findViewById<Button>(R.id.create)!!
val Activity.update: Button get() = findViewById<Button>(R.id.update)!!
