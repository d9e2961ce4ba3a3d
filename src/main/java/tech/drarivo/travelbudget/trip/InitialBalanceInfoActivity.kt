/*
 * Shows a static help screen about the initial balance, with a toolbar that offers only an up
 * arrow. start launches it with a plain intent, and the menu handler maps the home button to up
 * navigation.
 */
package tech.drarivo.travelbudget.trip

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar

import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.BaseActivity
import tech.drarivo.travelbudget.common.extension.navigateUp

class InitialBalanceInfoActivity : BaseActivity() {

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, InitialBalanceInfoActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_initial_balance_info)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // supportActionBar is non-null because the toolbar was installed on the previous line. The
        // title is hidden and only the up arrow stays.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The home item is consumed here by returning true, and every other item goes to
                // the base class.
                navigateUp()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }
}
