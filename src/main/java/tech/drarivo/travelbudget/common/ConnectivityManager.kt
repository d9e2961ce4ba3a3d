/*
 * Reports network connectivity in two ways: as a stream of booleans driven by connectivity-change
 * broadcasts, and as a one-off check of the active network.
 */
package tech.drarivo.travelbudget.common

import android.content.Context
import android.content.IntentFilter
import android.net.NetworkInfo
import io.reactivex.Observable
import tech.drarivo.travelbudget.common.injection.application.ApplicationContext
import timber.log.Timber
import javax.inject.Inject

class ConnectivityManager @Inject constructor(@ApplicationContext private val context: Context) {
    private val connectivityChangeIntentFilter = IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION)
    fun getInternetConnectionUpdates(): Observable<Boolean> {
        // Each broadcast intent maps to true only when its extras carry a NetworkInfo that is
        // connected; missing extras, another type or a disconnected network all give false.
        return RxBroadcastReceiver.create(context, connectivityChangeIntentFilter, true)
                .map {
                    it.extras?.get(android.net.ConnectivityManager.EXTRA_NETWORK_INFO)?.run {
                        return@map (this as? NetworkInfo)?.isConnected == true
                    }
                    return@map false
                }
    }

    fun isConnected(): Boolean {
        try {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            return networkInfo != null && networkInfo.isConnected
        } catch (e: Exception) {
            Timber.e(e, "CheckConnectivity Exception")
        }

        return false
    }
}
