/*
 * Fetches the signed-in user's ID token synchronously by blocking the calling thread on the
 * asynchronous token task. The success and failure listeners both release a one-count latch, and
 * the caller waits up to ten seconds for it. Every failure path is reported to analytics and
 * returns an empty string instead of throwing, so callers must treat "" as no token. Listeners
 * added without an executor are delivered on the main thread, so calling this there waits the full
 * timeout.
 */
package tech.drarivo.travelbudget.authentication

import com.google.firebase.auth.FirebaseAuth
import tech.drarivo.travelbudget.analytics.Analytics
import timber.log.Timber
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FirebaseTokenManager @Inject constructor(private val firebaseAuth: FirebaseAuth, private val analytics: Analytics) {
    fun getToken(): String {
        if (firebaseAuth.currentUser == null) {
            analytics.trackCouldnGetFirebaseToken("User was null")
            return ""
        }
        val tokenBuilder = StringBuilder()
        val latch = CountDownLatch(1)
        val start = System.currentTimeMillis()
        firebaseAuth.currentUser!!.getIdToken(false)
                .addOnSuccessListener { result ->
                    tokenBuilder.append(result.token)
                    latch.countDown()
                }
                .addOnFailureListener { exception ->
                    Timber.e(exception, "Couldn't to obtain token")
                    analytics.trackCouldnGetFirebaseToken("Token task failed", exception)
                    latch.countDown()
                }
        try {
            latch.await(10, TimeUnit.SECONDS)
            // A count still at 1 means neither listener fired in time; the builder is then empty
            // and "" is returned.
            if (latch.count == 1L) {
                analytics.trackCouldnGetFirebaseToken("Timed out")
            }
            Timber.d("Token task took ${System.currentTimeMillis() - start}ms")
        } catch (e: InterruptedException) {
            Timber.e(e, "Token task was interrupted")
            analytics.trackCouldnGetFirebaseToken("Interrupted")
        }
        return tokenBuilder.toString()
    }
}
