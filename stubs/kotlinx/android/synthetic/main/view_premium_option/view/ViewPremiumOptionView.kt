// Stands in for the view accessors that kotlin-android-extensions generates for
// res/layout/view_premium_option.xml: each property finds its view by id on the view.
package kotlinx.android.synthetic.main.view_premium_option.view

import android.view.View
import android.widget.TextView
import tech.drarivo.travelbudget.R

val View.title: TextView get() = findViewById<TextView>(R.id.title)!!
val View.highlighted_text: TextView get() = findViewById<TextView>(R.id.highlighted_text)!!
val View.name: TextView get() = findViewById<TextView>(R.id.name)!!
val View.price: TextView get() = findViewById<TextView>(R.id.price)!!
val View.alternative_price: TextView get() = findViewById<TextView>(R.id.alternative_price)!!
val View.period: TextView get() = findViewById<TextView>(R.id.period)!!
val View.trial_period: TextView get() = findViewById<TextView>(R.id.trial_period)!!
val View.counter: TextView get() = findViewById<TextView>(R.id.counter)!!
