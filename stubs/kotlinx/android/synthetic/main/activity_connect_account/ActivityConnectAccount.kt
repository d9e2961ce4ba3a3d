// Stands in for the view accessors that kotlin-android-extensions generates for
// res/layout/activity_connect_account.xml: each property finds its view by id on the activity.
package kotlinx.android.synthetic.main.activity_connect_account

import android.app.Activity
import android.widget.CheckBox
import androidx.appcompat.widget.Toolbar
import com.google.android.material.button.MaterialButton
import tech.drarivo.travelbudget.R

val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)!!
val Activity.check_box_marketing: CheckBox get() = findViewById<CheckBox>(R.id.check_box_marketing)!!
val Activity.google_sign_up_button: MaterialButton get() = findViewById<MaterialButton>(R.id.google_sign_up_button)!!
val Activity.email_sign_up_button: MaterialButton get() = findViewById<MaterialButton>(R.id.email_sign_up_button)!!
