/*
 * Turns an Android broadcast receiver into an RxJava Observable of Intents. The factory defers
 * construction, so each subscriber gets its own instance and its own receiver. Subscribing
 * registers a receiver on the application context, which is held through a weak reference.
 * Disposing the subscription unregisters that receiver.
 */
package tech.drarivo.travelbudget.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

class RxBroadcastReceiver private constructor(
  context: Context,
  private val intentFilter: IntentFilter,
  private val omitFirstSticky: Boolean
) : ObservableOnSubscribe<Intent> {

  /**
   * Only the application context is kept, and only weakly, so the registration and unregistration
   * steps both do nothing once it has been collected.
   */
  private var contextWeakReference: WeakReference<Context> = WeakReference(context.applicationContext)

  override fun subscribe(emitter: ObservableEmitter<Intent>) {
    val broadcastReceiver = object : BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) {
        // When omitFirstSticky is set, an intent delivered as the initial sticky broadcast at
        // registration is dropped, and only later broadcasts are emitted.
        if (!omitFirstSticky || !isInitialStickyBroadcast)
          emitter.onNext(intent)
      }
    }

    // The unregister action is attached before registering, so disposal always finds the receiver
    // it must remove.
    emitter.setDisposable(Disposables.fromRunnable {
      val context = contextWeakReference.get()

      if (context != null)
        context.unregisterReceiver(broadcastReceiver)
    })

    val context = contextWeakReference.get()

    if (context != null)
        context.registerReceiver(broadcastReceiver, intentFilter)
  }

  companion object {

    /**
     * Because of defer, the receiver object is created at subscription time. The registration runs
     * on the io scheduler.
     */
    fun create(context: Context, intentFilter: IntentFilter, omitInitialSticky: Boolean): Observable<Intent> =
            Observable.defer {
              Observable.create(RxBroadcastReceiver(context, intentFilter, omitInitialSticky))
                      .subscribeOn(Schedulers.io())
            }
  }
}
