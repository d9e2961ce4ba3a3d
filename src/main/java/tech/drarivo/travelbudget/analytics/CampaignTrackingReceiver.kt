/*
 * Handles an install-referrer broadcast by first injecting Analytics through a newly built Dagger
 * component. It then turns the URL-decoded referrer string into a key/value map and passes that
 * map to trackCampaign.
 */
package tech.drarivo.travelbudget.analytics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import java.net.URLDecoder
import javax.inject.Inject
import tech.drarivo.travelbudget.TravelBudgetApp
import tech.drarivo.travelbudget.common.injection.application.ApplicationModule
import tech.drarivo.travelbudget.common.injection.application.DaggerApplicationComponent

// Receives the Play Store install referrer and tracks its key=value pairs as a campaign
class CampaignTrackingReceiver : BroadcastReceiver() {

    companion object {
        const val INSTALL_ACTION = "com.android.vending.INSTALL_REFERRER"
        const val CAMPAIGN_KEY = "referrer"
    }

    @field:Inject
    lateinit var analytics: Analytics

    override fun onReceive(context: Context, intent: Intent) {
        // Injection runs before the action check, so the analytics field is set even for
        // broadcasts that are then ignored.
        DaggerApplicationComponent.builder()
                .applicationModule(ApplicationModule(TravelBudgetApp.get(context)))
                .build()
                .inject(this)

        val referrer = intent.getStringExtra(CAMPAIGN_KEY)

        if (INSTALL_ACTION == intent.action && referrer != null) {

            // The whole string is decoded before it is split, so encoded separators also split it;
            // for example, utm_source%3Dx%26utm_medium%3Dy becomes two pairs.
            val pairs = URLDecoder.decode(referrer, "UTF-8").split("&")

            if (pairs.isNotEmpty()) {
                val campaign = pairs.map {
                    it.split("=")
                }.filter {
                    // Entries such as flag or a=b=c are dropped, while a= is kept with an empty
                    // value. toMap keeps the last value when a key repeats.
                    it.size == 2
                }.map {
                    Pair(it[0], it[1])
                }.toMap()

                analytics.trackCampaign(campaign)
            }
        }
    }

}
