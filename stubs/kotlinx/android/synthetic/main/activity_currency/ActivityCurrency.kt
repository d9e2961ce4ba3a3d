// Stands in for the view accessors that kotlin-android-extensions generates for
// res/layout/activity_currency.xml: each property finds its view by id on the activity.
package kotlinx.android.synthetic.main.activity_currency

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputEditText
import tech.drarivo.travelbudget.R

val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)!!
val Activity.unit_reference_amount: TextView get() = findViewById<TextView>(R.id.unit_reference_amount)!!
val Activity.converted_amount: TextInputEditText get() = findViewById<TextInputEditText>(R.id.converted_amount)!!
val Activity.selected_currency: Button get() = findViewById<Button>(R.id.selected_currency)!!
val Activity.error_view: TextView get() = findViewById<TextView>(R.id.error_view)!!
