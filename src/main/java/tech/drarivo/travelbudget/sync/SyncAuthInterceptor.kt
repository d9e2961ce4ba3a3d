/*
 * Adds an ID token from FirebaseTokenManager and a fixed User-Agent header to each request going
 * through the OkHttp chain it is installed in.
 */
package tech.drarivo.travelbudget.sync

import javax.inject.Inject
import javax.inject.Singleton

import okhttp3.Interceptor
import okhttp3.Response

import tech.drarivo.travelbudget.authentication.FirebaseTokenManager

@Singleton
class SyncAuthInterceptor @Inject constructor(
        private val firebaseTokenManager: FirebaseTokenManager
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val newRequest = chain.request().newBuilder()
        // The token is requested anew for each request rather than kept in this singleton.
        newRequest.addHeader("X-Firebase-ID-Token", firebaseTokenManager.getToken())
        newRequest.addHeader("User-Agent", "android-1.0.2")
        return chain.proceed(newRequest.build())
    }
}
