// Stands in for the view accessors that kotlin-android-extensions generates for
// res/layout/activity_select_currency.xml: each property finds its view by id on the activity.
package kotlinx.android.synthetic.main.activity_select_currency

import android.app.Activity
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import tech.drarivo.travelbudget.R

val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)!!
val Activity.input_currency: EditText get() = findViewById<EditText>(R.id.input_currency)!!
val Activity.currencies: RecyclerView get() = findViewById<RecyclerView>(R.id.currencies)!!
val Activity.fab_add_fx_rate: FloatingActionButton get() = findViewById<FloatingActionButton>(R.id.fab_add_fx_rate)!!
