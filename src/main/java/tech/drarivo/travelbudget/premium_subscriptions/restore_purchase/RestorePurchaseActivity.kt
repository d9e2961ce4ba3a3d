/*
 * Shows a screen that starts restoring earlier purchases as soon as it opens. The work runs on the
 * injected IO scheduler, and the result is handled on the UI scheduler. On success it goes to the
 * main screen without a back stack. On failure it shows the error code and a help button that
 * opens a support conversation. The subscription is kept so it can be disposed when the activity
 * is destroyed.
 */
package tech.drarivo.travelbudget.premium_subscriptions.restore_purchase

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.smooch.ui.ConversationActivity

import javax.inject.Inject

import tech.drarivo.travelbudget.R
import tech.drarivo.travelbudget.common.BaseActivity
import tech.drarivo.travelbudget.common.injection.application.IoScheduler
import tech.drarivo.travelbudget.common.injection.application.UiScheduler
import tech.drarivo.travelbudget.main.MainActivity
import tech.drarivo.travelbudget.premium.PurchasesHelper
import tech.drarivo.travelbudget.premium.PurchasesResult

class RestorePurchaseActivity : BaseActivity() {
    private var disposable: Disposable? = null
    @Inject lateinit var purchasesHelper: PurchasesHelper
    @Inject @IoScheduler lateinit var ioScheduler: Scheduler
    @Inject @UiScheduler lateinit var uiScheduler: Scheduler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_restore_purchase)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        // Injection has to run before the restore chain below, because reading a lateinit
        // scheduler or helper before it is set throws.
        component.inject(this)
        disposable = purchasesHelper
                .restorePurchases(ioScheduler)
                .observeOn(uiScheduler)
                .subscribe { result ->
                    findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
                    // The spinner is hidden for both outcomes, so only the failure branch needs to
                    // change other views.
                    when (result) {
                        is PurchasesResult.Success -> {
                            MainActivity.startWithoutBackStack(this)
                        }
                        is PurchasesResult.Failure -> {
                            findViewById<Button>(R.id.button_help).visibility = View.VISIBLE
                            // The description is replaced by a formatted message carrying the
                            // failure's error code.
                            findViewById<TextView>(R.id.description).text =
                                    getString(R.string.restore_purchase_error, result.error.code)
                        }
                    }
                }

        findViewById<Button>(R.id.button_help).setOnClickListener {
            ConversationActivity.show(this)
        }
    }

    override fun onDestroy() {
        // Disposing here stops a late result from reaching the views of an activity that is
        // already destroyed.
        disposable?.dispose()
        super.onDestroy()
    }

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, RestorePurchaseActivity::class.java)
    }
}
