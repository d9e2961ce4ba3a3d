package tech.drarivo.travelbudget.notifications

import com.annimon.stream.Optional
import com.google.firebase.iid.FirebaseInstanceId

import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.Single

import javax.inject.Inject
import javax.inject.Singleton

import tech.drarivo.travelbudget.common.UserSession
import tech.drarivo.travelbudget.sync.SyncApiService
import tech.drarivo.travelbudget.sync.TokenObject

@Singleton
class NotificationTokenManager @Inject constructor(private val syncApiService: SyncApiService) {

    /**
     * Tries to get the Token and send it to the sync api.
     * Completes right away when no token is available or the user is not logged in,
     * otherwise when the sync server operation completes.
     */
    fun sendTokenIfPossible(userSession: UserSession, scheduler: Scheduler): Completable {
        // Every listener resolves with onSuccess, so a Firebase failure or cancel becomes an empty
        // Optional and the Single never errors from here.
        return Single.create<Optional<String>> { emitter ->
            FirebaseInstanceId.getInstance()
                    .instanceId
                    .addOnSuccessListener { result -> emitter.onSuccess(Optional.of(result.token)) }
                    .addOnFailureListener { emitter.onSuccess(Optional.empty()) }
                    .addOnCanceledListener { emitter.onSuccess(Optional.empty()) }
        }.subscribeOn(scheduler).observeOn(scheduler)
                .flatMapCompletable {
                    // A token is sent only when a user is logged in and a token was obtained; all
                    // other cases complete at once.
                    if (userSession.isLoggedIn && it.isPresent) {
                        syncApiService.sendRegistrationToken(userSession.currentUserId, TokenObject(it.get()))
                    } else {
                        Completable.complete()
                    }
                }
    }
}
